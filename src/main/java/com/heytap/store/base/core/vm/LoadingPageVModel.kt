/*
 * Exposes a loading page's text, text colour and background as observable fields for data binding
 * to read. Each call to init resets all three, so it can be repeated with new data.
 */
package com.heytap.store.base.core.vm

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.ObservableField
import com.heytap.store.base.core.R
import com.heytap.store.base.core.data.LoadingPageData
import com.heytap.store.platform.mvvm.BaseViewModel

class LoadingPageVModel : BaseViewModel() {
    val loadingText = ObservableField<String>()
    val loadingTextColor = ObservableField<Int>()
    val loadingBackgroundColor = ObservableField<ColorDrawable>()

    fun init(context: Context, data: LoadingPageData?) {
        loadingText.set(context.resources.getString(R.string.str_app_loading))
        loadingTextColor.set(ResourcesCompat.getColor(context.resources, R.color.loading_text, null))
        loadingBackgroundColor.set(ColorDrawable(ResourcesCompat.getColor(context.resources, R.color.loading_background, null)))
        // This runs after the resource defaults so any supplied values override them. A null data
        // object leaves the string and colours from R in place.
        data?.let {
            loadingText.set(it.loadingText)
            loadingTextColor.set(it.loadingTextColor)
            loadingBackgroundColor.set(ColorDrawable(it.loadingBackgroundColor))
        }
    }
}
