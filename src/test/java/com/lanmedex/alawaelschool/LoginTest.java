/*
 * Tests the login screen through its form. Each test fills the username and password fields and
 * clicks sign in through signIn. It then checks the outcome in the latest toast or dialog, in the
 * next started activity, or in a fresh SessionManagement read of the saved session. Setup calls
 * Host.api() and then Host.launch(), and the form lookups use the activity that launch returns.
 */
package com.lanmedex.alawaelschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmedex.alawaelschool.Activity.StartActivity;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    Activity login;

    @Before
    public void launch() {
        Host.api();
        login = Host.launch();
    }

    /**
     * Both fields are set before the click, so the button's handler reads the values given here.
     * An empty string leaves a field blank.
     */
    void signIn(String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    /**
     * A new SessionManagement on each call reads back whatever the app saved after the click, not
     * a value held since setup.
     */
    SessionManagement session() {
        return new SessionManagement(RuntimeEnvironment.getApplication());
    }

    @Test
    public void parentSignsInAndTheMainScreenShowsTheirName() {
        signIn("lina", "lina2026");
        // Success shows up as the login screen finishing. The await's result is asserted, so the
        // test fails if that never comes to hold.
        assertTrue(Host.await(() -> login.isFinishing()));
        Activity start = Host.next();
        assertEquals(StartActivity.class, start.getClass());
        NavigationView nav = start.findViewById(R.id.nav_view);
        assertEquals("Lina Khoury", ((TextView) nav.getHeaderView(0).findViewById(R.id.txtName)).getText().toString());
        assertTrue(session().isLoggedIn());
        assertEquals(Host.LINA, session().getGUID());
    }

    @Test
    public void wrongPasswordShowsErrNamePass() {
        signIn("sami", "lina2026");
        // The toast text is compared inside the await, so the check keeps up with a server answer
        // that arrives after the click has returned.
        assertTrue(Host.await(() -> login.getString(R.string.err_name_pass).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void emptyFieldShowsFillDataAndSendsNothing() {
        signIn("sami", "");
        // The check is made at once, with no await: an empty field is caught before any request,
        // so the toast is already there.
        assertEquals(login.getString(R.string.fill_data), ShadowToast.getTextOfLatestToast());
        assertNull("no request, no progress dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineOpensTheConnectionSettings() {
        // With the network off, the click starts the wireless settings screen instead of signing
        // in.
        Host.online(false);
        signIn("sami", "sami2026");
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
        assertFalse(session().isLoggedIn());
    }
}
