package com.lanmedex.alawaelschool.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanmedex.alawaelschool.Adapter.AppLang;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.Fragment.AdviceFragment;
import com.lanmedex.alawaelschool.Fragment.AttendeeFragment;
import com.lanmedex.alawaelschool.Fragment.MassageFragment;
import com.lanmedex.alawaelschool.Fragment.NewsFragment;
import com.lanmedex.alawaelschool.Fragment.NoteFragment;
import com.lanmedex.alawaelschool.Fragment.QuizFragment;
import com.lanmedex.alawaelschool.Fragment.VotingFragment;
import com.lanmedex.alawaelschool.R;

/**
 * Main screen after login: a drawer that opens each section and screen, with the user's name and
 * each section's unread count. A push sets TOKEN_NUM to its "Intent" number, and the next start
 * opens that section.
 */
public class StartActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Read once in onCreate and set back to -1 there, so only the first start after a push opens
     * that push's section.
     */
    public static int TOKEN_NUM = -1;

    // drawer item of each push number: 0 news, 1 advice, 2 late, 3 absence, 4 exam, 5 test,
    // 6 notes, 7 messages, 8 polls
    private static final int[] TOKEN_ITEMS = {R.id.nav_news, R.id.nav_advice, R.id.nav_attendee,
            R.id.nav_attendee, R.id.nav_quiz, R.id.nav_quiz, R.id.nav_note, R.id.nav_massage, R.id.nav_vote};

    Toolbar mToolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    SessionManagement session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        session = new SessionManagement(getApplicationContext());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.txtName)).setText(session.getUsername());

        // A number outside 0..8 would index past TOKEN_ITEMS. Any such number, and the default -1,
        // opens news.
        if (TOKEN_NUM >= 0 && TOKEN_NUM < TOKEN_ITEMS.length) {
            openSection(TOKEN_ITEMS[TOKEN_NUM], TOKEN_NUM);
        } else {
            openSection(R.id.nav_news, -1);
        }
        // Reset after use so a later onCreate, such as after rotation, opens news and not the
        // push's section again.
        TOKEN_NUM = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the counts on every return to the screen, not just at creation.
        showCounts();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Closes the drawer for every item, including those that start another screen or finish
        // this one.
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_school) {
            startActivity(new Intent(this, SchoolActivity.class));
        } else if (id == R.id.nav_map) {
            startActivity(new Intent(this, MapsSchoolActivity.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.nav_lang) {
            // Toggles the language. Any saved value other than "ar" switches to "ar". This screen
            // then finishes, so it is not left showing the old language.
            AppLang.setLang(this, AppLang.getLang(session).equals("ar") ? "en" : "ar", session);
            finish();
        } else if (id == R.id.nav_logout) {
            session.logoutUser();
            finish();
        } else {
            // Every other item is treated as a section; an id openSection does not know opens
            // news.
            openSection(id, -1);
        }
        return true;
    }

    /**
     * Shows the section of a drawer item, sets the toolbar title to it and its unread count back
     * to 0. token is the push number that picks the tab of the attendance and quiz sections.
     */
    private void openSection(int itemId, int token) {
        Fragment fragment;
        int title;
        if (itemId == R.id.nav_advice) {
            fragment = new AdviceFragment();
            title = R.string.nav_item_advice;
            session.setPrefAdvice("0");
        } else if (itemId == R.id.nav_note) {
            fragment = new NoteFragment();
            title = R.string.nav_item_note;
            session.setPrefNote("0");
        } else if (itemId == R.id.nav_massage) {
            fragment = new MassageFragment();
            title = R.string.nav_item_massage;
            session.setPrefMassage("0");
        } else if (itemId == R.id.nav_vote) {
            fragment = new VotingFragment();
            title = R.string.nav_item_vote;
            session.setPrefVote("0");
        } else if (itemId == R.id.nav_attendee) {
            // Set before the fragment is made, because this static picks its tab. It is -1 when
            // the section is opened from the drawer.
            AttendeeFragment.TOKEN_NUM = token;
            fragment = new AttendeeFragment();
            title = R.string.nav_item_attendee;
            // The section holds both the absence and the late tabs, so both counts are cleared.
            session.setPrefAbsence("0");
            session.setPrefLate("0");
        } else if (itemId == R.id.nav_quiz) {
            QuizFragment.TOKEN_NUM = token;
            fragment = new QuizFragment();
            title = R.string.nav_item_quiz;
            session.setPrefTest("0");
            session.setPrefExam("0");
        } else {
            // Unknown ids fall back to news, and itemId is rewritten so the checked drawer item
            // matches what is shown.
            itemId = R.id.nav_news;
            fragment = new NewsFragment();
            title = R.string.nav_item_home;
            session.setPrefNews("0");
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        getSupportActionBar().setTitle(title);
        navigationView.setCheckedItem(itemId);
        // Redrawn after the counts above are cleared, so the opened section loses its "(n)" at
        // once.
        showCounts();
    }

    private void showCounts() {
        Menu menu = navigationView.getMenu();
        showCount(menu, R.id.nav_news, R.string.nav_item_home, session.getPrefNews());
        showCount(menu, R.id.nav_advice, R.string.nav_item_advice, session.getPrefAdvice());
        showCount(menu, R.id.nav_attendee, R.string.nav_item_attendee, session.getPrefAbsence(), session.getPrefLate());
        showCount(menu, R.id.nav_quiz, R.string.nav_item_quiz, session.getPrefTest(), session.getPrefExam());
        showCount(menu, R.id.nav_note, R.string.nav_item_note, session.getPrefNote());
        showCount(menu, R.id.nav_massage, R.string.nav_item_massage, session.getPrefMassage());
        showCount(menu, R.id.nav_vote, R.string.nav_item_vote, session.getPrefVote());
    }

    /**
     * Sums the counts and adds " (sum)" to the title when the sum is above 0; for example, "2" and
     * "3" give title + " (5)". Each count must be a decimal integer string, because null or other
     * text makes parseInt throw NumberFormatException. A total of 0 or less shows the bare title.
     */
    private void showCount(Menu menu, int itemId, int title, String... counts) {
        int count = 0;
        for (String c : counts) {
            count += Integer.parseInt(c);
        }
        menu.findItem(itemId).setTitle(count > 0 ? getString(title) + "  (" + count + ")" : getString(title));
    }
}
