package com.lanmedex.alawaelschool.Class;

/**
 * There are no setters, so an Exam made with new Exam() returns null from both getters.
 */
public class Exam {
    private String Msg;
    private String Date;


    public Exam() {
    }

    public String getMsg() {
        return Msg;
    }

    public String getDate() {
        return Date;
    }
}
