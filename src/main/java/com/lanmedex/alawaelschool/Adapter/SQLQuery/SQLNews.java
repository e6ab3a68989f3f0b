/*
 * Builds SQL text for the news table, whose rows carry an RID, title, date, content and image
 * value. Each insert value is passed through SQLText.escape, which doubles single quotes so that a
 * quote inside a value cannot end the literal. The table has to be created before inserts or
 * selects run against it.
 */
package com.lanmedex.alawaelschool.Adapter.SQLQuery;

public class SQLNews {

    private static final String KEY_ID = "ID";
    private static final String KEY_DATE = "Date";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_CONTENT = "Content";
    private static final String KEY_IMG = "IMG";
    private static final String KEY_RID = "RID";
    private static final String KEY_Table_Name = "news";

    public static String onTableInsert(String rid,String title,String date,String content,String img) {
        return "INSERT INTO " + KEY_Table_Name
                + " ( " + KEY_RID + "," + KEY_TITLE + "," + KEY_DATE + "," + KEY_CONTENT + "," + KEY_IMG +")"
                +" VALUES ('" + SQLText.escape(rid) + "','" + SQLText.escape(title) + "','" + SQLText.escape(date) + "','" + SQLText.escape(content) + "','" + SQLText.escape(img) + "');";
    }

    /**
     * Column order is ID, RID, Title, Content, Date, IMG, so SELECT * places Content before Date,
     * unlike the insert's column list.
     */
    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY , "
                + KEY_RID + " TEXT , "
                + KEY_TITLE + " TEXT , "
                + KEY_CONTENT + " TEXT , "
                + KEY_DATE + " TEXT , "
                + KEY_IMG + " TEXT )";
    }

    public static String onTableDelete() {
        return "DELETE FROM "+ KEY_Table_Name +" ;";
    }

    public static String onTableSelect() {
        return "SELECT * FROM "+ KEY_Table_Name +" ;";
    }

}
