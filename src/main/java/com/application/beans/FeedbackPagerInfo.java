package com.application.beans;

import android.os.Bundle;

/**
 * Identifies one question page of a quiz or survey: the content id, the question id, the kind of
 * answer it takes (radio, checkbox, stars, scale, ...) and, for a question bank, the parent
 * broadcast id its options are stored under.
 */
public class FeedbackPagerInfo {

    private String mFeedbackId;
    private String mFeedbackQId;
    private String mFeedbackType;
    private String mFeedbackBroadcastId;

    public String getmFeedbackId() {
        return mFeedbackId;
    }

    public void setmFeedbackId(String mFeedbackId) {
        this.mFeedbackId = mFeedbackId;
    }

    public String getmFeedbackQId() {
        return mFeedbackQId;
    }

    public void setmFeedbackQId(String mFeedbackQId) {
        this.mFeedbackQId = mFeedbackQId;
    }

    public String getmFeedbackType() {
        return mFeedbackType;
    }

    public void setmFeedbackType(String mFeedbackType) {
        this.mFeedbackType = mFeedbackType;
    }

    public String getmFeedbackBroadcastId() {
        return mFeedbackBroadcastId;
    }

    public void setmFeedbackBroadcastId(String mFeedbackBroadcastId) {
        this.mFeedbackBroadcastId = mFeedbackBroadcastId;
    }

    /** Keeps the ids in a page's arguments, so a page that the FragmentManager rebuilds finds its row. */
    public void putInto(Bundle args) {
        args.putString("feedbackId", mFeedbackId);
        args.putString("feedbackQId", mFeedbackQId);
        args.putString("feedbackType", mFeedbackType);
        args.putString("feedbackBroadcastId", mFeedbackBroadcastId);
    }

    /** The ids that putInto kept in a page's arguments. */
    public static FeedbackPagerInfo fromArguments(Bundle args) {
        FeedbackPagerInfo info = new FeedbackPagerInfo();
        info.mFeedbackId = args.getString("feedbackId");
        info.mFeedbackQId = args.getString("feedbackQId");
        info.mFeedbackType = args.getString("feedbackType");
        info.mFeedbackBroadcastId = args.getString("feedbackBroadcastId");
        return info;
    }
}
