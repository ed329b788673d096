/*
 * Replaces the edge glow objects an AbsListView draws at its top and bottom by writing its
 * mEdgeGlowTop and mEdgeGlowBottom fields reflectively. Both branches of each setter perform the
 * same field write, so Utils.a() does not change the outcome.
 */
package com.ixlalor.compat.widget;

import android.widget.AbsListView;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;

public class AbsListViewNative {

    /**
     * Both parameters are typed Object, so the caller must pass an AbsListView and a value
     * assignable to the mEdgeGlowBottom field. A mismatch surfaces only when the reflective write
     * runs.
     */
    public static void setEdgeGlowBottom(Object absListView, Object edgeEffect) {
        if (Utils.a()) {
            FieldReflection.d(FieldReflection.a(AbsListView.class, "mEdgeGlowBottom"), absListView, edgeEffect);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            FieldReflection.d(FieldReflection.a(AbsListView.class, "mEdgeGlowBottom"), absListView, edgeEffect);
        }
    }

    public static void setEdgeGlowTop(Object absListView, Object edgeEffect) {
        if (Utils.a()) {
            FieldReflection.d(FieldReflection.a(AbsListView.class, "mEdgeGlowTop"), absListView, edgeEffect);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            FieldReflection.d(FieldReflection.a(AbsListView.class, "mEdgeGlowTop"), absListView, edgeEffect);
        }
    }

}
