package com.lanmedex.alawaelschool.Class;

/**
 * A news entry. Every field, Date included, is the String as given, so nothing here parses or
 * orders dates.
 */
public class News {
    private String Id;
    private String Title;
    private String Date;
    private String Img;
    private String Content;


    public News() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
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

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
