/*
 * Gson-mapped account record whose fields match the JSON keys authToken and username.
 */
package com.ixlalor.membership.data;

import com.google.gson.annotations.SerializedName;

class Account {
    @SerializedName("authToken")
    public String authToken;
    @SerializedName("username")
    public String username;

    public Account() {
    }
}
