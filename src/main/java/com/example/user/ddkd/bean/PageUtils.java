/*
 * Holds a page id, status and title plus an ArrayList of QuestionInfo items, with plain accessors
 * and no paging logic.
 */
package com.example.user.ddkd.bean;

import java.util.ArrayList;

public class PageUtils {
    private String pageId;
    private String status;
    private String title;
    /**
     * getQuestions hands back the stored list itself, so edits through it change this object; it
     * is null until setQuestions is called.
     */
    private ArrayList<QuestionInfo> questions;

    public ArrayList<QuestionInfo> getQuestions() {
        return questions;
    }

    public String getPageId() {
        return pageId;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setQuestions(ArrayList<QuestionInfo> questions) {
        this.questions = questions;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
