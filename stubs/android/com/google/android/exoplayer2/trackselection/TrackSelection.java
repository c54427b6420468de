/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * The track a renderer plays out of a group; a factory makes one from the allowed tracks.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {

    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }

    int getSelectedIndexInTrackGroup();
}
