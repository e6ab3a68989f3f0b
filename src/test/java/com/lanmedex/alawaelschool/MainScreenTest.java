/*
 * Tests the main screen a signed-in parent reaches. Setup calls Host.api() and stores a session
 * through Host.login, and each test then launches through Host.launch and works the navigation
 * drawer. Small static helpers pick a drawer item and read back the fragment in container_body,
 * the action bar title and a menu item's title; PushTest and SectionsTest reuse them. Tests cover
 * the section and title behind each item, unread counts shown on items, the static TOKEN_NUM that
 * sends a launch to a section's second tab, the language switch and log out.
 */
package com.lanmedex.alawaelschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.lanmedex.alawaelschool.Activity.AboutActivity;
import com.lanmedex.alawaelschool.Activity.MainActivity;
import com.lanmedex.alawaelschool.Activity.MapsSchoolActivity;
import com.lanmedex.alawaelschool.Activity.SchoolActivity;
import com.lanmedex.alawaelschool.Activity.StartActivity;
import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.Fragment.AdviceFragment;
import com.lanmedex.alawaelschool.Fragment.AttendeeFragment;
import com.lanmedex.alawaelschool.Fragment.MassageFragment;
import com.lanmedex.alawaelschool.Fragment.NewsFragment;
import com.lanmedex.alawaelschool.Fragment.NoteFragment;
import com.lanmedex.alawaelschool.Fragment.QuizFragment;
import com.lanmedex.alawaelschool.Fragment.VotingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    SessionManagement session;

    @Before
    public void signedIn() {
        Host.api();
        Host.login("Sami Haddad", Host.SAMI);
        // A separate session object lets tests seed unread counts before launch and read them back
        // afterwards.
        session = new SessionManagement(RuntimeEnvironment.getApplication());
    }

    /**
     * performIdentifierAction runs the item as a tap on it would. Callers rely on the await on an
     * already-true condition to let the screen settle before they read the fragment, the title or
     * the started activity.
     */
    static void choose(Activity start, int item) {
        ((NavigationView) start.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Host.await(() -> true);
    }

    /**
     * This is null when container_body holds no fragment, so the instanceof checks on it fail
     * rather than throw.
     */
    static Object section(Activity start) {
        return ((AppCompatActivity) start).getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    static String title(Activity start) {
        return ((AppCompatActivity) start).getSupportActionBar().getTitle().toString();
    }

    static String itemTitle(Activity start, int item) {
        return ((NavigationView) start.findViewById(R.id.nav_view)).getMenu().findItem(item).getTitle().toString();
    }

    @Test
    public void signedInParentGoesFromTheLauncherToTheMainScreenAtTheNews() {
        Activity start = Host.launch();
        assertEquals(StartActivity.class, start.getClass());
        assertTrue(section(start) instanceof NewsFragment);
        assertEquals(start.getString(R.string.nav_item_home), title(start));
        // the login screen steps aside, so back from the main screen does not show it
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void drawerOpensEverySectionAndScreen() {
        Activity start = Host.launch();
        // The three arrays run in step: item i must show fragment sections[i] under title
        // titles[i]. News comes last, so the loop also checks a return to the first section from
        // another one.
        int[] items = {R.id.nav_advice, R.id.nav_note, R.id.nav_massage, R.id.nav_vote, R.id.nav_attendee, R.id.nav_quiz, R.id.nav_news};
        int[] titles = {R.string.nav_item_advice, R.string.nav_item_note, R.string.nav_item_massage, R.string.nav_item_vote,
                R.string.nav_item_attendee, R.string.nav_item_quiz, R.string.nav_item_home};
        Class<?>[] sections = {AdviceFragment.class, NoteFragment.class, MassageFragment.class, VotingFragment.class,
                AttendeeFragment.class, QuizFragment.class, NewsFragment.class};
        for (int i = 0; i < items.length; i++) {
            choose(start, items[i]);
            assertEquals(sections[i], section(start).getClass());
            assertEquals(start.getString(titles[i]), title(start));
        }
        // These three items start activities rather than swapping the fragment, so each check
        // reads the class of the next started intent.
        int[] screens = {R.id.nav_school, R.id.nav_map, R.id.nav_about};
        Class<?>[] activities = {SchoolActivity.class, MapsSchoolActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            choose(start, screens[i]);
            assertEquals(activities[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unreadCountShowsAndIsClearedWhenTheSectionOpens() {
        // Two absences and one late are seeded before launch. The attendance item shows their sum,
        // 2 + 1 = 3, as "  (3)" after its title, while news has no count and keeps its plain
        // title.
        session.setPrefAbsence("2");
        session.setPrefLate("1");
        Activity start = Host.launch();
        assertEquals(start.getString(R.string.nav_item_attendee) + "  (3)", itemTitle(start, R.id.nav_attendee));
        assertEquals(start.getString(R.string.nav_item_home), itemTitle(start, R.id.nav_news));

        // Opening the section drops the suffix and writes both counts back as "0".
        choose(start, R.id.nav_attendee);
        assertEquals(start.getString(R.string.nav_item_attendee), itemTitle(start, R.id.nav_attendee));
        assertEquals("0", session.getPrefAbsence());
        assertEquals("0", session.getPrefLate());
    }

    @Test
    public void pushNumberOpensItsSectionAndTab() {
        // TOKEN_NUM is a static that launch reads. 2 leads to the attendance section on its second
        // page (index 1), and the launch sets it back to -1 so a later launch is not redirected
        // again.
        StartActivity.TOKEN_NUM = 2;
        Activity start = Host.launch();
        assertTrue(section(start) instanceof AttendeeFragment);
        assertEquals(1, ((ViewPager) start.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(-1, StartActivity.TOKEN_NUM);
        ((TabLayout) start.findViewById(R.id.tabs)).getTabAt(0).select();
        // Selecting tab 0 moves the pager back to page 0, so tabs and pager stay linked.
        assertEquals(0, ((ViewPager) start.findViewById(R.id.viewPager)).getCurrentItem());

        // 4 leads to the quiz section, again on its second page.
        StartActivity.TOKEN_NUM = 4;
        start = Host.launch();
        assertTrue(section(start) instanceof QuizFragment);
        assertEquals(1, ((ViewPager) start.findViewById(R.id.viewPager)).getCurrentItem());
        ((TabLayout) start.findViewById(R.id.tabs)).getTabAt(0).select();
        assertEquals(0, ((ViewPager) start.findViewById(R.id.viewPager)).getCurrentItem());

        // Opening attendance from the drawer with no pending number lands on the first page, and
        // AttendeeFragment's own TOKEN_NUM reads -1.
        choose(start, R.id.nav_attendee);
        assertEquals(-1, AttendeeFragment.TOKEN_NUM);
        assertEquals(0, ((ViewPager) start.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void languageSwitchesAndSurvivesARestart() {
        Activity start = Host.launch();
        // The app starts in Arabic, so the news title is the Arabic word.
        assertEquals("الأخبار", title(start));

        // The language item finishes the screen and starts a new one in the other language, which
        // Host.next() returns.
        choose(start, R.id.nav_lang);
        assertTrue(start.isFinishing());
        start = Host.next();
        assertEquals("News", title(start));
        // A fresh launch still shows English, so the choice is stored rather than held only by the
        // finished activity.
        assertEquals("News", title(Host.launch()));

        // A second switch goes back to Arabic.
        choose(start, R.id.nav_lang);
        assertEquals("الأخبار", title(Host.next()));
    }

    @Test
    public void logOutClearsTheSessionAndShowsTheLoginScreen() {
        Activity start = Host.launch();
        choose(start, R.id.nav_logout);
        assertTrue(start.isFinishing());
        assertFalse(session.isLoggedIn());
        // peekNextStartedActivity reads the application's next intent without removing it, so
        // Host.next() below can still open the login screen from it.
        int flags = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getFlags();
        assertTrue("screens under the login screen are cleared", (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(MainActivity.class, Host.next().getClass());
    }
}
