/*
 * Public mutable holder of three strings, callback, method and params, with no validation.
 */
package com.ixlalor.membership.data;

public class ScriptRequestBody {
    public String callback;
    public String method;
    public String params;
}
