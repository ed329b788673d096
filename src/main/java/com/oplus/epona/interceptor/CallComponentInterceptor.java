/*
 * Terminal step in the interceptor chain for locally registered providers. It looks up a provider
 * by the request's b() value. If one is found, it hands the request to that provider, using the
 * async or sync path the chain asks for, logs the response and passes it to the chain's callback.
 * Otherwise the request moves to the next interceptor.
 */
package com.oplus.epona.interceptor;

import com.oplus.epona.Call;
import com.oplus.epona.DynamicProvider;
import com.oplus.epona.Epona;
import com.oplus.epona.Interceptor;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.utils.Logger;

public class CallComponentInterceptor implements Interceptor {

    @Override
    public void intercept(Chain chain) {
        final Request request = chain.request();
        DynamicProvider provider = Epona.findProvider(request.b());
        if (provider != null) {
            final Call.Callback callback = chain.callback();
            if (chain.isAsync()) {
                // The wrapper lets the response be logged before the caller's callback runs,
                // whenever the provider answers.
                provider.handleAsync(request, new Call.Callback() {
                    @Override
                    public void onReceive(final Response response) {
                        Logger.debug(
                                "CallComponentInterceptor",
                                "Component(%s).Action(%s) response : %s",
                                request.b(), request.a(), response
                        );
                        callback.onReceive(response);
                    }
                });
            } else {
                Response response = provider.handle(request);
                Logger.debug(
                        "CallComponentInterceptor",
                        "Component(%s).Action(%s) response : %s",
                        request.b(), request.a(), response
                );
                callback.onReceive(response);
            }
            // Returning here ends the chain, so later interceptors never see a request a local
            // provider has handled.
            return;
        }
        // No local provider matched, so the next interceptor gets the request; at the chain's end
        // this yields the default error response.
        chain.proceed();
    }
}
