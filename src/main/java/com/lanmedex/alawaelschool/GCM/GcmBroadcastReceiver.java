package com.lanmedex.alawaelschool.GCM;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM intents and hands each one, with a wake lock held, to
 * GcmNotificationIntentService, which releases it with completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component sends the intent only to this app's GcmNotificationIntentService.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmNotificationIntentService.class.getName());
        // setComponent returns the same intent, now addressed to the service.
        startWakefulService(context, (intent.setComponent(comp)));
        // Marks the ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
