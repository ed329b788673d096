// Stand-in for the vendor push SDK (com.heytap.msp.push), not the real SDK: only the members the
// app calls.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/**
 * Stand-in for the vendor push SDK's data-message service (the SDK is not on Maven Central). Each
 * start intent is one data message, handed to processMessage with the intent's extras; the service
 * then stops. processMessage itself does nothing more: handling a data message is the app's part.
 */
public class DataMessageCallbackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            processMessage(this, new DataMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
