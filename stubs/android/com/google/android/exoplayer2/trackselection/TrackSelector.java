/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * Selects the tracks the player's renderers play, and tells the player when its settings
 * change so that it selects again.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class TrackSelector {
    private Runnable mInvalidationListener;

    public final void init(Runnable invalidationListener) {
        mInvalidationListener = invalidationListener;
    }

    protected final void invalidate() {
        if (mInvalidationListener != null) {
            mInvalidationListener.run();
        }
    }

    /**
     * Returns a selection for each renderer, given the track groups each renderer can play.
     */
    public abstract TrackSelectionArray selectTracks(TrackGroupArray[] rendererTrackGroups);
}
