/*
 * Walks each main-screen section for a signed-in parent against the test school server. It covers
 * the lists each section fills, what it caches for offline use, taps that open detail screens,
 * pull to refresh and poll voting. open signs in and launches at a drawer item. list waits for a
 * section's RecyclerView, searching nested fragment managers so that lists inside tabs are
 * reached. cards turns each row into "text / date", so whole lists compare as arrays. Offline runs
 * call Host.online(false) and launch again, expecting the cached rows plus the no_net toast;
 * SchoolApi's seenBy and votesFor read back what the app sent.
 */
package com.lanmedex.alawaelschool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.RadioButton;

import com.lanmedex.alawaelschool.Activity.AnswerActivity;
import com.lanmedex.alawaelschool.Activity.ContentImageActivity;
import com.lanmedex.alawaelschool.Activity.ContentTextActivity;
import com.lanmedex.alawaelschool.Activity.ExamActivity;
import com.lanmedex.alawaelschool.Adapter.RequestURL;
import com.lanmedex.alawaelschool.Fragment.NoteFragment;
import com.lanmedex.alawaelschool.Tabs.AbsenceFragment;
import com.lanmedex.alawaelschool.Tabs.ExamFragment;
import com.lanmedex.alawaelschool.Tabs.LateFragment;
import com.lanmedex.alawaelschool.UI.Animation.ScaleInAnimatorAdapter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolApi;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    @Before
    public void api() {
        Host.api();
    }

    /** The main screen of a signed-in parent, at one drawer item's section. */
    static Activity open(String name, String guid, int item) {
        Host.login(name, guid);
        Activity start = Host.launch();
        // The launch already shows news, so only other items are chosen from the drawer.
        if (item != R.id.nav_news) {
            MainScreenTest.choose(start, item);
        }
        return start;
    }

    /** The list of a section (or of a tab in it) once it shows rows. */
    static RecyclerView list(Activity start, Class<? extends Fragment> section) {
        // A one-slot array lets the lambda store the list it found, since a lambda cannot assign a
        // local variable.
        RecyclerView[] list = new RecyclerView[1];
        // A list counts as shown only once it has an adapter and at least two laid-out children;
        // the lists checked here hold two rows each.
        Host.await(() -> (list[0] = find(((AppCompatActivity) start).getSupportFragmentManager(), section)) != null
                && list[0].getAdapter() != null && list[0].getChildCount() >= 2);
        // The await's result is not checked. A list that was never found becomes this error, while
        // a found list with fewer rows is returned as it is.
        if (list[0] == null) {
            throw new AssertionError(section + " not shown");
        }
        return list[0];
    }

    /**
     * The search is depth first. A fragment of the wanted class yields its rv view, and any other
     * added fragment is searched through its child fragment manager, which is how tab fragments
     * inside a section's pager are found. The first non-null match wins, and the result is null if
     * nothing matches.
     */
    static RecyclerView find(FragmentManager fragments, Class<? extends Fragment> section) {
        for (Fragment f : fragments.getFragments()) {
            RecyclerView list = section.isInstance(f) && f.getView() != null ? f.getView().findViewById(R.id.rv)
                    : f.isAdded() ? find(f.getChildFragmentManager(), section) : null;
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** A pull to refresh on a list, through its SwipeRefreshLayout's own listener. */
    static void refresh(RecyclerView list) throws Exception {
        // Reflection reads SwipeRefreshLayout's private listener and calls it, which runs the
        // section's refresh code without a swipe gesture. The list's parent must be the
        // SwipeRefreshLayout.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getParent())).onRefresh();
    }

    /** Two pulls to refresh, each once its list is shown again. */
    static void refreshTwice(RecyclerView list) throws Exception {
        for (int i = 0; i < 2; i++) {
            // A refresh shows up as a new adapter object with exactly two rows again. Waiting for
            // it before the second pull keeps the two requests apart.
            Object before = list.getAdapter();
            refresh(list);
            assertTrue(Host.await(() -> list.getAdapter() != before && list.getChildCount() == 2));
        }
    }

    static RecyclerView list(Activity start) {
        // The search uses the class of the fragment in container_body. It therefore suits sections
        // whose rv sits in their own view, not lists inside tabs.
        return list(start, ((AppCompatActivity) start).getSupportFragmentManager()
                .findFragmentById(R.id.container_body).getClass());
    }

    static String[] cards(RecyclerView list) {
        // There is one entry per adapter item: the feed text and its date, joined by " / ".
        String[] titles = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = Host.text(list, i, R.id.textViewFeed) + " / " + Host.text(list, i, R.id.textViewDate);
        }
        return titles;
    }

    @Test
    public void newsListIsCachedShownOfflineAndRefreshed() throws Exception {
        Activity start = open("Sami Haddad", Host.SAMI, R.id.nav_news);
        RecyclerView list = list(start);
        String[] online = {"Science fair / 2026-11-25", "Winter holiday / 2026-12-01"};
        assertArrayEquals(online, cards(list));

        // Each of two refreshes in a row must bring the same two rows back.
        refreshTwice(list);

        // The offline relaunch shows rows from the cache the online load filled, along with the
        // no_net toast.
        Host.online(false);
        Activity again = Host.launch();
        // list(again) waits on the new screen rather than reusing the old list.
        assertArrayEquals(online, cards(list(again)));
        assertEquals(again.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsTapOpensTheImageOrTheTextScreen() {
        Activity start = open("Sami Haddad", Host.SAMI, R.id.nav_news);
        RecyclerView list = list(start);
        // Row 0 has an image, so the tap opens the image screen with the image file appended to
        // PHOTO_IMG_NEWS. Row 1 opens the text screen with the news text instead.
        Host.tap(list, 0);
        Intent image = shadowOf(start).getNextStartedActivity();
        assertEquals(ContentImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(RequestURL.PHOTO_IMG_NEWS + "n1.png", image.getStringExtra("img_url"));
        Host.tap(list, 1);
        Intent text = shadowOf(start).getNextStartedActivity();
        assertEquals(ContentTextActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("The winter holiday starts on the 24th of December.", text.getStringExtra("news"));
    }

    @Test
    public void adviceShowsTheParentsOwnCardsAndOpensTheImageScreen() throws Exception {
        // Signed in as Host.LINA, so the advice list holds only that parent's cards, not those
        // shown to Host.SAMI.
        Activity start = open("Lina Khoury", Host.LINA, R.id.nav_advice);
        RecyclerView list = list(start);
        assertArrayEquals(new String[]{"Reading at home / 2026-10-08", "Screen time / 2026-10-22"}, cards(list));
        refreshTwice(list);
        // The tap on the second card opens its image, and the null check after it shows that one
        // tap starts exactly one screen.
        Host.tap(list, 1);
        Intent image = shadowOf(start).getNextStartedActivity();
        assertEquals(ContentImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(RequestURL.PHOTO_IMG_ADVICE + "a1.png", image.getStringExtra("img_url"));
        assertNull("one tap, one screen", shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void answerThatComesAfterTheParentLeftTheSectionIsDropped() throws Exception {
        // Each row holds a drawer item, the fragment that holds its list and the request name that
        // Host.finishedRequests reports.
        Object[][] sections = {{R.id.nav_note, NoteFragment.class, "note"}, {R.id.nav_attendee, LateFragment.class, "late"}};
        for (Object[] section : sections) {
            Activity start = open("Sami Haddad", Host.SAMI, (int) section[0]);
            // The set is taken before the refresh, so the later check sees this section's request
            // finish.
            Set<String> done = Host.finishedRequests();
            refresh(list(start, (Class<? extends Fragment>) section[1]));
            // The parent leaves for news before the refresh is answered. The test needs that
            // request to complete after its fragment is gone.
            MainScreenTest.choose(start, R.id.nav_news);
            assertTrue(Host.await(() -> done.contains(section[2])));
        }
    }

    @Test
    public void notesAreCachedAndShownWhenTheServerAnswersStatusFalse() {
        String[] notes = {"Sami did very well in reading this week / 2026-11-03", "Please sign the homework diary / 2026-11-21"};
        // The known GUID loads and caches the notes first, so the unknown one finds them in the
        // cache.
        assertArrayEquals(notes, cards(list(open("Sami Haddad", Host.SAMI, R.id.nav_note))));
        // a GUID the server does not know: status false, the cached notes stay
        assertArrayEquals(notes, cards(list(open("Nobody", "no-such-guid", R.id.nav_note))));
    }

    @Test
    public void messagesAreCachedAndShownOffline() {
        String[] messages = {"Your meeting with the class teacher is confirmed / 2026-11-16", "Photos of the trip are ready / 2026-11-29"};
        // The online load fills the cache that the offline launch reads.
        assertArrayEquals(messages, cards(list(open("Lina Khoury", Host.LINA, R.id.nav_massage))));
        Host.online(false);
        Activity start = open("Lina Khoury", Host.LINA, R.id.nav_massage);
        assertArrayEquals(messages, cards(list(start)));
        assertEquals(start.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attendanceShowsAbsenceAndLateTabsAndCachesThem() {
        String[] absence = {"Absent: Sunday, no excuse given / 2026-11-01", "Absent: Wednesday, sick leave / 2026-11-18"};
        String[] late = {"Late 10 minutes, first lesson / 2026-10-12", "Late 25 minutes, bus delay / 2026-11-09"};
        Activity start = open("Sami Haddad", Host.SAMI, R.id.nav_attendee);
        TabLayout tabs = start.findViewById(R.id.tabs);
        ViewPager pages = start.findViewById(R.id.viewPager);
        // Attendance has two tabs, absence then late, and both lists are filled even though only
        // one page is on screen.
        assertEquals(2, tabs.getTabCount());
        assertArrayEquals(absence, cards(list(start, AbsenceFragment.class)));
        assertArrayEquals(late, cards(list(start, LateFragment.class)));
        // Moving the pager to page 1 must also select tab 1 and still be there after the await.
        pages.setCurrentItem(1);
        Host.await(() -> true);
        assertEquals("a swipe stays on its page", 1, pages.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).select();
        assertEquals(0, pages.getCurrentItem());

        MainScreenTest.choose(start, R.id.nav_news);
        // Counting the activity's fragments shows the section was replaced, not stacked under
        // news.
        assertEquals("the tabs leave with their section", 1, ((AppCompatActivity) start).getSupportFragmentManager().getFragments().size());
        // Coming back rebuilds both tabs with the same rows.
        MainScreenTest.choose(start, R.id.nav_attendee);
        assertArrayEquals(absence, cards(list(start, AbsenceFragment.class)));
        assertArrayEquals(late, cards(list(start, LateFragment.class)));
        // Offline, a new launch fills both tabs from the cache.
        Host.online(false);
        start = open("Sami Haddad", Host.SAMI, R.id.nav_attendee);
        assertArrayEquals(absence, cards(list(start, AbsenceFragment.class)));
        assertArrayEquals(late, cards(list(start, LateFragment.class)));
    }

    @Test
    public void quizzesAndExamsListAndAnExamShowsItsMarks() throws Exception {
        Activity start = open("Sami Haddad", Host.SAMI, R.id.nav_quiz);
        // The quiz tab shares its simple name with Fragment.QuizFragment, so it is written out in
        // full.
        assertArrayEquals(new String[]{"Maths quiz, chapter 3 / 2026-12-14", "Science quiz, plants / 2026-12-16"},
                cards(list(start, com.lanmedex.alawaelschool.Tabs.QuizFragment.class)));
        RecyclerView exams = list(start, ExamFragment.class);
        // Exam rows have no date, so each card ends in " / ".
        assertArrayEquals(new String[]{"First term exams / ", "Mid-year exams / "}, cards(exams));
        // Once the exams list shows, seenBy(Host.SAMI, "4") must come to hold both exam ids, 21
        // and 22.
        assertTrue(Host.await(() -> SchoolApi.seenBy(Host.SAMI, "4").containsAll(java.util.Arrays.asList("21", "22"))));
        assertTrue(exams.getAdapter() instanceof ScaleInAnimatorAdapter);

        refreshTwice(exams);
        // Tapping the first exam starts ExamActivity with its id, "21".
        Host.tap(exams, 0);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("21", intent.getStringExtra("ID"));
        assertNull("one tap, one screen", shadowOf(start).getNextStartedActivity());
        // The exam screen is opened from that intent. Its marks list shows two subjects, each with
        // a name, the top mark and the mark given.
        Activity exam = Host.open(intent);
        RecyclerView marks = exam.findViewById(R.id.rv);
        Host.await(() -> marks.getChildCount() == 2);
        assertEquals("Maths", Host.text(marks, 0, R.id.txtMarkName));
        assertEquals("100", Host.text(marks, 0, R.id.txtMarkHigh));
        assertEquals("91", Host.text(marks, 0, R.id.txtMark));
        assertEquals("Arabic", Host.text(marks, 1, R.id.txtMarkName));
    }

    /**
     * findViewByPosition only returns rows that are laid out, so callers first wait through
     * answers().
     */
    static RadioButton answer(Activity answers, int position) {
        return ((RecyclerView) answers.findViewById(R.id.rvAns)).getLayoutManager().findViewByPosition(position).findViewById(R.id.rba);
    }

    static Activity answers(Intent intent) {
        Activity answers = Host.open(intent);
        RecyclerView list = answers.findViewById(R.id.rvAns);
        // The wait ends once at least two rows exist and every adapter item has a view, so
        // answer() can reach any position.
        Host.await(() -> list.getChildCount() >= 2 && list.getChildCount() == list.getAdapter().getItemCount());
        return answers;
    }

    @Test
    public void pollVoteIsSentMarkedAndNotGivenTwice() throws Exception {
        Activity start = open("Sami Haddad", Host.SAMI, R.id.nav_vote);
        RecyclerView questions = list(start);
        assertArrayEquals(new String[]{"Which day suits the school trip? / 2026-11-10", "Should the school day start at 8? / 2026-11-12"},
                cards(questions));
        refreshTwice(questions);
        Host.tap(questions, 0);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), intent.getComponent().getClassName());
        // The first question's id, "91", is passed as quesID.
        assertEquals("91", intent.getStringExtra("quesID"));
        assertNull("one tap, one screen", shadowOf(start).getNextStartedActivity());

        Activity answers = answers(intent);
        Button vote = answers.findViewById(R.id.btn_vote);
        assertEquals("Thursday", Host.text(answers.findViewById(R.id.rvAns), 0, R.id.textViewAnswer));
        assertTrue(vote.isEnabled());
        assertTrue(answer(answers, 1).isEnabled());
        // a tap on an answer's text chooses it as a tap on its button does; a second tap keeps it
        ((RecyclerView) answers.findViewById(R.id.rvAns)).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.textViewAnswer).performClick();
        // Tapping the second answer unchecks the first one.
        answer(answers, 1).performClick();
        assertFalse(answer(answers, 0).isChecked());
        // A repeat tap leaves the answer checked rather than toggling it off.
        answer(answers, 1).performClick();
        assertTrue(answer(answers, 1).isChecked());
        // The vote must disable the button and add one server vote for answer id "912". The chosen
        // answer then ends checked and disabled.
        vote.performClick();
        assertTrue(Host.await(() -> !vote.isEnabled() && SchoolApi.votesFor("912") == 1));
        Host.await(() -> answer(answers, 1).isChecked());
        assertTrue(answer(answers, 1).isChecked());
        assertFalse(answer(answers, 1).isEnabled());

        // opened again: the server's answer marks the choice and voting stays off
        Activity again = answers(intent);
        // The server's answer can arrive after the rows show, so the check waits for it.
        Host.await(() -> answer(again, 1).isChecked());
        assertTrue(answer(again, 1).isChecked());
        assertFalse(answer(again, 0).isChecked());
        assertFalse(((Button) again.findViewById(R.id.btn_vote)).isEnabled());
    }

    @Test
    public void choiceOnAnotherQuestionAndAVoteTheServerRefuses() {
        Activity start = open("Lina Khoury", Host.LINA, R.id.nav_vote);
        RecyclerView questions = list(start);
        Host.tap(questions, 0);
        // The first question's answer screen stays open while the second one opens, and a choice
        // made on one does not clear the other.
        Activity three = answers(shadowOf(start).getNextStartedActivity());
        answer(three, 2).performClick();
        Host.tap(questions, 1);
        Activity answers = answers(shadowOf(start).getNextStartedActivity());
        answer(answers, 0).performClick();
        assertTrue(answer(answers, 0).isChecked());
        assertTrue(answer(three, 2).isChecked());

        // The static is changed after both screens are open, so the vote goes out with it.
        AnswerActivity.STU_ID = "no-such-guid"; // the server no longer knows the session the screen holds
        // The set is taken before the click, so the wait can see both the answer request and the
        // question request that follows it finish.
        Set<String> done = Host.finishedRequests();
        answers.findViewById(R.id.btn_vote).performClick();
        assertTrue(Host.await(() -> done.containsAll(Arrays.asList("answer", "question"))));
        // After the refusal the choice is cleared, and the server holds no vote for answer id
        // "941".
        assertFalse(answer(answers, 0).isChecked());
        assertEquals(0, SchoolApi.votesFor("941"));
    }

    @Test
    public void pollAnswersOfflineAreReadOnly() {
        Activity start = open("Lina Khoury", Host.LINA, R.id.nav_vote);
        RecyclerView questions = list(start);
        Host.tap(questions, 1);
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Online, the answers are enabled. The same intent is kept so it can be reopened offline.
        assertTrue(answer(answers(intent), 0).isEnabled());
        Host.online(false);
        // Offline, the cached answers still show, but the answer and the vote button are off and
        // the no_net toast appears.
        Activity answers = answers(intent);
        assertEquals("Yes", Host.text(answers.findViewById(R.id.rvAns), 0, R.id.textViewAnswer));
        assertFalse(answer(answers, 0).isEnabled());
        assertFalse(((Button) answers.findViewById(R.id.btn_vote)).isEnabled());
        assertEquals(answers.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }
}
