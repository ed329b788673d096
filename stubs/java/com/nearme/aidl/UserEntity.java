// Stand-in for the account app's user entity (com.nearme.aidl), not the real class: only the
// members the app calls.
package com.nearme.aidl;

import com.google.gson.Gson;

/**
 * Stand-in for the account app's reply to a sign-in request (not on Maven Central): a result code
 * (30001001 signed in), its message, the user name and the token. The account app sends it as JSON
 * in its login broadcast.
 */
public class UserEntity {
    private int result;
    private String resultMsg;
    private String username;
    private String authToken;

    public UserEntity(int result, String resultMsg, String username, String authToken) {
        this.result = result;
        this.resultMsg = resultMsg;
        this.username = username;
        this.authToken = authToken;
    }

    public static UserEntity fromGson(String json) {
        return new Gson().fromJson(json, UserEntity.class);
    }

    public int getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getUsername() {
        return username;
    }

    public String getAuthToken() {
        return authToken;
    }
}
