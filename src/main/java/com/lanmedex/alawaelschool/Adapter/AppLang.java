/*
 * Switches the app's display language: setLang builds a Locale from the given code, puts it into
 * the resources configuration, restarts MainActivity and stores the code through
 * SessionManagement. getLang reads that stored code back.
 */
package com.lanmedex.alawaelschool.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lanmedex.alawaelschool.Activity.MainActivity;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;

import java.util.Locale;

public class AppLang {

    static Locale Language;

    public static void setLang(Context context, String Lang,SessionManagement sessionManagement) {
        Language = new Locale(Lang);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = Language;
        res.updateConfiguration(conf, dm);


        // The restart lets screens be rebuilt with the new locale; FLAG_ACTIVITY_NEW_TASK is
        // required because the passed context may not be an Activity.
        Intent reload = new Intent(context, MainActivity.class);
        reload.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(reload);

        sessionManagement.setResLang(Lang);
    }

    public static String getLang(SessionManagement sessionManagement) {
        return sessionManagement.getResLang();
    }
}
