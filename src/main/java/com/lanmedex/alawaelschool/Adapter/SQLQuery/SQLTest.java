/*
 * Builds SQL text for the table named _test, which SQLExam also uses, here with RID, Title, Date
 * and IMG columns. The create uses IF NOT EXISTS, so whichever class creates _test first decides
 * whether the IMG column exists. This class's insert always writes IMG, and its delete and select
 * act on every row.
 */
package com.lanmedex.alawaelschool.Adapter.SQLQuery;

public class SQLTest {

    private static final String KEY_ID = "ID";
    private static final String KEY_DATE = "Date";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_IMG = "IMG";
    private static final String KEY_RID = "RID";
    private static final String KEY_Table_Name = "_test";


    public static String onTableInsert(String rid,String title,String date,String img) {
        return "INSERT INTO " + KEY_Table_Name
                + " (" + KEY_RID + "," + KEY_TITLE + "," + KEY_DATE + "," + KEY_IMG +")"
                +" VALUES ('" + SQLText.escape(rid) + "','" + SQLText.escape(title) + "','" + SQLText.escape(date) + "','" + SQLText.escape(img) + "');";
    }
    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_RID + " TEXT, "
                + KEY_TITLE + " TEXT, "
                + KEY_DATE + " TEXT, "
                + KEY_IMG + " TEXT)";
    }
    /**
     * Clears every row of _test, so the rows written through SQLExam are removed too.
     */
    public static String onTableDelete() {
        return "DELETE FROM "+ KEY_Table_Name +" ;";
    }
    public static String onTableSelect() {
        return "SELECT * FROM "+ KEY_Table_Name +" ;";
    }
}
