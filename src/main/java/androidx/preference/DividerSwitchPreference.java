/*
 * A switch preference whose row has two click targets: the left layout runs a replaceable
 * listener, and the widget frame toggles the switch through this class's own onClick. The override
 * a(holder) wires both listeners and caches the switch view, so the enabled check in onClick only
 * sees a switch after a(holder) has run. The default left-side listener first offers the click to
 * a tree-click listener, and only when none handles it passes a non-null value from q() to
 * startActivity.
 */
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

public class DividerSwitchPreference extends SwitchPreference implements View.OnClickListener {
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PreferenceManager manager = K();
            if (manager != null) {
                PreferenceManager.OnPreferenceTreeClickListener listener = manager.g();
                //noinspection SimplifiableIfStatement
                if (listener != null && listener.a(DividerSwitchPreference.this)) {
                    return;
                }
            }

            if (q() != null) {
                I().startActivity(q());
            }
        }
    };
    private Switch switchWidget;

    public DividerSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DividerSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dividerSwitchPreferenceStyle);
    }

    public DividerSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @Override
    public void a(PreferenceViewHolder holder) {
        super.a(holder);

        // A null clickListener, set through setOnClickListener, leaves the left view without a
        // listener from this method.
        View left = holder.a(R.id.left_layout);
        if (left != null && clickListener != null) {
            left.setOnClickListener(clickListener);
        }
        View v = holder.a(android.R.id.widget_frame);
        // The switch is looked up again on each call to a(holder), so onClick checks the view from
        // the latest bind.
        switchWidget = (Switch) holder.a(R.id.switchWidget);

        if (null != v)
            v.setOnClickListener(this);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored only when a switch is cached and disabled; a null switch does not
        // block the toggle.
        if (null != switchWidget && !switchWidget.isEnabled())
            return;

        d(!b);

        // a(...) receives b after the first d(!b) call, and a false result triggers a second
        // d(!b); b() runs on both branches.
        if (!a(Boolean.valueOf(b))) {
            d(!b);
        } else {
            b(b);
        }

        b();
    }
}
