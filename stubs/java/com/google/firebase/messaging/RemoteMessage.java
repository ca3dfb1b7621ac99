// Stand-in for the Firebase Cloud Messaging host library, which no registry here serves:
// a push message as handed to FirebaseMessagingService.onMessageReceived, holding its data payload.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = Collections.unmodifiableMap(data == null ? new HashMap<String, String>() : new HashMap<>(data));
    }

    /** The message's data payload (key/value pairs); empty, never null. */
    public Map<String, String> getData() {
        return mData;
    }
}
