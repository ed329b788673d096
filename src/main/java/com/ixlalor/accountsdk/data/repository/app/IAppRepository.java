/*
 * Contract for the SDK's stored tokens (account, Alita and Hep), each with a getter and a setter.
 * It also covers the gateway domain, read by getAlitaDomain and fetched by requestAlitaDomain, and
 * the Hep authorization requests.
 */
package com.ixlalor.accountsdk.data.repository.app;

import com.ixlalor.accountsdk.data.AccountResult;
import com.ixlalor.accountsdk.data.bean.CheckHepAuthBean;
import com.ixlalor.accountsdk.https.request.RequestParamsUtil;

/**
 * Tokens and gateway domain of the SDK, and the app-level gateway requests.
 */
public interface IAppRepository {

    void clearToken();

    String getAccountToken();

    String getAlitaDomain();

    String getAlitaToken();

    String getHepToken();

    void requestAlitaDomain();

    /**
     * Takes the account token as an argument and answers through accountResult.
     */
    void requestCheckHepAuth(String accountToken, AccountResult<CheckHepAuthBean> accountResult);

    void requestHepAuth(RequestParamsUtil.HepAuthData data, AccountResult<String> callback);

    void setAccountToken(String token);

    void setAlitaToken(String alitaToken);

    void setHepToken(String hepToken);
}
