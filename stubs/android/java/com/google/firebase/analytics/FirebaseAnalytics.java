// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics is not served
// for this build). It keeps only the members the app calls: getInstance, setUserId and logEvent.
// Nothing is sent anywhere; events are written to the Android log and kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final int MAX_EVENTS = 200;
    private static FirebaseAnalytics instance;

    private final List<String> events = new ArrayList<>();
    private String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void logEvent(String name, Bundle params) {
        String line = name + (params == null ? "" : " " + params.toString()) + (userId == null ? "" : " user=" + userId);
        synchronized (events) {
            events.add(line);
            while (events.size() > MAX_EVENTS) {
                events.remove(0);
            }
        }
        Log.d(TAG, line);
    }
}
