/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * Plays one of the allowed tracks picked at random.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

import java.util.Random;

public final class RandomTrackSelection implements TrackSelection {
    private final int mTrack;

    RandomTrackSelection(int track) {
        mTrack = track;
    }

    @Override
    public int getSelectedIndexInTrackGroup() {
        return mTrack;
    }

    public static final class Factory implements TrackSelection.Factory {
        private final Random mRandom = new Random();

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new RandomTrackSelection(tracks[mRandom.nextInt(tracks.length)]);
        }
    }
}
