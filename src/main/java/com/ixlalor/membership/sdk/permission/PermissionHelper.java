/*
 * Runs a permission request for an activity; the caller's PermissionInterface supplies the
 * permission list and request code and receives the outcome. requestPermissions explains the need
 * in a dialog and asks the system only for permissions not yet granted. The activity must then
 * pass its permission result to requestPermissionsResult, which turns it into success, failure or
 * permanent denial.
 */
package com.ixlalor.membership.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.ixlalor.membership.sdk.R;
import com.ixlalor.membership.sdk.obus.OBusReportUtil;

public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(@NonNull Activity activity, @NonNull PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        // getDeniedPermissions returns null, not an empty array, when all are granted, so both
        // checks are needed. With nothing denied, success is reported at once and no dialog is
        // shown.
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            new AlertDialog.Builder(mActivity)
                    .setMessage(R.string.str_dialog_permission_phone)
                    .setOnCancelListener(dialog -> mPermissionInterface.requestPermissionsFail())
                    .setPositiveButton(mActivity.getString(R.string.str_dialog_permission_allow),
                            (dialog, which) -> PermissionUtil.requestPermissions(mActivity,
                                    deniedPermissions,
                                    mPermissionInterface.getPermissionsRequestCode()))
                    .setNegativeButton(mActivity.getString(R.string.str_dialog_permission_reject), (dialog, which) -> {
                        OBusReportUtil.INSTANCE.reportPermissionsError(deniedPermissions);
                        mPermissionInterface.requestPermissionsFail();
                    })
                    .create().show();
        } else {
            mPermissionInterface.requestPermissionsSuccess();
        }
    }

    public boolean requestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        // Returns false for other request codes so the caller can route them elsewhere; true means
        // the result was handled here.
        if (requestCode ==  mPermissionInterface.getPermissionsRequestCode()) {
            // An empty result array is treated as a failure.
            if (grantResults.length == 0) {
                mPermissionInterface.requestPermissionsFail();
                return true;
            }
            for (int i = 0; i < grantResults.length; i++) {
                // Only the first denied permission decides the outcome, and the loop stops there.
                // If the system would no longer show a rationale for it, it is reported as
                // permanently denied; otherwise it is an ordinary failure.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                        mPermissionInterface.requestPermissionsDeniedPermanent();
                    } else {
                        mPermissionInterface.requestPermissionsFail();
                    }
                    return true;
                }
            }
            mPermissionInterface.requestPermissionsSuccess();
            return true;
        } else {
            return false;
        }
    }

}
