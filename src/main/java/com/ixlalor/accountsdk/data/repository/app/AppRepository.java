/*
 * A single shared repository that keeps tokens through a local data source. It fetches domain and
 * hep-auth data through a remote source built on an AppApi from HttpManager. Token calls pass
 * straight to the local source. requestAlitaDomain saves the fetched domain locally as JSON.
 * getAlitaDomain later reads that JSON back and falls back to the configured base URL.
 */
package com.ixlalor.accountsdk.data.repository.app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.data.AccountResult;
import com.ixlalor.accountsdk.data.api.AppApi;
import com.ixlalor.accountsdk.data.bean.AlitaDomainBean;
import com.ixlalor.accountsdk.data.bean.CheckHepAuthBean;
import com.ixlalor.accountsdk.https.HttpManager;
import com.ixlalor.accountsdk.https.request.RequestParamsUtil;
import com.ixlalor.accountsdk.utils.Logger;
import com.ixlalor.accountsdk.utils.OPUtils;

public class AppRepository implements IAppRepository {
    public final String TAG = AppRepository.class.getSimpleName();


    public IAppRemoteDataSource remoteDataSource;
    public IAppDataSource localDataSource;

    private AppRepository() {
        AppApi api = HttpManager.getInstance().create(AppApi.class);
        remoteDataSource = new AppRemoteDataSource(api);
        localDataSource = new AppLocalDataSource();
    }


    public static AppRepository getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call. So the repository, and its
     * HttpManager lookup, are created once and only at that point.
     */
    public static final class Singleton {
        public static final AppRepository INSTANCE = new AppRepository();
    }

    @Override
    public void clearToken() {
        localDataSource.clearToken();
    }

    @Override
    public String getAccountToken() {
        return localDataSource.getAccountToken();
    }

    @Override
    public String getAlitaDomain() {
        // The base URL is the result whenever the cached domain cannot be used.
        String domain = OPAccountConfigProxy.baseUrl();
        try {
            // Gson yields null for an empty stored value, which leads to the else branch.
            AlitaDomainBean bean = new Gson().fromJson(localDataSource.getAlitaDomain(), AlitaDomainBean.class);
            // A cached domain counts only for the region it was fetched for. If the current region
            // differs, the cache is emptied and the base URL is used.
            if (bean != null && TextUtils.equals(bean.countryCode, OPUtils.getRegion())) {
                domain = bean.domain;
            } else {
                localDataSource.setAlitaDomain("");
            }
        } catch (Exception e) {
            // Malformed JSON ends up here. The base URL is returned and the stored value is left
            // in place.
            Logger.e(TAG, e.getMessage());
        }
        Logger.d(TAG, "getAlitaDomain::domain:" + domain);
        return domain;
    }

    @Override
    public String getAlitaToken() {
        return localDataSource.getAlitaToken();
    }

    @Override
    public String getHepToken() {
        return localDataSource.getHepToken();
    }

    @Override
    public void requestAlitaDomain() {
        // Results arrive only through the callback. The stored domain changes only on success, so
        // a failure keeps any earlier value.
        remoteDataSource.requestAlitaDomain(OPUtils.getRegion(), new AccountResult<AlitaDomainBean>() {
            @Override
            public void onSuccess(AlitaDomainBean alitaDomainBean) {
                String json = new Gson().toJson(alitaDomainBean);
                localDataSource.setAlitaDomain(json);
                Logger.d(TAG, "requestAlitaDomain::onSuccess::AlitaDomainBean:" + json);
            }

            @Override
            public void onFailure(String errorType, String msg) {
                Logger.e(TAG, "requestAlitaDomain::onFailure::code=" + errorType + ",message=" + msg);
            }
        });
    }

    @Override
    public void requestCheckHepAuth(String accountToken, AccountResult<CheckHepAuthBean> accountResult) {
        remoteDataSource.requestCheckHepAuth(accountToken, accountResult);
    }

    @Override
    public void requestHepAuth(RequestParamsUtil.HepAuthData data, AccountResult<String> callback) {
        remoteDataSource.requestHepAuth(data, callback);
    }


    @Override
    public void setAccountToken(String token) {
        localDataSource.setAccountToken(token);
    }

    @Override
    public void setAlitaToken(String alitaToken) {
        localDataSource.setAlitaToken(alitaToken);
    }

    @Override
    public void setHepToken(String hepToken) {
        localDataSource.setHepToken(hepToken);
    }
}
