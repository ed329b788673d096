/*
 * Empty type with only a public no-argument constructor and no members.
 */
package com.oplus.compat.os.storage;

public class VolumeInfoNative {
    public VolumeInfoNative() {
    }
}
