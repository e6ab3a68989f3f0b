/*
 * Builds SQL text for a table named _test with RID, Title and Date columns, the same table name
 * SQLTest uses. The create uses IF NOT EXISTS, so whichever of the two creates runs first fixes
 * the table's columns. The insert here fills only RID, Title and Date, and the delete and select
 * act on every row of _test.
 */
package com.lanmedex.alawaelschool.Adapter.SQLQuery;

public class SQLExam {

    private static final String KEY_ID = "ID";
    private static final String KEY_DATE = "Date";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_RID = "RID";
    private static final String KEY_Table_Name = "_test";

    public static String onTableInsert(String rid,String title,String date) {
        return "INSERT INTO " + KEY_Table_Name + " (" + KEY_RID + "," + KEY_TITLE + "," + KEY_DATE + ")" +" VALUES ('" + SQLText.escape(rid) + "','" + SQLText.escape(title) + "','" + SQLText.escape(date) + "');";
    }

    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_RID + " TEXT, "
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
