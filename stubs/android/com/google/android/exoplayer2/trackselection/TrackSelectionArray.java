/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * The selections of the renderers, by renderer index (null where none plays).
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length;
    private final TrackSelection[] mSelections;

    public TrackSelectionArray(TrackSelection... selections) {
        mSelections = selections;
        length = selections.length;
    }

    public TrackSelection get(int index) {
        return mSelections[index];
    }
}
