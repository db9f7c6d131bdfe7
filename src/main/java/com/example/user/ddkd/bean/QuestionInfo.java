/*
 * Holds one question with its id, state, text, type, a right-or-wrong flag and its list of
 * answers, through getters and setters that contain no logic.
 */
package com.example.user.ddkd.bean;

import java.util.ArrayList;

public class QuestionInfo {

    private String questionId;
    private int questionState;
    private String content;
    private String type;
    /**
     * An int rather than a boolean; any value set is kept exactly as given.
     */
    private int isRight;
    /**
     * getAnswers hands back this same list object, so changes a caller makes to it show up in this
     * question.
     */
    private ArrayList<Answer> answers;

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public int getQuestionState() {
        return questionState;
    }

    public String getContent() {
        return content;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getType() {
        return type;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionState(int questionState) {
        this.questionState = questionState;
    }

    public void setType(String type) {
        this.type = type;
    }
}
