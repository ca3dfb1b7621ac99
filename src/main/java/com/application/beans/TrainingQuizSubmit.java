/*
 * Holds the five strings of one answered quiz question until the submit body is built. Each is a
 * plain get/set pair with no checks.
 */
package com.application.beans;

/**
 * One answered quiz question for the submit body. For a checkbox question the answer ids and
 * the answer values are comma-joined lists in the same order.
 */
public class TrainingQuizSubmit {

    private String mTrainingQuizId;
    private String mTrainingQuizQueId;
    /**
     * The type string tells whether the two answer fields hold single values or comma-joined
     * lists.
     */
    private String mTrainingQuizQueType;
    /**
     * For a checkbox question, ids "12,15" here pair position by position with "A,C" in the value
     * field, so both lists must be built in the same order.
     */
    private String mTrainingQuizAnswer;
    private String mTrainingQuizAnswerValue;

    public String getTrainingQuizId() {
        return mTrainingQuizId;
    }

    public void setTrainingQuizId(String trainingQuizId) {
        this.mTrainingQuizId = trainingQuizId;
    }

    public String getTrainingQuizQueId() {
        return mTrainingQuizQueId;
    }

    public void setTrainingQuizQueId(String trainingQuizQueId) {
        this.mTrainingQuizQueId = trainingQuizQueId;
    }

    public String getTrainingQuizQueType() {
        return mTrainingQuizQueType;
    }

    public void setTrainingQuizQueType(String trainingQuizQueType) {
        this.mTrainingQuizQueType = trainingQuizQueType;
    }

    public String getTrainingQuizAnswer() {
        return mTrainingQuizAnswer;
    }

    public void setTrainingQuizAnswer(String trainingQuizAnswer) {
        this.mTrainingQuizAnswer = trainingQuizAnswer;
    }

    public String getTrainingQuizAnswerValue() {
        return mTrainingQuizAnswerValue;
    }

    public void setTrainingQuizAnswerValue(String trainingQuizAnswerValue) {
        this.mTrainingQuizAnswerValue = trainingQuizAnswerValue;
    }
}
