package com.lanmedex.alawaelschool.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanmedex.alawaelschool.Adapter.AppLang;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;

/**
 * The launcher, also opened by a push's notification: applies the saved language, which goes on
 * to the login screen (and from there to the main screen for a logged-in user).
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManagement session = new SessionManagement(getApplicationContext());
        // Has no view of its own and finishes at once, so back from the next screen skips it.
        AppLang.setLang(this, AppLang.getLang(session), session);
        finish();
    }
}
