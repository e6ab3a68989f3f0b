/*
 * Keeps the signed-in user's session and a set of per-section counters in a private preferences
 * file named "User", and returns the app to MainActivity on logout. Each getter reads one key with
 * a fixed default. Each setter writes through the one Editor created in the constructor and
 * commits at once, so separate instances share the file but each holds its own Editor. Until
 * createLoginSession runs, the name, guid and gender getters return their defaults. logoutUser
 * wipes every key, after which isLoggedIn is false and getResLang falls back to "ar".
 */
package com.lanmedex.alawaelschool.Adapter.Cookies;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanmedex.alawaelschool.Activity.MainActivity;

public class SessionManagement {

    /**
     * Boolean flag that createLoginSession sets to true and logoutUser removes; isLoggedIn reads a
     * missing flag as false.
     */
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * The section keys from here to PREF_VOTE each hold a string read with the default "0";
     * createLoginSession resets eight of them to "0", sets gender from its argument and leaves
     * vote untouched.
     */
    private static final String PREF_ABSENCE = "absence";
    private static final String PREF_ADVICE = "advice";
    private static final String PREF_EXAM = "exam";
    private static final String PREF_GENDER = "gender";
    private static final String PREF_LATE = "late";
    private static final String PREF_MASSAGE = "massage";
    private static final String PREF_NAME = "User";
    private static final String PREF_NEWS = "news";
    private static final String PREF_NOTE = "note";
    private static final String PREF_TEST = "test";
    private static final String PREF_VOTE = "vote";
    /**
     * Language code read with the default "ar"; createLoginSession leaves it alone, but logoutUser
     * clears it along with everything else.
     */
    private static final String RES_LANG = "lang";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_GUID = "guid";
    final Context context;
    final SharedPreferences pref;
    /**
     * Single editor shared by every setter, createLoginSession and logoutUser; each of those
     * commits before returning, so its staged edits are written by that same call.
     */
    final SharedPreferences.Editor editor;
    final int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionManagement(Context context) {
        this.context = context;
        // Only this app can read the file.
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public String getPrefNews() {
        return pref.getString(PREF_NEWS, "0");
    }

    public void setPrefNews(String value) {
        pref.edit().putString(PREF_NEWS, value);
        editor.putString(PREF_NEWS, value);
        // commit writes to disk synchronously on the calling thread, and its boolean success
        // result is ignored here.
        editor.commit();
    }

    public String getResLang() {
        return pref.getString(RES_LANG, "ar");
    }

    public void setResLang(String value) {
        pref.edit().putString(RES_LANG, value);
        editor.putString(RES_LANG, value);
        editor.commit();
    }

    public String getPrefNote() {
        return pref.getString(PREF_NOTE, "0");
    }

    public void setPrefNote(String value) {
        pref.edit().putString(PREF_NOTE, value);
        editor.putString(PREF_NOTE, value);
        editor.commit();
    }

    public String getPrefMassage() {
        return pref.getString(PREF_MASSAGE, "0");
    }

    public void setPrefMassage(String value) {
        pref.edit().putString(PREF_MASSAGE, value);
        editor.putString(PREF_MASSAGE, value);
        editor.commit();
    }

    public String getPrefAdvice() {
        return pref.getString(PREF_ADVICE, "0");
    }

    public void setPrefAdvice(String value) {
        pref.edit().putString(PREF_ADVICE, value);
        editor.putString(PREF_ADVICE, value);
        editor.commit();
    }

    public String getPrefLate() {
        return pref.getString(PREF_LATE, "0");
    }

    public void setPrefLate(String value) {
        pref.edit().putString(PREF_LATE, value);
        editor.putString(PREF_LATE, value);
        editor.commit();
    }

    public String getPrefAbsence() {
        return pref.getString(PREF_ABSENCE, "0");
    }

    public void setPrefAbsence(String value) {
        pref.edit().putString(PREF_ABSENCE, value);
        editor.putString(PREF_ABSENCE, value);
        editor.commit();
    }

    public String getPrefTest() {
        return pref.getString(PREF_TEST, "0");
    }

    public void setPrefTest(String value) {
        pref.edit().putString(PREF_TEST, value);
        editor.putString(PREF_TEST, value);
        editor.commit();
    }

    public String getPrefExam() {
        return pref.getString(PREF_EXAM, "0");
    }

    public void setPrefExam(String value) {
        pref.edit().putString(PREF_EXAM, value);
        editor.putString(PREF_EXAM, value);
        editor.commit();
    }

    public String getPrefVote() {
        return pref.getString(PREF_VOTE, "0");
    }

    public void setPrefVote(String value) {
        pref.edit().putString(PREF_VOTE, value);
        editor.putString(PREF_VOTE, value);
        editor.commit();
    }

    public String getPrefGender() {
        return pref.getString(PREF_GENDER, "0");
    }

    public void setPrefGender(String value) {
        pref.edit().putString(PREF_GENDER, value);
        editor.putString(PREF_GENDER, value);
        editor.commit();
    }

    /**
     * Writes the whole login state in one commit: the flag, name, guid and gender are set, and the
     * eight counters news, note, advice, massage, late, absence, test and exam go back to "0";
     * vote and lang keep their old values.
     */
    public void createLoginSession(String name, String guid, String gender) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_GUID, guid);

        editor.putString(PREF_NEWS, "0");
        editor.putString(PREF_NOTE, "0");
        editor.putString(PREF_ADVICE, "0");
        editor.putString(PREF_MASSAGE, "0");

        editor.putString(PREF_LATE, "0");
        editor.putString(PREF_ABSENCE, "0");

        editor.putString(PREF_TEST, "0");
        editor.putString(PREF_EXAM, "0");

        editor.putString(PREF_GENDER, gender);

        editor.commit();
    }

    public int getUID() {
        // Reads KEY_ID as an int with the default 0; no method in this class writes that key.
        return pref.getInt(KEY_ID, 0);
    }

    public String getUsername() {
        // Falls back to the literal "User", the same string as the file name constant, when no
        // name is stored.
        return pref.getString(KEY_NAME, PREF_NAME);
    }

    public String getGUID() {
        // Falls back to the literal "guid" when nothing is stored, so a missing key never yields
        // null here.
        return pref.getString(KEY_GUID, KEY_GUID);
    }

    public void logoutUser() {
        // clear() removes every key in the file, lang and vote included, before the activity is
        // restarted.
        editor.clear();
        editor.commit();
        Intent i = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
        // MainActivity comes to the front.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }


}
