/*
 * Types six addresses into the web door and opens each one. It then checks that the history keeps
 * the newest five, oldest first, and that the list shows them. The last intent opened is followed
 * through MainActivity, and the member centre must receive that address. History is cleared first
 * because WebDoorManager.Companion.get() returns the instance that holds it, and entries added
 * elsewhere would change the list.
 */
package com.ixlalor.membership.debugtool.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.membership.R;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.activity.main.MainActivity;
import com.ixlalor.membership.sdk.ui.member.MemberActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebDoorActivityTest {

    private static final String PAGE = "http://127.0.0.1:8787/member/?page=";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    @Test
    public void aTypedUrlOpensInTheMemberCentreAndTheLastFiveAreKept() throws Exception {
        WebDoorManager.Companion.get().clearHistory();
        WebDoorActivity door = Robolectric.setupActivity(WebDoorActivity.class);
        EditText input = door.findViewById(R.id.web_address_input);
        View explore = door.findViewById(R.id.url_explore);
        // The explore button starts disabled while the address field is empty.
        assertFalse(explore.isEnabled());
        Intent opened = null;
        for (int i = 1; i <= 6; i++) {
            input.setText(PAGE + i);
            explore.performClick();
            // Each read takes the next started intent, so after the loop only the one for the
            // sixth address is kept.
            opened = shadowOf(door).getNextStartedActivity();
        }
        // Six entries against a limit of five: the first address, the oldest, is dropped, leaving
        // addresses 2 to 6 in the order they were opened.
        assertEquals(Arrays.asList(PAGE + 2, PAGE + 3, PAGE + 4, PAGE + 5, PAGE + 6), WebDoorManager.Companion.get().getHistory());
        assertEquals(5, ((RecyclerView) door.findViewById(R.id.history_list)).getAdapter().getItemCount());

        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        StandInServer.idleUntil(main::isFinishing);
        Intent member = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        // The address typed last reaches MemberActivity unchanged as baseUrl.
        assertEquals(PAGE + 6, member.getStringExtra("baseUrl"));
    }
}
