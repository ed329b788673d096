/*
 * Creates the HTTP DNS client asynchronously and answers lookups through it. initialize builds the
 * shared HeyCenter on the HeyCenter executor and passes the outcome to the callback. Each instance
 * wraps one HeyCenter, and its DNS, header, redirect and response helpers are all built from that
 * same center.
 */
package com.heytap.httpdns.webkit.extension.api;

import android.content.Context;

import com.heytap.httpdns.webkit.extension.internal.HeyHttpDnskitHelper;
import com.heytap.nearx.taphttp.core.HeyCenter;

import java.util.List;

public class HttpDnsNearX {


    private final HeyCenter center;
    private final DnsNearX dns;
    private final HeaderInterceptorNearX headerInterceptor;
    private final RedirectFollowUpHandler redirectHandler;
    private final ResponseHandlerNearX responseHandler;

    public List<DnsInfo> lookup(String host) {
        return dns.lookup(host);
    }

    private HttpDnsNearX(HeyCenter center) {
        this.center = center;
        this.dns = new DnsImpl(center);
        this.headerInterceptor = new HeaderInterceptorImpl(center);
        this.redirectHandler = new RedirectFollowUpHandlerImpl(center);
        this.responseHandler = new ResponseHandlerImpl(center);

    }

    public static void initialize(final Context context, final ConfigNearX config, final CallbackNearX callback) {
        // initialize returns before the result is known, and the callback runs on the executor's
        // thread, not the caller's.
        HeyCenter.Companion.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final HeyCenter heyCenter;
                try {
                    heyCenter = HeyHttpDnskitHelper.INSTANCE.build(context, config);
                } catch (RuntimeException e) {
                    callback.onResult(false, null, "init failed");
                    return;
                }
                if (heyCenter != null) {
                    // A successful result carries an empty message.
                    callback.onResult(true, new HttpDnsNearX(heyCenter), "");
                } else {
                    callback.onResult(false, null, "init failed");
                }
            }
        });
    }

}
