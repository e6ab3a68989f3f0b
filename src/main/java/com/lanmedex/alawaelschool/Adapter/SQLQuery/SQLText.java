package com.lanmedex.alawaelschool.Adapter.SQLQuery;

/**
 * Holds only static helpers and cannot be instantiated.
 */
final class SQLText {

    private SQLText() {
    }

    // Doubles single quotes so a value can sit inside an SQL string literal.
    static String escape(String value) {
        // A null input returns null, which string concatenation turns into 'null' text.
        return value == null ? null : value.replace("'", "''");
    }
}
