package com.lanmedex.alawaelschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import schoolapi.SchoolApi;

/** Runs the app in its host, Robolectric, the way a user meets it, against the stand-in API. */
public final class Host {

    private Host() {
    }

    public static void api() {
        try {
            SchoolApi.start();
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in API did not start", e);
        }
    }

    /** Lets the main looper run (Volley answers, AsyncTasks) until done, at most 15 s. */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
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
        while (intent != null && intent.getComponent() != null) {
            try {
                Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(cls, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    /** The next activity the app started, and the ones it leads to. */
    public static Activity next() {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
