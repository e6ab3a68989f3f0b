/*
 * Builds SQL text for the mark table, where each row holds an RID, name, high mark, mark and type,
 * all stored as TEXT. Rows are read back by Type only, so one table serves every type and each
 * select returns only the rows of one type.
 */
package com.lanmedex.alawaelschool.Adapter.SQLQuery;

public class SQLMark {

    private static final String KEY_ID = "ID";
    private static final String KEY_RID = "RID";
    private static final String KEY_Name = "Name";
    private static final String KEY_High_Mark = "HMark";
    private static final String KEY_Mark = "Mark";
    private static final String KEY_Type = "Type";
    private static final String KEY_Table_Name = "mark";

    public static String onTableInsert(String rid,String name,String hmark,String mark,String type) {
        return "INSERT INTO " + KEY_Table_Name
                + " (" + KEY_RID + "," + KEY_Name + "," + KEY_High_Mark +","+ KEY_Mark +","+ KEY_Type +")"
                +" VALUES ('" + SQLText.escape(rid) + "','" + SQLText.escape(name) + "','" + SQLText.escape(hmark) + "','" + SQLText.escape(mark) + "','" + SQLText.escape(type) + "');";
    }

    public static String onTableSelect(String type) {
        // The match on Type is exact text, so "1" and "01" select different rows; the value is
        // escaped first, so a type of it's gives Type='it''s'.
        return "SELECT * FROM "+ KEY_Table_Name +" WHERE "+ KEY_Type+"='"+SQLText.escape(type)+"';";
    }

    /**
     * HMark and Mark are TEXT columns, so any comparison the database makes on them compares text,
     * not numbers.
     */
    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_RID + " TEXT, "
                + KEY_Name + " TEXT, "
                + KEY_High_Mark + " TEXT, "
                + KEY_Mark + " TEXT, "
                + KEY_Type + " TEXT)";
    }

    public static String onTableDelete() {
        return "DELETE FROM "+ KEY_Table_Name +" ;";
    }
}
