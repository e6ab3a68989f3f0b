/*
 * Feeds push messages through the app's receiver and the intent service it starts. Tests then
 * check the unread counts saved in SessionManagement, the single notification posted and the
 * screen its tap opens. Each test signs a parent in first. The @After step sets
 * StartActivity.TOKEN_NUM back to -1, so a section number left by a push cannot redirect a later
 * test's launch. Messages are JSON strings in extra "m", with a section number under "Intent" and
 * text under "msg"; plain text and GCM control messages are sent as well.
 */
package com.lanmedex.alawaelschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lanmedex.alawaelschool.Activity.StartActivity;
import com.lanmedex.alawaelschool.Activity.WelcomeActivity;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.Fragment.AttendeeFragment;
import com.lanmedex.alawaelschool.GCM.GcmNotificationIntentService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Both fields are made per test instance, and the session object reads the same preferences
     * the app writes.
     */
    Application app = RuntimeEnvironment.getApplication();
    SessionManagement session = new SessionManagement(app);

    @Before
    public void signedIn() {
        Host.api();
        Host.login("Sami Haddad", Host.SAMI);
    }

    @After
    public void noPushLeft() {
        StartActivity.TOKEN_NUM = -1;
    }

    /** The push service's part: a GCM intent to the app's receiver, then the service it starts. */
    /** The pushes this test process has had, all sent through push(). */
    static int pushed;

    /**
     * Delivery follows the real path. The broadcast, with the receive action and the package as
     * category, reaches the receiver, and idling the main looper lets the receiver run. The
     * receiver must have started GcmNotificationIntentService, and that intent is then handled in
     * place by building the service and calling handleIntent. pushed is static, so it counts calls
     * across every test in the process.
     */
    void push(Intent gcm) {
        pushed++;
        app.sendBroadcast(gcm.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmNotificationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmNotificationIntentService.class, started).create().handleIntent();
    }

    /**
     * The message string goes in extra "m", the key the service reads it from.
     */
    void push(String message) {
        push(new Intent().putExtra("m", message));
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushCountsItsSectionAndItsNotificationOpensThatSection() {
        // Section number 2 adds one to the late count, giving "1".
        push("{\"Intent\": 2, \"msg\": \"Late this morning\"}");
        assertEquals("1", session.getPrefLate());
        assertEquals(1, notifications().size());
        // The notification's pending intent targets WelcomeActivity and carries the whole JSON
        // under "msg".
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("{\"Intent\": 2, \"msg\": \"Late this morning\"}", tap.getStringExtra("msg"));

        // Opening that intent leads to the attendance section on its second page, the late tab,
        // and clears the late count.
        Activity start = Host.open(tap);
        assertTrue(MainScreenTest.section(start) instanceof AttendeeFragment);
        assertEquals(1, ((ViewPager) start.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("0", session.getPrefLate());
    }

    @Test
    public void mainScreenShowsTheCountOfAPushThatCameWhileItWasOpen() {
        // The screen is already up before the push, so it shows the new count only after pause and
        // resume.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        push("{\"Intent\": 6, \"msg\": \"A new note\"}");
        start.pause().resume();
        // Section 6 counts towards notes, so one push gives the "  (1)" suffix.
        assertEquals(app.getString(R.string.nav_item_note) + "  (1)", MainScreenTest.itemTitle(start.get(), R.id.nav_note));
    }

    @Test
    public void laterPushesUpdateTheOneNotificationAndCountThem() {
        // After three news pushes the news count reaches "3", but there is still a single
        // notification, updated in place.
        push("{\"Intent\": 0, \"msg\": \"News\"}");
        push("{\"Intent\": 0, \"msg\": \"More news\"}");
        push("{\"Intent\": 0, \"msg\": \"Even more news\"}");
        assertEquals("3", session.getPrefNews());
        assertEquals(1, notifications().size());
        String title = notifications().get(0).extras.getString(Notification.EXTRA_TITLE);
        // The expected count is pushed, the static total of push() calls in this process, not only
        // the three made here.
        assertEquals(app.getString(R.string.you_have) + " " + pushed + " " + app.getString(R.string.new_notification), title);
        assertEquals(pushed, notifications().get(0).number);
    }

    @Test
    public void messageThatIsNotThePushJsonStillNotifiesAndCountsNothing() {
        // Plain text is not JSON: a notification still appears, but no counter moves.
        push("plain text");
        assertEquals(1, notifications().size());
        // This intent has no "m" extra at all. The wake lock the receiver took must still be
        // released afterwards.
        push(new Intent().putExtra("other", "no message key"));
        assertFalse("the receiver's wake lock is let go", ShadowPowerManager.getLatestWakeLock().isHeld());
        // All nine counters must still read "0".
        for (String count : new String[]{session.getPrefNews(), session.getPrefAdvice(), session.getPrefLate(),
                session.getPrefAbsence(), session.getPrefExam(), session.getPrefTest(), session.getPrefNote(),
                session.getPrefMassage(), session.getPrefVote()}) {
            assertEquals("0", count);
        }
    }

    @Test
    public void deletedMessagesAndSendErrorsNotifyToo() {
        // A message_type other than a normal message still posts a notification.
        push(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        assertEquals(1, notifications().size());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        push(new Intent().putExtra("message_type", "send_error").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        assertNotNull(notifications().get(0));
    }
}
