/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * Without an override a renderer plays, through the adaptive factory, any track of its first
 * group.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector extends MappingTrackSelector {
    private final TrackSelection.Factory mAdaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        mAdaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    @Override
    protected TrackSelection selectTrack(TrackGroupArray groups) {
        TrackGroup group = groups.get(0);
        int[] tracks = new int[group.length];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = i;
        }
        return mAdaptiveTrackSelectionFactory.createTrackSelection(group, tracks);
    }
}
