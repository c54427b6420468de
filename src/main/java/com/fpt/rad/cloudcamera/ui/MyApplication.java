/*
 * A process-wide holder. onCreate stores the application instance, creates the event bus and
 * initialises Realm, and static getters give these to code that has no Context. The bus accepts
 * posts from any thread but delivers them on the main thread. The analytics tracker is built
 * lazily on first request.
 */
package com.fpt.rad.cloudcamera.ui;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Bus;

import io.realm.Realm;

/**
 * Holds the app-wide context, event bus, session key and analytics tracker.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so getContext and getBusInstance return null before then.
     */
    private static MyApplication sInstance;
    private static Bus sBus;
    private static String sSessionKey;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sBus = new MainThreadBus();
        Realm.init(this);
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Bus getBusInstance() {
        return sBus;
    }

    public static void setSessionkey(String sessionKey) {
        sSessionKey = sessionKey;
    }

    /**
     * Synchronized so that two threads asking at once cannot create two trackers.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null)
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        return mTracker;
    }

    /**
     * Accepts posts from any thread and delivers them on the main thread.
     */
    private static class MainThreadBus extends Bus {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void post(final Object event) {
            // Already on the main thread, so the event is delivered at once and synchronously.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The qualified super call reaches Otto's own post from inside the
                        // anonymous Runnable, now on the main looper.
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
