/*
 * A checkbox preference that uses a radio-button style and forces itself selectable. The style
 * attribute is checked against the theme before it reaches the superclass. Selectability is set by
 * reflection on a non-public field after construction.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.lang.reflect.Field;

/**
 * A {@link Preference} that provides a radio button widget. It inherits from <code>CheckBoxPreference</code>.
 */
public class RadioButtonPreference extends CheckBoxPreference {
    public RadioButtonPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonPreferenceStyle);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Preference_Material_RadioButtonPreference);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The default style attribute may be replaced with 0 here, before the superclass reads it.
        super(context, attrs, resolveStyleAttr(context, defStyleAttr), defStyleRes);

        // This runs after super(...), so it overrides whatever value the superclass constructor
        // stored in the field.
        setSelectableFlag(true);
    }

    /**
     * Sets the non-public boolean field "mSelectable" of <code>Preference</code> through reflection.
     *
     * @param selectable value to set
     */
    private void setSelectableFlag(boolean selectable) {
        // If the field is missing or inaccessible, the stack trace is printed and construction
        // still completes.
        try {
            Field f = Preference.class.getDeclaredField("mSelectable");
            f.setAccessible(true);
            f.setBoolean(this, selectable);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    static int resolveStyleAttr(Context context, int defStyleAttr) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(defStyleAttr, outValue, true);
        int resId = outValue.resourceId;
        // The top byte of a resource id is its package id, and 0x01 is the Android framework
        // package. A resourceId of 0x01030001 gives 1 and returns 0. A resourceId of 0x7f0f0123
        // gives 0x7f and keeps defStyleAttr. An unresolved attribute leaves resourceId at 0, so
        // defStyleAttr is kept.
        if (((resId >>> 24) & 0xff) == 0x1) {
            return 0;
        } else {
            return defStyleAttr;
        }
    }
}
