/*
 * Runs interceptors in order, one chain object per position. proceed calls the interceptor at the
 * current index and passes it a copy of the chain pointing at the next index, so each interceptor
 * chooses whether to continue. If an interceptor does not call proceed, later ones never run and
 * it must deliver a response itself. When the index passes the last interceptor, the callback gets
 * the default error response. For example, with two interceptors, index 0 runs the first one with
 * a chain at index 1; a proceed from index 2 equals the size and gives the error.
 */
package com.oplus.epona.internal;

import com.oplus.epona.Call;
import com.oplus.epona.Interceptor;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of {@link Interceptor.Chain}.
 */
class RealInterceptorChain implements Interceptor.Chain {

    public final List<Interceptor> interceptors = new ArrayList<>();

    public final int index;

    public final Request request;

    public final Call.Callback callback;

    public final boolean async;

    public RealInterceptorChain(List<Interceptor> interceptors, int index, Request request, Call.Callback callback, boolean async) {
        // Copies the list, so later changes to the caller's list do not affect this chain; each
        // copyWithIndex copies it again.
        this.interceptors.addAll(interceptors);
        this.index = index;
        this.request = request;
        this.callback = callback;
        this.async = async;
    }

    @Override
    public Call.Callback callback() {
        return this.callback;
    }

    @Override
    public void proceed() {
        if (this.index < this.interceptors.size()) {
            RealInterceptorChain chain = copyWithIndex(this.index + 1);
            Interceptor interceptor = this.interceptors.get(this.index);
            interceptor.intercept(chain);
        } else {
            // Reached only when every interceptor has passed the request on, so no handler
            // produced a response.
            this.callback.onReceive(Response.defaultErrorResponse());
        }
    }

    @Override
    public boolean isAsync() {
        return this.async;
    }

    @Override
    public Request request() {
        return request;
    }

    /**
     * Keeps the request, callback and async flag, so every interceptor sees the same request and
     * reports to the same callback.
     */
    public final RealInterceptorChain copyWithIndex(int newIndex) {
        return new RealInterceptorChain(this.interceptors, newIndex, this.request, this.callback, this.async);
    }

}
