/*
 * Builds a script reply of four strings through chained setters and turns it into JSON with Gson.
 */
package com.ixlalor.membership.data;

import com.google.gson.Gson;

public class ScriptResponseBody {
    private String code;
    private String data;
    private String method;
    private String msg;

    /**
     * This is the only way to get an instance, since the constructor is private, and all fields
     * start null.
     */
    public static ScriptResponseBody create() {
        return new ScriptResponseBody();
    }

    private ScriptResponseBody() {
    }

    public String getCode() {
        return this.code;
    }

    public String getData() {
        return this.data;
    }

    public String getMethod() {
        return this.method;
    }

    public String getMsg() {
        return this.msg;
    }

    /**
     * Each setter returns this, so calls chain in any order.
     */
    public ScriptResponseBody setCode(String code) {
        this.code = code;
        return this;
    }

    public ScriptResponseBody setData(String data) {
        this.data = data;
        return this;
    }

    public ScriptResponseBody setMethod(String method) {
        this.method = method;
        return this;
    }

    public ScriptResponseBody setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * Default Gson leaves null fields out, so create().setCode("0").setMsg("ok").toJson() gives
     * {"code":"0","msg":"ok"}.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
