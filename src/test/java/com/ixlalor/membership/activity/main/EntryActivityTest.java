/*
 * Checks how EntryActivity routes a launch: each case builds it with an intent, expects it to
 * finish at once and inspects the activity it started. A launcher launch goes to MainActivity and
 * carries the launching intent. With the "easy_go_mode" system setting on, a plain MAIN launch
 * goes to EasyGoMainActivity in a fresh task, while the main-page action still reaches
 * MainActivity.
 */
package com.ixlalor.membership.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent route(Intent launch) {
        // setup runs onCreate, where the routing happens.
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class, launch).setup().get();
        // Checked first, so a test fails here when EntryActivity stays open, before
        // getNextStartedActivity could return null.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensMainActivityWithTheLaunchingIntent() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EntryActivity.class.getName(), launch.getComponent().getClassName());

        Intent next = route(launch);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Intent original = next.getParcelableExtra("original_intent");
        assertEquals(Intent.ACTION_MAIN, original.getAction());
    }

    @Test
    public void easyGoModeOpensEasyGoMainActivityUnlessTheMainPageIsAskedFor() {
        Settings.System.putInt(app.getContentResolver(), "easy_go_mode", 1);

        Intent next = route(new Intent(Intent.ACTION_MAIN));
        assertEquals(EasyGoMainActivity.class.getName(), next.getComponent().getClassName());
        // Only the two task flags are masked, so other flags on the intent don't affect the check.
        // For example, flags that hold both task flags give back exactly newTask.
        int newTask = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(newTask, next.getFlags() & newTask);

        next = route(new Intent("com.ixlalor.member.action.main.page"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.ixlalor.member.action.main.page", next.getAction());
    }
}
