/*
 * Follows the debug tools from the floating bubble to each kit. The bubble is shown over a
 * WebDoorActivity and found as the last child of the decor view, and a short touch on it opens
 * DebugToolsActivity. The kit list in that activity is then clicked at fixed adapter positions,
 * and the class of each activity it starts is read back. The last kit flips the stored report flag
 * and changes its own label.
 */
package com.ixlalor.membership.debugtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.environment.EnvironmentSwitchActivity;
import com.ixlalor.membership.R;
import com.ixlalor.membership.debugtool.sys.SysInfoActivity;
import com.ixlalor.membership.debugtool.web.WebDoorActivity;
import com.ixlalor.membership.sdk.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {

    @Test
    public void aTapOnTheBubbleOpensTheToolsWhoseKitsOpenTheirScreensAndFlipTheReportSwitch() {
        WebDoorActivity screen = Robolectric.setupActivity(WebDoorActivity.class);
        FloatingService.INSTANCE.showFloatingView(screen);
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The bubble is taken as the decor view's last child; the instanceof check fails the test
        // if something else sits there.
        View bubble = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(bubble instanceof ImageView);
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The up event lands one pixel from the down event and has the same times, and this
        // movement must count as a tap, since the tools are expected to open.
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 11, 11, 0));
        // Hiding the bubble leaves the started intent recorded on the activity's shadow, where the
        // next line reads it.
        FloatingService.INSTANCE.hideFloatingView(screen);
        Intent tools = shadowOf(screen).getNextStartedActivity();
        assertEquals(DebugToolsActivity.class.getName(), tools.getComponent().getClassName());

        DebugToolsActivity activity = Robolectric.buildActivity(DebugToolsActivity.class, tools).setup().get();
        RecyclerView kits = activity.findViewById(R.id.rv_kits);
        // titles at 0, 2, 5; kits: environment switch, app info, web door, report switch
        assertEquals(EnvironmentSwitchActivity.class.getName(), open(activity, kits, 1));
        assertEquals(SysInfoActivity.class.getName(), open(activity, kits, 3));
        assertEquals(WebDoorActivity.class.getName(), open(activity, kits, 4));

        // Position 6 follows the title at 5. Clicking it stores isReportOpen as true and changes
        // the row's label.
        View report = kits.findViewHolderForAdapterPosition(6).itemView;
        report.performClick();
        assertTrue(SPUtils.getBoolean(activity, "isReportOpen", false));
        assertEquals("关闭埋点", ((TextView) report.findViewById(R.id.name)).getText().toString());
    }

    private static String open(DebugToolsActivity activity, RecyclerView kits, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so a
        // position beyond the bound rows fails here with a NullPointerException.
        kits.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
