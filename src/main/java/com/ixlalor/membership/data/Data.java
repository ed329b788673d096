/*
 * Gson wrapper holding only the nested account object under the key account.
 */
package com.ixlalor.membership.data;

import com.google.gson.annotations.SerializedName;

class Data {
    @SerializedName("account")
    public Account account;

    public Data() {
    }
}
