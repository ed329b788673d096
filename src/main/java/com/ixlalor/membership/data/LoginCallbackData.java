/*
 * Gson-mapped top level of a login result: result code, message, and data that holds the account.
 */
package com.ixlalor.membership.data;

import com.google.gson.annotations.SerializedName;

public class LoginCallbackData {
    @SerializedName("data")
    public Data data;
    @SerializedName("result")
    public int result;
    @SerializedName("resultMsg")
    public String resultMsg;
}
