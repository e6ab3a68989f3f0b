package com.lanmedex.alawaelschool.Class;

/**
 * An entry with an ID, a title and a date, all kept as the Strings given. Question extends it.
 */
public class Item {
    private String ID;
    private String Title;
    private String Date;


    public Item() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
