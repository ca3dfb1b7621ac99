package com.application.ui.activity;

/**
 * Conference detail: the event detail screen on the conference table, which adds the limited
 * seats left.
 */
public class ConferenceDetailActivity extends EventDetailActivity {

    @Override
    protected boolean isConference() {
        return true;
    }
}
