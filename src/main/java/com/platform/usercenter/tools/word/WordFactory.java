/*
 * Lazily created singleton that turns a label id into display text, looking the id up in
 * resourceIds and appending the id in brackets.
 */
package com.platform.usercenter.tools.word;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

@SuppressLint("StaticFieldLeak")
public class WordFactory implements IWordFactory {
    public static WordFactory instance = null;
    public final SparseIntArray resourceIds = new SparseIntArray();

    public static WordFactory getInstance() {
        if (null == instance) {
            instance = new WordFactory();
        }
        return instance;
    }

    /**
     * With lid 5 mapped, returns the resource string plus "[5]"; unmapped with default "OK",
     * returns "OK[5]"; unmapped with a null or empty default, returns "".
     */
    public String getLabel(Context context, int lid, String defaultLabel) {
        int resId = resourceIds.get(lid, -1);
        if (resId != -1) {
            return context.getString(resId) + "[" + lid + "]";
        } else {
            return !TextUtils.isEmpty(defaultLabel) ? defaultLabel + "[" + lid + "]" : "";
        }
    }
}
