/*
 * Loads a URL into an ImageView with Glide, but only when the Context unwraps to an Activity that
 * is neither finishing nor destroyed and the URL is non-empty. getActivity walks down through
 * ContextWrapper base contexts, isPageFinishingOrNull uses it as the guard, and loadImage then
 * sends the request with a GlideRoundTransform.
 */
package com.ixlalor.membership.sdk.glide

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ixlalor.membership.sdk.R
import com.ixlalor.membership.sdk.utils.OtherUtils

object GlideManager {

    private fun getActivity(context: Context?): Activity? {
        if (context is Activity) {
            return context
        }
        if (context is ContextWrapper) {
            return getActivity(context.baseContext)
        }
        return null
    }

    private fun isPageFinishingOrNull(context: Context?): Boolean {
        val activity = getActivity(context)
        // An application Context has no Activity beneath it, so it also counts as finishing and no
        // image is loaded.
        return context == null || activity == null || activity.isFinishing || activity.isDestroyed
    }

    fun loadImage(context: Context?, url: String?, imageView: ImageView) {
        if (isPageFinishingOrNull(context) || TextUtils.isEmpty(url)) {
            return
        }
        // The !! cannot fail because the guard above returns early on a null context.
        Glide.with(context!!)
            .load(url)
            .error(R.drawable.op_home_push_dialog_top)
            .placeholder(R.drawable.op_home_push_dialog_top)
            .transform(
                GlideRoundTransform(
                    OtherUtils.dip2px(context, 3f),
                    true,
                    true,
                    false,
                    false
                )
            )
            .into(imageView)
    }
}
