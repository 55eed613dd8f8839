/*
 * Forwards every GCM broadcast to GcmNotificationService: the received intent is retargeted at
 * that service's component and enqueued as JobIntentService work, and the broadcast result is set
 * to RESULT_OK.
 */
package pl.tordanex.mykrk2013.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives GCM broadcasts and enqueues the actual work to {@link GcmNotificationService}.
 */
public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp =
                new ComponentName(context.getPackageName(), GcmNotificationService.class.getName());
        Intent extendedIntent = intent.setComponent(comp);
        GcmNotificationService.enqueue(context, extendedIntent);
        setResultCode(Activity.RESULT_OK);
    }
}
