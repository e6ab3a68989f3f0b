package com.lanmedex.alawaelschool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.lanmedex.alawaelschool.Activity.AboutActivity;
import com.lanmedex.alawaelschool.Activity.MapsSchoolActivity;
import com.lanmedex.alawaelschool.Activity.SchoolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks the school, about and map screens through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The installer's part: below SDK 23 the manifest's permissions are granted at install. */
    @Before
    public void install() {
        // Runs before each test. numbersDoNotDialWithoutTheCallPermission revokes the permission
        // again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    static SupportMapFragment map(Activity a) {
        return (SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.map);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view and returns the activity that started, if any. getNextStartedActivity consumes
     * that intent and gives null when nothing started.
     */
    static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void schoolScreenDialsItsNumbersBesideTheMap() {
        Activity a = Robolectric.buildActivity(SchoolActivity.class).setup().get();
        assertEquals(a.getString(R.string.school_name), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(a.getString(R.string.phone_1), text(a, R.id.phone_1));
        Typeface font = ((TextView) a.findViewById(R.id.phone_3)).getTypeface();
        assertNotNull(font);
        // The map is a third of the screen height, using integer division; for example, 1920 gives
        // 640.
        assertEquals(a.getWindowManager().getDefaultDisplay().getHeight() / 3, map(a).getView().getLayoutParams().height);

        Intent dial = tap(a, R.id.phone_2);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + a.getString(R.string.phone_2), dial.getDataString());
        // The phone_3 icon dials the same number as the phone_3 text.
        assertEquals("tel:" + a.getString(R.string.phone_3), tap(a, R.id.imgPhone_3).getDataString());
    }

    @Test
    public void numbersDoNotDialWithoutTheCallPermission() {
        // Denied after the @Before grant, so the taps below start nothing and tap returns null.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        Activity a = Robolectric.buildActivity(SchoolActivity.class).setup().get();
        assertNull(tap(a, R.id.phone_1));
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertNull(tap(about, R.id.imgPhone_2));
    }

    @Test
    public void aboutScreenShowsTheCompanyAndOpensDialerBrowserAndEmail() {
        Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(a.getString(R.string.com_name), text(a, R.id.txtComName));
        // The version shown must be exactly "1.0".
        assertEquals("1.0", text(a, R.id.ver));
        assertNotNull(map(a).getView());

        assertEquals("tel:" + a.getString(R.string.phone_1), tap(a, R.id.imgPhone_1).getDataString());
        Intent web = tap(a, R.id.website);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.company-site.example/", web.getDataString());

        // The email goes through a chooser, and the mail intent itself travels in EXTRA_INTENT.
        Intent chooser = tap(a, R.id.email);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The message/rfc822 type limits the chooser to mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{a.getString(R.string.com_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void schoolMapOpensWithItsMap() {
        Activity a = Robolectric.buildActivity(MapsSchoolActivity.class).setup().get();
        assertNotNull(map(a).getView());
    }
}
