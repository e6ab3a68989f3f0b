/*
 * Builds SQL text for the note table of title and date rows. SQLText.escape returns null for a
 * null value, and the string concatenation then writes the four letters null between the quotes,
 * so the stored text is "null" rather than an SQL NULL.
 */
package com.lanmedex.alawaelschool.Adapter.SQLQuery;

public class SQLNote {

    private static final String KEY_ID = "ID";
    private static final String KEY_DATE = "Date";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_Table_Name = "note";

    public static String onTableInsert(String title,String date) {
        return "INSERT INTO " + KEY_Table_Name
                + " (" + KEY_TITLE + "," + KEY_DATE + ")"
                +" VALUES ('" + SQLText.escape(title) + "','" + SQLText.escape(date) + "');";
    }

    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_TITLE + " TEXT, "
                + KEY_DATE + " TEXT)";
    }
    public static String onTableDelete() {
        return "DELETE FROM "+ KEY_Table_Name +" ;";
    }
    public static String onTableSelect() {
        return "SELECT * FROM "+ KEY_Table_Name +" ;";
    }
}
