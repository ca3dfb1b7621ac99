package com.application.beans;

/**
 * Title and unread count (as text, "0" for none) of one tab of a pager.
 */
public class MotherHeader {

    private String mTitle;
    private String mUnreadCount;

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmUnreadCount() {
        return mUnreadCount;
    }

    public void setmUnreadCount(String mUnreadCount) {
        this.mUnreadCount = mUnreadCount;
    }
}
