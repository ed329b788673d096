/*
 * Stores the account, hep and Alita tokens and the Alita domain as strings through SPUtils, each
 * under its own key. Every read and write uses the context that OPAccountConfigProxy returns.
 */
package com.ixlalor.accountsdk.data.repository.app;

import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.utils.SPUtils;

import org.jetbrains.annotations.Nullable;

public class AppLocalDataSource implements IAppDataSource {
    /**
     * 临时默认token
     */
    public final String DEFAULT_ALITA_TOKEN = "00000000";
    /**
     * 业务key
     */
    public final String KEY_ALITA = "access_token";

    /**
     * These are the keys each value is saved under, so renaming one means values saved under the
     * old key are no longer read.
     */
    public final String KEY_ACCOUNT = "account_token";
    public final String KEY_HEP = "hep_token";
    public final String KEY_DOMAIN = "alita_domain";

    /**
     * Writes empty strings for the account and hep tokens only, and keeps the Alita token and the
     * stored domain.
     */
    @Override
    public void clearToken() {
        setAccountToken("");
        setHepToken("");
    }

    @Override
    public String getAccountToken() {
        return SPUtils.getString(OPAccountConfigProxy.context(), KEY_ACCOUNT, "");
    }

    @Nullable
    @Override
    public String getAlitaDomain() {
        // Returns the raw stored text, which is empty when nothing was saved. AppRepository parses
        // this text as JSON.
        return SPUtils.getString(OPAccountConfigProxy.context(), KEY_DOMAIN, "");
    }

    @Override
    public String getAlitaToken() {
        //读取Alita业务Token，未保存时使用DEFAULT_ALITA_TOKEN
        return SPUtils.getString(OPAccountConfigProxy.context(), KEY_ALITA, DEFAULT_ALITA_TOKEN);
    }

    @Override
    public String getHepToken() {
        return SPUtils.getString(OPAccountConfigProxy.context(), KEY_HEP, "");
    }

    @Override
    public void setAccountToken(String token) {
        SPUtils.commitString(OPAccountConfigProxy.context(), KEY_ACCOUNT, token);
    }

    @Override
    public void setAlitaDomain(@Nullable String domain) {
        SPUtils.commitString(OPAccountConfigProxy.context(), KEY_DOMAIN, domain);
    }

    @Override
    public void setAlitaToken(String token) {
        SPUtils.commitString(OPAccountConfigProxy.context(), KEY_ALITA, token);
    }

    @Override
    public void setHepToken(String token) {
        SPUtils.commitString(OPAccountConfigProxy.context(), KEY_HEP, token);
    }
}
