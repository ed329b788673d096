/*
 * Empty type with only a public no-argument constructor and no state.
 */
package com.oplus.compat.os.storage;

public class StorageEventListenerNative {
    public StorageEventListenerNative() {
    }
}
