/*
 * Handles 401 responses for the shared client by fetching a new token, storing it in AppRepository
 * and returning a retry request. For form posts outside oauth/token, the retry body is rebuilt and
 * re-signed the same way FormInterceptor signs, so the new token appears in both the field and the
 * signature. Other requests are retried unchanged.
 */
package com.ixlalor.accountsdk.https.interceptor;

import android.text.TextUtils;

import com.ixlalor.accountsdk.base.alitasign.AlitaSignature;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.data.bean.AlitaOauthBean;
import com.ixlalor.accountsdk.data.repository.app.AppRepository;
import com.ixlalor.accountsdk.data.repository.user.UserRepository;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Authenticator;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OauthInterceptor implements Authenticator {
    /**
     * Incremented on each retry and reset to 0 on give-up; one instance serves every request of
     * the shared client, so all requests share this value.
     */
    public int retryCount = 0;
    @Nullable
    @Override
    public Request authenticate(@Nullable Route route, @NotNull Response response) throws IOException {
        // The 401s in this request's own chain are counted, so the fourth gives up and every new
        // request gets three tries.
        int responseCount = 1;
        for (Response prior = response.priorResponse(); prior != null; prior = prior.priorResponse()) {
            responseCount++;
        }
        if (responseCount > 3){
            retryCount = 0;
            return null;
        }
        retryCount ++;
        // Blocking token fetch on the OkHttp thread; a null result stores an empty token and the
        // request is still retried.
        AlitaOauthBean alitaOauthBean = UserRepository.getInstance().requestOauth();
        String token = "";
        if (alitaOauthBean != null){
            token = alitaOauthBean.access_token;
        }
        AppRepository.getInstance().setAlitaToken(token);

        Request request = response.request();
        boolean hasSign = request.body() instanceof FormBody && !request.url().toString().contains("oauth/token");
        if (!hasSign){
            return request;
        }
        String alitaToken = AppRepository.getInstance().getAlitaToken();
        FormBody.Builder newFormBody = new FormBody.Builder();
        FormBody oldFormBody = ((FormBody) request.body());
        HashMap<String,String> map = new HashMap<>();
        newFormBody.add("access_token",alitaToken);
        map.put("access_token",alitaToken);
        // response.request() already carries the access_token and sign that FormInterceptor added,
        // so both are skipped here and replaced by the fresh token and a new signature.
        for (int i = 0;i < oldFormBody.size();i++){
            if (TextUtils.equals("access_token", oldFormBody.name(i)) || TextUtils.equals("sign", oldFormBody.name(i))){
                continue;
            }
            newFormBody.add(oldFormBody.name(i), URLDecoder.decode(oldFormBody.encodedValue(i),"UTF-8"));
            map.put(oldFormBody.name(i),URLDecoder.decode(oldFormBody.encodedValue(i),"UTF-8"));
        }
        String content = AlitaSignature.getSignContent(map);
        String sign = AlitaSignature.rsa256Sign(content, OPAccountConfigProxy.privateKey(),"UTF-8");
        newFormBody.add("sign",sign);

        return request.newBuilder().post(newFormBody.build()).build();
    }
}
