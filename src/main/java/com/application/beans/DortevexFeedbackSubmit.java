/*
 * Holds the five strings of one answered feedback or survey question until the submit body is
 * built. Each is a plain get/set pair with no checks, so any field that is never set stays null.
 */
package com.application.beans;

/**
 * One answered feedback or survey question for the submit body: the answer text, and for an
 * option question the option value.
 */
public class DortevexFeedbackSubmit {

    private String mDortevexFeedbackId;
    private String mDortevexFeedbackQueId;
    /**
     * The question type as a string. An option type is the case where the answer value below is
     * also filled.
     */
    private String mDortevexFeedbackQueType;
    private String mDortevexFeedbackAnswer;
    /**
     * Stays null when never set, as for a question that has no option value.
     */
    private String mDortevexFeedbackAnswerValue;

    public String getDortevexFeedbackId() {
        return mDortevexFeedbackId;
    }

    public void setDortevexFeedbackId(String dortevexFeedbackId) {
        this.mDortevexFeedbackId = dortevexFeedbackId;
    }

    public String getDortevexFeedbackQueId() {
        return mDortevexFeedbackQueId;
    }

    public void setDortevexFeedbackQueId(String dortevexFeedbackQueId) {
        this.mDortevexFeedbackQueId = dortevexFeedbackQueId;
    }

    public String getDortevexFeedbackQueType() {
        return mDortevexFeedbackQueType;
    }

    public void setDortevexFeedbackQueType(String dortevexFeedbackQueType) {
        this.mDortevexFeedbackQueType = dortevexFeedbackQueType;
    }

    public String getDortevexFeedbackAnswer() {
        return mDortevexFeedbackAnswer;
    }

    public void setDortevexFeedbackAnswer(String dortevexFeedbackAnswer) {
        this.mDortevexFeedbackAnswer = dortevexFeedbackAnswer;
    }

    public String getDortevexFeedbackAnswerValue() {
        return mDortevexFeedbackAnswerValue;
    }

    public void setDortevexFeedbackAnswerValue(String dortevexFeedbackAnswerValue) {
        this.mDortevexFeedbackAnswerValue = dortevexFeedbackAnswerValue;
    }
}
