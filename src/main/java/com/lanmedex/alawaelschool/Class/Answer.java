/*
 * Holds one answer record as plain fields: its id, its text, the id of the question it belongs to,
 * and a nullable Boolean checked flag, all set through the constructor or the setters.
 */
package com.lanmedex.alawaelschool.Class;

public class Answer {
    private String ID;
    private String Content;
    private String Questions_ID;
    private Boolean isChecked;


    public Answer() {
    }

    public Answer(String id, String content, String questionsID, Boolean isChecked) {
        setID(id);
        setContent(content);
        setQuestions_ID(questionsID);
        this.isChecked = isChecked;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getQuestions_ID() {
        return Questions_ID;
    }

    public void setQuestions_ID(String questions_ID) {
        Questions_ID = questions_ID;
    }

    /**
     * Returns the stored Boolean object, so it is null when no flag was ever given, and unboxing
     * that null into a boolean throws.
     */
    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }
}
