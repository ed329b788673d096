package com.ixlalor.membership.sdk.permission;

/**
 * What PermissionHelper asks for and whom it tells the outcome.
 */
public interface PermissionInterface {

    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();

    /**
     * A permission was denied with "don't ask again".
     */
    void requestPermissionsDeniedPermanent();
}
