/*
 * Checks the rows that SysInfoActivity lists. It collects them from the adapter into a
 * name-to-value map, compares the package name, device model and both push ids with the values the
 * app holds, and expects 12 rows in all.
 */
package com.ixlalor.membership.debugtool.sys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.msp.push.HeytapPushManager;
import com.ixlalor.membership.R;
import com.ixlalor.membership.message.MessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SysInfoActivityTest {

    @Test
    public void listsTheAppTheDeviceAndThePushIds() {
        // the push registration that the app's start posts has answered
        shadowOf(Looper.getMainLooper()).idle();
        // Set up only after idling, so the FCMToken and RegisterID rows can be compared with what
        // MessageHelper and HeytapPushManager return now.
        SysInfoActivity activity = Robolectric.setupActivity(SysInfoActivity.class);
        SysInfoAdapter adapter = (SysInfoAdapter) ((RecyclerView) activity.findViewById(R.id.info_list)).getAdapter();
        Map<String, String> rows = new HashMap<>();
        // Rows with the same name would overwrite each other in the map, but the size check counts
        // the adapter's list, so duplicates still count there.
        for (SysInfoAdapter.ItemEntity row : adapter.getData()) {
            rows.put(row.getName(), row.getValue());
        }
        assertEquals(activity.getPackageName(), rows.get("包名"));
        assertEquals(Build.MODEL, rows.get("手机型号"));
        assertEquals(MessageHelper.get().getFcmToken(), rows.get("FCMToken"));
        assertEquals(HeytapPushManager.getRegisterID(), rows.get("RegisterID"));
        assertEquals(12, adapter.getData().size());
    }
}
