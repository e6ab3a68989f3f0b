package com.lanmedex.alawaelschool.Class;

public class Ex {
    private String Msg;
    private String Date;


    public Ex() {
    }

    public String getMsg() {
        return Msg;
    }

    public String getDate() {
        return Date;
    }
}
