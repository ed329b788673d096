/*
 * Adds an access token and an RSA signature to every form-encoded request except those whose URL
 * contains oauth/token. The original fields are copied after access_token into both a new body and
 * a map. AlitaSignature builds sign content from the map and signs it with the configured private
 * key, and the result is appended as the final sign field.
 */
package com.ixlalor.accountsdk.https.interceptor;

import com.ixlalor.accountsdk.base.alitasign.AlitaSignature;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.data.repository.app.AppRepository;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class FormInterceptor implements Interceptor {
    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        boolean hasSign = request.body() instanceof FormBody && !request.url().toString().contains("oauth/token");
        if (!hasSign){
            return chain.proceed(request);
        }
        String token = AppRepository.getInstance().getAlitaToken();
        FormBody.Builder newFormBody = new FormBody.Builder();
        FormBody oldFormBody = ((FormBody) request.body());
        HashMap<String,String> map = new HashMap<>();
        newFormBody.add("access_token",token);
        map.put("access_token",token);
        for (int i = 0;i < oldFormBody.size();i++){
            // Values are URL-decoded because add re-encodes them, so copying encodedValue directly
            // would double-encode. A field repeated in the body keeps only its last value in the
            // map.
            newFormBody.add(oldFormBody.name(i), URLDecoder.decode(oldFormBody.encodedValue(i),"UTF-8"));
            map.put(oldFormBody.name(i),URLDecoder.decode(oldFormBody.encodedValue(i),"UTF-8"));
        }
        String content = AlitaSignature.getSignContent(map);
        String sign = AlitaSignature.rsa256Sign(content, OPAccountConfigProxy.privateKey(),"UTF-8");
        newFormBody.add("sign",sign);

        Request newRequest = request.newBuilder().post(newFormBody.build()).build();
        return chain.proceed(newRequest);
    }
}
