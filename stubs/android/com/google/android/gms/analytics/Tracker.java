// Stand-in for the analytics tracker (see GoogleAnalytics): it keeps the values set on it and logs
// each hit with them instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> mValues = new HashMap<>();

    public void set(String key, String value) {
        mValues.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(mValues);
        all.putAll(hit);
        Log.d("Analytics", all.toString());
    }
}
