/*
 * While a server request is pending, posts each new local value again as a loading resource, so
 * cached data can be shown during loading.
 */
package com.melnoren;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.Resource;

public class ResourceSetObserver implements Observer {

    public final NetworkBoundResource owner;

    public ResourceSetObserver(NetworkBoundResource owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object input) {
        NetworkBoundResource.postResource(owner, Resource.loading(input));
    }
}
