/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * Plays the first of the allowed tracks.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection implements TrackSelection {
    private final int mTrack;

    FixedTrackSelection(int track) {
        mTrack = track;
    }

    @Override
    public int getSelectedIndexInTrackGroup() {
        return mTrack;
    }

    public static final class Factory implements TrackSelection.Factory {

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new FixedTrackSelection(tracks[0]);
        }
    }
}
