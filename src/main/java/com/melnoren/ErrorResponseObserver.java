/*
 * Observes the local user-info source after a failed network response and posts an error resource
 * to the NetworkBoundResource reached through the ResponseHandler, carrying the latest local value
 * as data.
 */
package com.melnoren;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Resource;

public class ErrorResponseObserver implements Observer {

    public final ResponseHandler owner;
    public final CoreResponse response;

    public ErrorResponseObserver(ResponseHandler owner, CoreResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void onChanged(Object input) {

        // The error object's code and message take priority; without one, the response's own code
        // and message are used.
        if (null != response.getError()) {
            NetworkBoundResource.postResource(owner.owner, Resource.error(
                    response.getError().code,
                    response.getError().message, input));
        } else {
            NetworkBoundResource.postResource(owner.owner, Resource.error(
                    response.getCode(),
                    response.message, input));
        }

    }
}
