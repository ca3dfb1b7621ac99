package com.application.beans;

/**
 * File info of a course list row; a course or quiz row also carries its attempt count and its
 * points text.
 */
public class TrainingFileInfo extends DortevexFileInfo {

    private String mAttempts;
    private String mQuestions;

    public String getmAttempts() {
        return mAttempts;
    }

    public void setmAttempts(String mAttempts) {
        this.mAttempts = mAttempts;
    }

    public String getmQuestions() {
        return mQuestions;
    }

    public void setmQuestions(String mQuestions) {
        this.mQuestions = mQuestions;
    }
}
