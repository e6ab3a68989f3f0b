/*
 * Builds SQL text for the massage table of title and date rows: create if missing, insert one
 * escaped row, delete all rows, and select all rows. The insert leaves ID out, so the table's
 * integer primary key fills it.
 */
package com.lanmedex.alawaelschool.Adapter.SQLQuery;

public class SQLMassage {

    private static final String KEY_ID = "ID";
    private static final String KEY_DATE = "Date";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_Table_Name = "massage";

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
