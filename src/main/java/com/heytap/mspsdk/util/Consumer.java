/*
 * Declares a single-method callback that receives one value of any type.
 */
package com.heytap.mspsdk.util;

public interface Consumer<T> {

    void accept(Object t);
}
