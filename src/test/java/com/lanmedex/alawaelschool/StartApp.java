package com.lanmedex.alawaelschool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (README): starts the stand-in API, launches the manifest's launcher
 * activity, follows the activities it starts to the one that stays, prints its name and saves a
 * picture of its screen to target/screen.png. With -Duser and -Dpassword it then signs in with
 * them and does the same for the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.api();
        Activity a = Host.launch();
        String user = System.getProperty("user");
        // Signs in only with -Duser and a screen that has the sign-in button.
        if (user != null && a.findViewById(R.id.sign_in_button) != null) {
            ((EditText) a.findViewById(R.id.username)).setText(user);
            ((EditText) a.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            a.findViewById(R.id.sign_in_button).performClick();
            // a is reassigned below, so the lambda needs this final copy.
            final Activity login = a;
            Host.await(() -> login.isFinishing());
            Activity after = Host.next();
            // With no next activity, the sign-in screen stays the one pictured.
            if (after != null) {
                a = after;
            }
        }
        final Activity shown = a;
        // Waits for the rv list's first row; a screen without that list passes at once.
        Host.await(() -> {
            RecyclerView list = (RecyclerView) shown.findViewById(R.id.rv);
            return list == null || list.getChildCount() > 0;
        });
        View decor = a.getWindow().getDecorView();
        // At w360dp-h640dp-xhdpi (density 2) this is about 720 by 1280 pixels; the NATIVE graphics
        // mode is what makes draw fill real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: " + a.getClass().getName() + " shown, picture: " + png.getAbsolutePath());
    }
}
