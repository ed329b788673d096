/*
 * Supplies default resource lookups against the context from ContextGetterUtils, so an implementer
 * gets them with no code of its own. Only the dimension lookup checks the id first.
 */
package com.heytap.store.platform.tools

import android.content.res.Resources

interface ResourcesDelegate {
    fun getStringById(stringId: Int): String {
        return getResources().getString(stringId);
    }

    private fun checkResourceId(resId: Int) {
        // Zero and negative ids are rejected here.
        if (resId <= 0) {
            throw IllegalStateException("The resource id is incorrect. Please check the compiled environment or code");
        }
    }

    fun getResources(): Resources {
        return ContextGetterUtils.getContext().getResources();
    }

    fun getDimensionPixelOffsetById(resId: Int): Int {
        checkResourceId(resId);
        return getResources().getDimensionPixelOffset(resId);
    }
}
