package com.ixlalor.membership.sdk.permission;

/**
 * Implemented by a screen that asks for runtime permissions through PermissionHelper.
 */
public interface PermissionInterface {

    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();

    void requestPermissionsDeniedPermanent();
}
