/*
 * Builds SQL text for the question table, where each row stores a QID next to its own integer ID,
 * along with a title and a date. The insert fills QID, Title and Date from escaped values, and the
 * ID is left for the primary key to assign.
 */
package com.lanmedex.alawaelschool.Adapter.SQLQuery;

public class SQLQuestion {

    private static final String KEY_ID = "ID";
    private static final String KEY_QID = "QID";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DATE = "Date";
    private static final String KEY_Table_Name = "question";

    public static String onTableInsert(String qid, String title, String date) {
        return "INSERT INTO " + KEY_Table_Name
                +" ("+ KEY_QID + "," + KEY_TITLE + "," + KEY_DATE +")"
                +" VALUES ('" + SQLText.escape(qid) + "','" + SQLText.escape(title) + "','" + SQLText.escape(date) + "');";
    }
    /**
     * QID is a separate TEXT column and is not the primary key, so nothing in this table stops two
     * rows from holding the same QID.
     */
    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_QID + " TEXT, "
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
