/*
 * Holds one mark entry as three strings: a name, the highest possible mark and the mark obtained,
 * with no parsing or comparison done here.
 */
package com.lanmedex.alawaelschool.Class;

import java.io.Serializable;

/**
 * Serializable, so an instance can go through Java serialization; all three fields are Strings,
 * which serialize as well.
 */
public class Mark implements Serializable {

    private String Name;
    private String High_Mark;
    private String Mark;


    public Mark() {

    }

    public Mark(String name, String higm_mark, String mark) {
        setName(name);
        setHigh_Mark(higm_mark);
        setMark(mark);
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getHigh_Mark() {
        return High_Mark;
    }

    public void setHigh_Mark(String high_Mark) {
        High_Mark = high_Mark;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }
}
