/*
 * A preference category whose only change is its layout, set to ctrl_preference_blank. Both
 * constructors set the layout resource after the superclass constructor has run.
 */
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceTopBlank extends PreferenceCategory {
    private Context context;

    public PreferenceTopBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PreferenceTopBlank(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        setLayoutResource(R.layout.ctrl_preference_blank);
    }
}
