/*
 * Bridges a storage-permission request to the web view's file picker. On grant it opens the picker
 * with the page's accept types. On denial it completes the page's pending upload callback with
 * null and reports the failure. The request code is the web view's storage constant, so results
 * come back under that code.
 */
package com.ixlalor.membership.sdk.view;

import android.Manifest;
import android.webkit.WebChromeClient;

import com.ixlalor.membership.sdk.obus.OBusReportUtil;
import com.ixlalor.membership.sdk.permission.PermissionInterface;

class FileChooserPermission implements PermissionInterface {

    final OPAuthWebView webView;
    final WebChromeClient.FileChooserParams fileChooserParams;

    public FileChooserPermission(OPAuthWebView webView, WebChromeClient.FileChooserParams fileChooserParams) {
        this.webView = webView;
        this.fileChooserParams = fileChooserParams;
    }

    @Override
    public void requestPermissionsSuccess() {
        OPAuthWebView.launchFileChooser(webView, fileChooserParams.getAcceptTypes());
    }

    @Override
    public void requestPermissionsFail() {
        // Acts only while a page upload is pending; mFilePathCallback is owned by OPAuthWebView
        // and set in its onShowFileChooser.
        if (webView.mFilePathCallback != null) {
            webView.mFilePathCallback.onReceiveValue(null);
            OBusReportUtil.INSTANCE.reportPickImageFailed(this.getClass().getSimpleName(), "requestPermissionsFail");
        }
    }

    @Override
    public int getPermissionsRequestCode() {
        return OPAuthWebView.PERMISSION_STORAGE_REQUEST;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void requestPermissionsDeniedPermanent() {

    }

}
