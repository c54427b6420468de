// Stand-in for the analytics service, which can't be reached here: it hands out trackers that log
// their hits (see Tracker).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new GoogleAnalytics();
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
