/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * The track groups of a renderer.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public final int length;
    private final TrackGroup[] mTrackGroups;

    public TrackGroupArray(TrackGroup... trackGroups) {
        mTrackGroups = trackGroups;
        length = trackGroups.length;
    }

    public TrackGroup get(int index) {
        return mTrackGroups[index];
    }
}
