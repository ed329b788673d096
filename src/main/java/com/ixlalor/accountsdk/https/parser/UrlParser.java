/*
 * Contract for rewriting a request URL against a domain URL.
 */
package com.ixlalor.accountsdk.https.parser;

import okhttp3.HttpUrl;

public interface UrlParser {

    void init();

    HttpUrl parseUrl(HttpUrl domainUrl, HttpUrl url);
}
