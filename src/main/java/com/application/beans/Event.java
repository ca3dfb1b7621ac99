/*
 * Adds an event's schedule, seat and attendance strings to a post row. Equality is widened so an
 * event can be tested against a TagModel, while hashCode still comes from the id alone.
 */
package com.application.beans;

/**
 * One event, conference or attendance row. Besides an event with the same id, an event equals the
 * TagModel of its tag: the conference screen keeps only the rows whose tag is among its tabs.
 */
public class Event extends Dortevex {

    private String mModuleID;
    private String mGoingCount;
    private String mReceivedDate;
    private String mReceivedTime;
    private String mStartDate;
    private String mStartTime;
    private String mDaysLeft;
    private String mTotalSeats;
    private String isGoingToAttend;

    public String getmModuleID() {
        return mModuleID;
    }

    public void setmModuleID(String mModuleID) {
        this.mModuleID = mModuleID;
    }

    public String getmGoingCount() {
        return mGoingCount;
    }

    public void setmGoingCount(String mGoingCount) {
        this.mGoingCount = mGoingCount;
    }

    public void setmReceivedDate(String mReceivedDate) {
        this.mReceivedDate = mReceivedDate;
    }

    public void setmReceivedTime(String mReceivedTime) {
        this.mReceivedTime = mReceivedTime;
    }

    public String getmStartDate() {
        return mStartDate;
    }

    public void setmStartDate(String mStartDate) {
        this.mStartDate = mStartDate;
    }

    public String getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setmDaysLeft(String mDaysLeft) {
        this.mDaysLeft = mDaysLeft;
    }

    public String getmTotalSeats() {
        return mTotalSeats;
    }

    public void setmTotalSeats(String mTotalSeats) {
        this.mTotalSeats = mTotalSeats;
    }

    public String getIsGoingToAttend() {
        return isGoingToAttend;
    }

    public void setIsGoingToAttend(String isGoingToAttend) {
        this.isGoingToAttend = isGoingToAttend;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares this row's tag with the tag model's id. For example, tag "7" matches a TagModel
        // whose getTagId() is "7", and a null tag matches no tag model. The check is one-way, from
        // the event's side: a call such as tags.contains(event) on a list of TagModel uses this
        // branch, because contains calls the argument's equals.
        if (obj instanceof TagModel) {
            return getmTag() != null && getmTag().equals(((TagModel) obj).getTagId());
        }
        // Any object that is not a TagModel falls back to comparison by id.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Stays on the id even though a TagModel can be equal to an event, so a hashed collection
        // should not mix events and tag models.
        return super.hashCode();
    }
}
