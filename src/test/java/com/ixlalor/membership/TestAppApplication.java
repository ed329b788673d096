package com.ixlalor.membership;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric starts it (it picks Test + the manifest's Application class): before the
 * app starts, the system's part is played for DeviceInfoService, so binding it by component name
 * reaches the service the manifest declares, as on a device.
 */
public class TestAppApplication extends AppApplication {

    @Override
    public void onCreate() {
        Intent intent = new Intent().setComponent(new ComponentName(this, DeviceInfoService.class));
        DeviceInfoService service = Robolectric.buildService(DeviceInfoService.class, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
        super.onCreate();
    }
}
