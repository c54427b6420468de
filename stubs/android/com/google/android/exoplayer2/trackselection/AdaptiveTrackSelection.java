/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * No bandwidth is measured here, so of the allowed tracks the one with the highest bitrate
 * plays.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection implements TrackSelection {
    private final int mTrack;

    AdaptiveTrackSelection(int track) {
        mTrack = track;
    }

    @Override
    public int getSelectedIndexInTrackGroup() {
        return mTrack;
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            int best = tracks[0];
            for (int track : tracks) {
                if (group.getFormat(track).bitrate > group.getFormat(best).bitrate) {
                    best = track;
                }
            }
            return new AdaptiveTrackSelection(best);
        }
    }
}
