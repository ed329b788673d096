/*
 * Empty marker interface for views; no member uses the type parameter T.
 */
package com.ixlalor.membership;

public interface BaseView<T> {
}
