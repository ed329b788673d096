/*
 * Turns a file into a content URI string through the app's FileProvider authority and grants read
 * access on it to three fixed packages.
 */
package com.ixlalor.membership.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object UriUtil {

    @JvmStatic
    fun toUri(context: Context, file: File): String {
        val contentUri: Uri =
            FileProvider.getUriForFile(context, "com.ixlalor.membership.fileprovider", file)
        // Grants are made before the string is returned, so these packages can read the URI
        // without an Intent carrying the permission.
        context.grantUriPermission("com.android.launcher", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.grantUriPermission("com.oppo.launcher", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.grantUriPermission("com.coloros.assistantscreen", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return contentUri.toString()
    }
}
