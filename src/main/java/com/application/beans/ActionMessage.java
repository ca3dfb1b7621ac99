package com.application.beans;

/**
 * A user who sent a message on a post: the action row plus the message text.
 */
public class ActionMessage extends ActionRead {

    private String mMessage;

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }
}
