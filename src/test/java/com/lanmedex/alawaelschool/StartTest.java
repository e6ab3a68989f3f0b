/*
 * Launches the app through Host.launch under Robolectric and checks that the activity it returns
 * is MainActivity, with username and password text fields, a sign-in button and a loadable
 * fonts/flat.ttf asset.
 */
package com.lanmedex.alawaelschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;

import com.lanmedex.alawaelschool.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserReachesTheLoginScreenFromTheLauncher() {
        Activity a = Host.launch();
        assertEquals(MainActivity.class, a.getClass());
        assertTrue(a.findViewById(R.id.username) instanceof EditText);
        assertTrue(a.findViewById(R.id.password) instanceof EditText);
        // Compares against the sign_in string resource rather than a literal, so the check follows
        // whatever text the resources give that button.
        assertEquals(a.getString(R.string.sign_in), ((Button) a.findViewById(R.id.sign_in_button)).getText().toString());
        assertNotNull(Typeface.createFromAsset(a.getAssets(), "fonts/flat.ttf"));
    }
}
