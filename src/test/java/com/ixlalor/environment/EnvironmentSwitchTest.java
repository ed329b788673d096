/*
 * Robolectric tests of the environment switch screens. Choosing a list entry changes what
 * CommonUtils reports. An environment added on the add screen becomes the base URL that
 * MainActivity and the network helper use. The server is started once for the class, before any
 * test, because the second test sends a request to it.
 */
package com.ixlalor.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.membership.Constants;
import com.ixlalor.membership.StandInServer;
import com.ixlalor.membership.activity.main.MainActivity;
import com.ixlalor.membership.data.network.AppNetWorkHelperNew;
import com.ixlalor.membership.data.request.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentSwitchTest {

    /**
     * Base URL typed for the added environment. The stored URL and the request host checked later
     * both come from it.
     */
    private static final String ADDED = "http://localhost:8787/";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    @Test
    public void theEnvironmentChosenFromTheAssetIsWhatCommonUtilsHandsTheApp() {
        EnvironmentSwitchActivity switcher = Robolectric.setupActivity(EnvironmentSwitchActivity.class);
        ListView list = switcher.findViewById(R.id.list_view);
        // The list is expected to hold two entries. Position 1 is a non-test environment with its
        // own client id.
        assertEquals(2, list.getAdapter().getCount());

        // Selection happens by clicking the row view the adapter builds, as a user's tap would.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("stand-in-pre", CommonUtils.getClientId());
        assertFalse(CommonUtils.isTestEnv());
    }

    @Test
    public void anAddedEnvironmentOnceChosenIsTheServerTheNextRequestGoesTo() throws Exception {
        AddEnvironmentActivity add = Robolectric.setupActivity(AddEnvironmentActivity.class);
        type(add, R.id.name, "added");
        type(add, R.id.url1, ADDED);
        type(add, R.id.client_id, "added-client");
        type(add, R.id.client_sec, "added-secret");
        type(add, R.id.private_code, "added-code");
        add.findViewById(R.id.submit).performClick();
        assertTrue(add.isFinishing());

        OPEnvironmentSwitchActivity switcher = Robolectric.setupActivity(OPEnvironmentSwitchActivity.class);
        ListView list = switcher.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        // the module's header, the two entries of op_environment.json, the added one
        assertEquals(4, adapter.getCount());
        // Position 3 is the added environment, last after the header and the two asset entries.
        adapter.getView(3, null, list).performClick();
        assertEquals(ADDED, CommonUtils.getNewNativeStr());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Waits until MainActivity finishes so its start-up work on the looper is done before the
        // URL checks.
        StandInServer.idleUntil(main::isFinishing);
        assertEquals(ADDED, Constants.SERVER_BASE_URL);
        // The boot switch call runs synchronously, and its request host must come from the added
        // environment.
        assertEquals("localhost", AppNetWorkHelperNew.getInstance().getBootSwitch().execute().raw().request().url().host());

        // a tap on the chosen entry shows it
        adapter.getView(3, null, list).performClick();
        // The tap on the entry already chosen is expected to start the detail screen, and that
        // intent builds it.
        Intent detail = shadowOf(switcher).getNextStartedActivity();
        EnvironmentDetailActivity details = Robolectric.buildActivity(EnvironmentDetailActivity.class, detail).setup().get();
        assertEquals("当前环境：" + ADDED, ((TextView) details.findViewById(R.id.env_url1)).getText().toString());
    }

    private static void type(AddEnvironmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
