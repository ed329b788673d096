/*
 * Abstract class with no members, holding no state or behaviour.
 */
package com.ixlalor.membership.sdk.data.bean;

public abstract class PostRequestToken{
}
