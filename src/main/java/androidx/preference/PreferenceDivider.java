/*
 * A preference category whose only change is its layout, set to the divider layout. Both
 * constructors set the layout resource after the superclass constructor has run.
 */
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceDivider extends PreferenceCategory {
    private Context context;

    public PreferenceDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PreferenceDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        setLayoutResource(R.layout.preference_divider);
    }
}
