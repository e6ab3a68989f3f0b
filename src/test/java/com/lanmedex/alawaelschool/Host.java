package com.lanmedex.alawaelschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanmedex.alawaelschool.Adapter.AppController;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import schoolapi.SchoolApi;

/** Runs the app in its host, Robolectric, the way a user meets it, against the stand-in API. */
public final class Host {

    private Host() {
    }

    public static void api() {
        try {
            SchoolApi.start();
        } catch (Exception e) {
            // Wrapped so a test fails with the cause attached.
            throw new IllegalStateException("the stand-in API did not start", e);
        }
    }

    /** Signs a stand-in parent in the way the login screen stores it. */
    public static void login(String name, String guid) {
        new SessionManagement(RuntimeEnvironment.getApplication()).createLoginSession(name, guid, "1");
    }

    public static final String SAMI = "9f1c2a40-parent-sami";
    public static final String LINA = "4b7e9d10-parent-lina";

    /** Takes the device off (false) or back on (true) the network. */
    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network to null makes ConnectionDetector report offline.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A tap on a list's row, as a finger gives it. */
    public static void tap(RecyclerView list, int position) {
        // The row must be laid out; findViewByPosition returns null for a row off screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at the row's centre is a single tap for GestureDetector,
        // which CardViewTouchListener reports as onClick.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a row's view. */
    public static String text(RecyclerView list, int position, int viewId) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(viewId)).getText().toString();
    }

    /** Lets the main looper run (Volley answers, AsyncTasks) until done, at most 15 s. */
    public static boolean await(BooleanSupplier done) {
        // The 15-second limit uses wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping gives Volley's background threads time to deliver answers to the
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // One last idle and check, so an answer that arrived during the final sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The tags of the app's requests that finish from now on, each once its answer was handed to the app. */
    public static Set<String> finishedRequests() {
        // A concurrent set, because the listener can run on a thread other than the caller's.
        // Requests finished before this call are not recorded, and a null tag is stored as "null".
        Set<String> done = ConcurrentHashMap.newKeySet();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> done.add(String.valueOf(r.getTag())));
        return done;
    }

    /** The launcher activity of the manifest, and the screens it leads to, up to the one that stays. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity of an intent, then each activity started after it, and gives the last. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = null;
        // Follows activity starts until an intent has no component, such as a dial or chooser
        // intent. Returns null if the first intent is null.
        while (intent != null && intent.getComponent() != null) {
            try {
                Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
                // setup takes the activity through create, start and resume.
                activity = Robolectric.buildActivity(cls, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Runs posted work so any activity it starts is recorded before the next lookup.
            shadowOf(Looper.getMainLooper()).idle();
            // Consumes the recorded intent, so each started activity is opened once.
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    /** The next activity the app started, and the ones it leads to. */
    public static Activity next() {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
