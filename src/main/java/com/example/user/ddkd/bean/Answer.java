/*
 * Holds one answer's text, id and integer state with plain getters and setters, and checks none of
 * the values.
 */
package com.example.user.ddkd.bean;

public class Answer {

    private String answerContent;
    private String answerId;
    /**
     * Defaults to 0 until setAnswerState is called.
     */
    private int answerState;

    public int getAnswerState() {
        return answerState;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setAnswerState(int answerState) {
        this.answerState = answerState;
    }
}
