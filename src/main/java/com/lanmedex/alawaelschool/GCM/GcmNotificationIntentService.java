/*
 * Receives GCM intents on the IntentService worker thread and turns each one into a status-bar
 * notification, updating per-category counters in SessionManagement for data messages.
 * onHandleIntent sorts intents by message type and hands text to sendNotification; data-message
 * payloads are also appended to the static msgList. sendNotification reads the text as JSON with
 * "Intent" and "msg" fields, bumps the counter matching the category, and posts under the fixed id
 * notifyID, so each post replaces the previous one. The static notifyIDShow count feeds the title
 * and grows after every attempt. The wakeful intent is released in finally, whatever happens
 * during handling.
 */
package com.lanmedex.alawaelschool.GCM;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.lanmedex.alawaelschool.Activity.StartActivity;
import com.lanmedex.alawaelschool.Activity.WelcomeActivity;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;

import org.json.JSONObject;

public class GcmNotificationIntentService extends IntentService {

    /**
     * A fixed id, so each notify call replaces the single visible notification instead of stacking
     * a new one.
     */
    public static final int notifyID = 0;
    /**
     * Static and not cleared here, so it grows by one entry per data message for the life of the
     * process.
     */
    public static final ArrayList<String> msgList = new ArrayList<String>();
    /**
     * Starts at 1 and is incremented after every sendNotification call, whether or not posting
     * succeeded; it is shown in the title as the running count.
     */
    public static int notifyIDShow = 1;

    public GcmNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

            String messageType = gcm.getMessageType(intent);
            // A null extras Bundle throws here, and the catch below swallows it; an empty Bundle
            // skips all branches.
            if (!extras.isEmpty()) {
                // Send-error and deleted notices pass the Bundle's toString text, which is not
                // JSON, so no counter changes and the content text stays empty.
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    sendNotification(extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    sendNotification(extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    // A missing "m" key becomes the text "null" here, and the next line then
                    // throws on toString, which is caught, so msgList is left unchanged.
                    sendNotification("" + extras.get(GcmApplicationConstants.MSG_KEY));
                    msgList.add(extras.get(GcmApplicationConstants.MSG_KEY).toString());
                }
            }
        } catch (Exception e) {
        } finally {
            // In finally so the wakeful hand-off for this intent ends even when handling throws.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }


    private void sendNotification(String msg) {

        try {
            String title = "";
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Expects a payload such as {"Intent":2,"msg":"..."}; getInt throws if the field
                // is missing, which skips the rest of this block and leaves title empty.
                int intent_Num = jsonObject.getInt("Intent");
                StartActivity.TOKEN_NUM = intent_Num;
                title = jsonObject.getString("msg");
                SessionManagement sessionManagement = new SessionManagement(getApplicationContext());
                // Category numbers 0 to 8 each bump their own stored counter, kept as a decimal
                // string: for example, Intent 2 with a late counter of "4" stores "5". Other
                // numbers change nothing, and a non-numeric stored value makes parseInt throw,
                // which is swallowed.
                if (intent_Num == 0) {
                    sessionManagement.setPrefNews(Integer.toString(Integer.parseInt(sessionManagement.getPrefNews()) + 1));
                }
                if (intent_Num == 1) {
                    sessionManagement.setPrefAdvice(Integer.toString(Integer.parseInt(sessionManagement.getPrefAdvice()) + 1));
                }
                if (intent_Num == 2) {
                    sessionManagement.setPrefLate(Integer.toString(Integer.parseInt(sessionManagement.getPrefLate()) + 1));
                }
                if (intent_Num == 3) {
                    sessionManagement.setPrefAbsence(Integer.toString(Integer.parseInt(sessionManagement.getPrefAbsence()) + 1));
                }
                if (intent_Num == 4) {
                    sessionManagement.setPrefExam(Integer.toString(Integer.parseInt(sessionManagement.getPrefExam()) + 1));
                }
                if (intent_Num == 5) {
                    sessionManagement.setPrefTest(Integer.toString(Integer.parseInt(sessionManagement.getPrefTest()) + 1));
                }
                if (intent_Num == 6) {
                    sessionManagement.setPrefNote(Integer.toString(Integer.parseInt(sessionManagement.getPrefNote()) + 1));
                }
                if (intent_Num == 7) {
                    sessionManagement.setPrefMassage(Integer.toString(Integer.parseInt(sessionManagement.getPrefMassage()) + 1));
                }
                if (intent_Num == 8) {
                    sessionManagement.setPrefVote(Integer.toString(Integer.parseInt(sessionManagement.getPrefVote()) + 1));
                }
            } catch (Exception e) {
                // do nothing
            }

            // Tapping the notification opens WelcomeActivity with the raw message text as the
            // "msg" extra.
            Intent welcome = new Intent(this, WelcomeActivity.class);
            welcome.putExtra("msg", msg);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extra
            // always holds the newest message.
            PendingIntent dIntent = PendingIntent.getActivity(getApplicationContext(), 0, welcome, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The app name serves as both the channel id and the channel name; the builder must
            // use the same id as the channel created below.
            String channelId = getResources().getString(R.string.app_name);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,channelId)
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.mipmap.ic_launcher))
                    .setLights(0xFF1E88E5, 1000, 100)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(title)
                    .setNumber(notifyIDShow)
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            // Channels exist only from API 26; creating a channel whose id already exists does not
            // add a second one, so this runs on every message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,channelId,NotificationManager.IMPORTANCE_HIGH);
                if(mNotifyMgr!=null) {
                    mNotifyMgr.createNotificationChannel(channel);
                }
            }


            // Replaces the JSON title set above, while the content text keeps it. With
            // notifyIDShow at 3, the title is the you_have string, " 3 ", then the
            // new_notification string.
            if (notifyIDShow < 1)
                mBuilder.setContentTitle(getString(R.string.have_notification));
            else
                mBuilder.setContentTitle(getString(R.string.you_have) + " " + notifyIDShow + " " + getString(R.string.new_notification));

            mBuilder.setContentIntent(dIntent);
            mNotifyMgr.notify(notifyID, mBuilder.build());
        } catch (Exception e) {
        }
        // Outside the try, so the count grows even when building or posting the notification
        // failed.
        notifyIDShow++;
    }

    private int getNotificationIcon() {
        // From Lollipop on, small icons are drawn as white silhouettes, so a separate drawable is
        // used there; earlier versions use the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher_2 : R.mipmap.ic_launcher;
    }
}
