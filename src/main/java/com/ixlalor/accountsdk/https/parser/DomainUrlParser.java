/*
 * Rewrites a URL onto a domain URL: scheme, host and port come from the domain, and the domain's
 * path segments are placed before the URL's own, with the query and fragment kept. Results are
 * cached by the combined path.
 */
package com.ixlalor.accountsdk.https.parser;

import android.text.TextUtils;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class DomainUrlParser implements UrlParser {
    public LruCache<String,String> mCache = new LruCache<>(8);

    /**
     * Example: domain path /api and request path /user/info give the key /api/user/info.
     */
    private String getKey(HttpUrl domainUrl,HttpUrl url){
        return domainUrl.encodedPath() + url.encodedPath();
    }

    @Override
    public void init() {

    }

    @Override
    public HttpUrl parseUrl(HttpUrl domainUrl, HttpUrl url) {
        if (domainUrl == null) return url;
        HttpUrl.Builder builder = url.newBuilder();
        if (mCache == null){
            mCache = new LruCache<>(10);
        }
        // On a cache miss all existing segments are cleared and rebuilt as domain segments
        // followed by URL segments; on a hit the cached encoded path is set directly.
        if (TextUtils.isEmpty(mCache.get(getKey(domainUrl,url)))){
            for (int i = 0;i<url.pathSize();i++){
                builder.removePathSegment(0);
            }
            List<String> newPathSegments = new ArrayList<>();
            newPathSegments.addAll(domainUrl.encodedPathSegments());
            newPathSegments.addAll(url.encodedPathSegments());
            for (String pathSegment : newPathSegments){
                builder.addEncodedPathSegment(pathSegment);
            }
        }else{
            builder.encodedPath(mCache.get(getKey(domainUrl,url)));
        }
        HttpUrl newUrl = builder
                .scheme(domainUrl.scheme())
                .host(domainUrl.host())
                .port(domainUrl.port())
                .build();
        if (TextUtils.isEmpty(mCache.get(getKey(domainUrl,url)))){
            mCache.put(getKey(domainUrl,url),newUrl.encodedPath());
        }
        return newUrl;
    }
}
