/*
 * Builds SQL text for the answer table, where each row ties a piece of content to a Q_ID and an
 * A_ID and carries an isAns text flag. Rows are inserted, fetched per question and marked per
 * answer. Every value is escaped by SQLText.escape and compared as text.
 */
package com.lanmedex.alawaelschool.Adapter.SQLQuery;

public class SQLAnswer {

    private static final String KEY_ID = "ID";
    private static final String KEY_CONTENT = "Content";
    private static final String KEY_A_ID = "A_ID";
    private static final String KEY_Q_ID = "Q_ID";
    private static final String KEY_ANS = "isAns";

    private static final String KEY_Table_Name = "answer";

    /**
     * The parameters arrive as content, q_id, a_id, ans, but the column list puts A_ID before
     * Q_ID; the values follow the column order, so each still lands in its own column.
     */
    public static String onTableInsert(String content,String q_id,String a_id,String ans) {
        return "INSERT INTO " + KEY_Table_Name
                +" ("+ KEY_CONTENT +"," + KEY_A_ID + "," + KEY_Q_ID +"," + KEY_ANS +")"
                +" VALUES ('" + SQLText.escape(content) + "','" + SQLText.escape(a_id) + "','" + SQLText.escape(q_id) +"','" + SQLText.escape(ans) + "');";
    }

    public static String onTableSelect(String q_id) {
        return "SELECT * FROM "+ KEY_Table_Name +" WHERE "+ KEY_Q_ID+" = '"+ SQLText.escape(q_id) +"';";
    }

    /**
     * Sets isAns to '1' on every row whose A_ID matches and leaves the flags on all other rows
     * unchanged.
     */
    public static String onTableUpdate(String a_id) {
        return "UPDATE " + KEY_Table_Name + " SET " + KEY_ANS + " = '1' WHERE "+ KEY_A_ID +" = '" + SQLText.escape(a_id) + "' ;";
    }

    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_CONTENT + " TEXT, "
                + KEY_A_ID + " TEXT, "
                + KEY_Q_ID +" TEXT, "
                + KEY_ANS + " TEXT)";
    }

    public static String onTableDelete() {
        return "DELETE FROM "+ KEY_Table_Name +" ;";
    }
}
