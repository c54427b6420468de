/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * Keeps per renderer a disabled flag and selection overrides (by track group array); a renderer
 * without an override gets the subclass's choice.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class MappingTrackSelector extends TrackSelector {
    private final Set<Integer> mDisabledRenderers = new HashSet<>();
    private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> mOverrides = new HashMap<>();
    private MappedTrackInfo mCurrentMappedTrackInfo;

    /**
     * Null until the player knows its tracks.
     */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return mCurrentMappedTrackInfo;
    }

    public final void setRendererDisabled(int rendererIndex, boolean disabled) {
        if (disabled ? mDisabledRenderers.add(rendererIndex) : mDisabledRenderers.remove(rendererIndex)) {
            invalidate();
        }
    }

    public final boolean getRendererDisabled(int rendererIndex) {
        return mDisabledRenderers.contains(rendererIndex);
    }

    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        Map<TrackGroupArray, SelectionOverride> overrides = mOverrides.get(rendererIndex);
        if (overrides == null) {
            overrides = new HashMap<>();
            mOverrides.put(rendererIndex, overrides);
        }
        overrides.put(groups, override);
        invalidate();
    }

    public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        Map<TrackGroupArray, SelectionOverride> overrides = mOverrides.get(rendererIndex);
        return overrides == null ? null : overrides.get(groups);
    }

    public final void clearSelectionOverrides(int rendererIndex) {
        if (mOverrides.remove(rendererIndex) != null) {
            invalidate();
        }
    }

    @Override
    public final TrackSelectionArray selectTracks(TrackGroupArray[] rendererTrackGroups) {
        mCurrentMappedTrackInfo = new MappedTrackInfo(rendererTrackGroups);
        TrackSelection[] selections = new TrackSelection[rendererTrackGroups.length];
        for (int i = 0; i < rendererTrackGroups.length; i++) {
            TrackGroupArray groups = rendererTrackGroups[i];
            SelectionOverride override = getSelectionOverride(i, groups);
            if (getRendererDisabled(i) || groups.length == 0) {
                continue;
            }
            // An override left with no track plays as if there were none.
            selections[i] = override == null || override.length == 0 ? selectTrack(groups)
                    : override.factory.createTrackSelection(groups.get(override.groupIndex), override.tracks);
        }
        return new TrackSelectionArray(selections);
    }

    /**
     * The selection of a renderer that has no override.
     */
    protected abstract TrackSelection selectTrack(TrackGroupArray groups);

    /**
     * The track groups of each renderer and how well the renderer plays them.
     */
    public static final class MappedTrackInfo {
        /**
         * Every track is handled here, as nothing is decoded.
         */
        private static final int FORMAT_HANDLED = 3;
        private static final int ADAPTIVE_NOT_SUPPORTED = 0;
        private static final int ADAPTIVE_SEAMLESS = 16;

        public final int length;
        private final TrackGroupArray[] mTrackGroups;

        MappedTrackInfo(TrackGroupArray[] trackGroups) {
            mTrackGroups = trackGroups;
            length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return mTrackGroups[rendererIndex];
        }

        public int getTrackFormatSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return FORMAT_HANDLED;
        }

        /**
         * A group of more than one track can be switched within.
         */
        public int getAdaptiveSupport(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceedingTracks) {
            return mTrackGroups[rendererIndex].get(groupIndex).length > 1 ? ADAPTIVE_SEAMLESS : ADAPTIVE_NOT_SUPPORTED;
        }
    }

    /**
     * The tracks of one group that a renderer is limited to, and the factory choosing among them.
     */
    public static final class SelectionOverride {
        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
            this.length = tracks.length;
        }
    }
}
