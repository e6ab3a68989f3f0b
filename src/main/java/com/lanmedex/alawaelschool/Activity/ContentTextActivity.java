/*
 * Shows one news item passed in by the launching intent: its date, title and body go into three
 * text views, the title and body in the font loaded from the app assets, and the title also
 * becomes the screen title. The toolbar acts as the action bar, and its up arrow runs the normal
 * back behaviour.
 */
package com.lanmedex.alawaelschool.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lanmedex.alawaelschool.Adapter.ConnectionDetector;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.R;

public class ContentTextActivity extends AppCompatActivity {
    Toolbar mToolbar;
    Context context;
    Typeface mTypeFace;
    TextView textViewDate , textViewFeed     ,textViewContent  ;
    SessionManagement session;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_text);

        context = getApplicationContext();
        session = new SessionManagement(context);
        connectionDetector = new ConnectionDetector(context);

        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/flat.ttf");

        //Text view Date
        textViewDate = (TextView) findViewById(R.id.textViewDate);
        // getExtras() returns null when the intent was started without extras, so this screen
        // needs the launcher to supply the "date", "title" and "news" keys.
        textViewDate.setText(getIntent().getExtras().getString("date"));

        //text view Title
        textViewFeed = (TextView) findViewById(R.id.textViewFeed);
        textViewFeed.setText(getIntent().getExtras().getString("title"));
        textViewFeed.setTypeface(mTypeFace);

        //text view News
        textViewContent = (TextView) findViewById(R.id.textViewContent);
        textViewContent.setText(getIntent().getExtras().getString("news"));
        textViewContent.setTypeface(mTypeFace);


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        //start -------- Tool bar --------
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The action bar elevation is set through the support library on every version, while the
        // toolbar view itself gets an elevation only from Lollipop on, the first release where
        // View.setElevation exists.
        getSupportActionBar().setElevation(10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(10);
        }
        setTitle(getIntent().getExtras().getString("title"));
        // end --------  Tool bar  --------
        // Toolbar
        setSupportActionBar(mToolbar);
        // The up arrow is handled here rather than in an options menu, so tapping it leaves this
        // screen just as the back key does.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
}
