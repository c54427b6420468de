/*
 * Lists a player's video tracks as named resolutions and applies the one the user picks as a
 * selection override on the MappingTrackSelector. Tracks are tied to ResolutionInfo entries by
 * comparing each track's bitrate with the entry's bandwidth string. getResolutions and
 * getSourceTrackIndex both refresh the shared trackGroups, isDisabled and override fields from the
 * selector, and changeResolution relies on those fields. changeResolution calls
 * getSourceTrackIndex before anything else, so the fields are current when it builds an override.
 * mSelectedTrackOverride keeps the user's choice so that updatePlayTrack can apply it again later.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.ResolutionInfo;
import com.fpt.rad.cloudcamera.data.model.TrackOverride;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Helper class for listing and selecting resolution tracks.
 */
final class TrackSelectionHelper {

    private static final TrackSelection.Factory FIXED_FACTORY = new FixedTrackSelection.Factory();
    private static final TrackSelection.Factory RANDOM_FACTORY = new RandomTrackSelection.Factory();

    /**
     * Kept from the constructor; getResolutions takes its own Context argument for its strings.
     */
    private Context context;
    private final MappingTrackSelector selector;
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    /**
     * Set only by getResolutions; the other methods use the MappedTrackInfo they are passed.
     */
    private MappingTrackSelector.MappedTrackInfo trackInfo;
    private int rendererIndex;
    private TrackGroupArray trackGroups;
    /**
     * True for a group only when an adaptive factory exists, the renderer reports nonzero adaptive
     * support and the group holds more than one track.
     */
    private boolean[] trackGroupsAdaptive;
    private boolean isDisabled;
    /**
     * The selector's current override, read back by getResolutions or getSourceTrackIndex and
     * replaced by changeResolution.
     */
    private MappingTrackSelector.SelectionOverride override;
    /**
     * The user's last choice; a group index of -1 marks the Auto entry.
     */
    private TrackOverride mSelectedTrackOverride;

    /**
     * @param selector                        The track selector.
     * @param adaptiveTrackSelectionFactory   A factory for creating selections that contain adaptive
     *                                        tracks, or {@code null} if adaptive tracks are not supported.
     */
    public TrackSelectionHelper(Context context, MappingTrackSelector selector,
                                TrackSelection.Factory adaptiveTrackSelectionFactory) {
        // The default entry uses -1 for both indexes, which getResolutions treats as Auto being
        // selected.
        this.context = context;
        this.selector = selector;
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
        // Default selected track
        mSelectedTrackOverride = new TrackOverride(context.getString(R.string.text_auto), -1, -1, true);

    }

    public ArrayList<TrackOverride> getResolutions(Context context,
                                                   MappingTrackSelector.MappedTrackInfo trackInfo,
                                                   int rendererIndex,
                                                   int playingTrack,
                                                   ArrayList<ResolutionInfo> resolutionInfos) {
        // Saved for later calls, which reuse trackGroups and override from this call.
        this.trackInfo = trackInfo;
        this.rendererIndex = rendererIndex;
        ArrayList<TrackOverride> trackOverrides = new ArrayList();

        // With no renderer index, the list holds only a selected Auto entry.
        if (rendererIndex == -1) {
            trackOverrides.add(new TrackOverride(context.getString(R.string.text_auto), -1, -1, true));
        } else {
            trackGroups = trackInfo.getTrackGroups(rendererIndex);
            // Initialize the list of track groups that could be adaptive.
            trackGroupsAdaptive = new boolean[trackGroups.length];
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                trackGroupsAdaptive[groupIndex] =
                        adaptiveTrackSelectionFactory != null
                                && trackInfo.getAdaptiveSupport(rendererIndex, groupIndex, false) != 0
                                && trackGroups.get(groupIndex).length > 1;
            }
            // Stored so that changeResolution can write the renderer's disabled flag back
            // unchanged.
            isDisabled = selector.getRendererDisabled(rendererIndex);
            override = selector.getSelectionOverride(rendererIndex, trackGroups);

            boolean hasVariableRateTracks = false;
            boolean haveSupportedTracks = false;
            String playingTrackName = "";
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup group = trackGroups.get(groupIndex);
                final boolean groupIsAdaptive = trackGroupsAdaptive[groupIndex];
                hasVariableRateTracks |= groupIsAdaptive;
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    if (trackInfo.getTrackFormatSupport(rendererIndex, groupIndex, trackIndex) == 3) {
                        haveSupportedTracks = true;
                        // The bitrate becomes a decimal string and must equal the bandwidth text
                        // exactly, so a bitrate of 1500000 matches only "1500000".
                        String resolution = String.valueOf(group.getFormat(trackIndex).bitrate);
                        for (ResolutionInfo resolutionInfo : resolutionInfos) {
                            // Entries named "source" in any letter case are left out of the list,
                            // and the break keeps only the first matching entry for each track.
                            if (resolutionInfo.getBandwidth().equals(resolution) && !resolutionInfo.getName().equalsIgnoreCase("source")) {
                                boolean isSelected;
                                // The entry is marked selected only when both of its indexes equal
                                // the stored choice.
                                if (mSelectedTrackOverride.getGroupIndex() == groupIndex && mSelectedTrackOverride.getTrackIndex() == trackIndex) {
                                    isSelected = true;
                                } else {
                                    isSelected = false;
                                }
                                trackOverrides.add(new TrackOverride(resolutionInfo.getName(), groupIndex, trackIndex, isSelected));
                                // playingTrack is compared with the track index alone, not the
                                // group.
                                if (playingTrack == trackIndex) {
                                    playingTrackName = resolutionInfo.getName();
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Example: matched tracks 1 ("720p") and 2 ("480p"), the default choice, and
            // playingTrack 1 give the Auto entry with " (720p)" added, marked selected, followed
            // by 720p and 480p.
            if (trackOverrides.size() > 1) {
                boolean isSelected = mSelectedTrackOverride.getGroupIndex() == -1;
                String text = context.getString(R.string.text_auto);
                if (mSelectedTrackOverride.getGroupIndex() == -1 && !playingTrackName.isEmpty()) {
                    text += " (" + playingTrackName + ")";
                }
                trackOverrides.add(0, new TrackOverride(text, -1, -1, isSelected));
            } else if (trackOverrides.size() == 1) {
                trackOverrides.get(0).setSelected(true);
            }
            // When no track has format support 3, the result is null even if the loop added
            // nothing, so callers must handle null as well as an empty list.
            if (!haveSupportedTracks) {
                trackOverrides = null;
            }
        }
        return trackOverrides;
    }


    /**
     * Call this method when want to change the resolution of a track.
     * We need each track to know when it is selected to display on UI
     */
    public void changeResolution(MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
                                 int renderIndex,
                                 ArrayList<ResolutionInfo> resolutionInfos,
                                 TrackOverride trackOverride) {
        int groupIndex = trackOverride.getGroupIndex();
        final int trackIndex = trackOverride.getTrackIndex();
        // Called first because it also refreshes trackGroups, isDisabled and override, which the
        // steps below read.
        final int sourceIndex = getSourceTrackIndex(mappedTrackInfo, renderIndex, resolutionInfos);
        // The choice is stored before the early returns, so updatePlayTrack can apply it later.
        mSelectedTrackOverride = trackOverride;
        // With no video renderer yet there is nothing to select; updatePlayTrack applies it later.
        if (renderIndex == -1) {
            return;
        }

        // This is when user select "AUTO"
        if (groupIndex == -1) {
            if (override == null) {
                // The renderer has no override and we don't need to generate one.
                return;
            }
            // Auto reuses the group of the current override and lists every track in it except the
            // source track. Example: 4 tracks with the source at index 2 give {0, 1, 3}.
            groupIndex = override.groupIndex;
            int trackCount = trackGroups.get(groupIndex).length;
            ArrayList<Integer> trackArray = new ArrayList<>();
            for (int i = 0; i < trackCount; i++) {
                if (i != sourceIndex) {
                    trackArray.add(i);
                }
            }
            int[] tracks = new int[trackArray.size()];
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = trackArray.get(i);
            }
            // Uses the adaptive factory given to the constructor.
            override = new MappingTrackSelector.SelectionOverride(adaptiveTrackSelectionFactory, groupIndex, tracks);
        } else {
            // A specific resolution pins exactly one track with a fixed selection.
            override = new MappingTrackSelector.SelectionOverride(FIXED_FACTORY, groupIndex, trackIndex);
        }

        // Set track
        selector.setRendererDisabled(renderIndex, isDisabled);
        if (override != null) {
            selector.setSelectionOverride(renderIndex, trackGroups, override);
        } else {
            selector.clearSelectionOverrides(renderIndex);
        }
    }

    public void updatePlayTrack(MappingTrackSelector.MappedTrackInfo trackInfo,
                                int rendererIndex,
                                ArrayList<ResolutionInfo> resolutionInfos) {
        // Applies the stored choice again, for example once a renderer index is known after an
        // earlier call returned at -1.
        changeResolution(trackInfo, rendererIndex,resolutionInfos,mSelectedTrackOverride);
    }

    /**
     * This method will get track index of "source" resolution
     */
    public int getSourceTrackIndex(MappingTrackSelector.MappedTrackInfo trackInfo,
                                   int rendererIndex,
                                   ArrayList<ResolutionInfo> resolutionInfos) {
        // No renderer means there is no source track to find.
        if (rendererIndex == -1) {
            return -1;
        } else {
            // These steps match getResolutions, so either method leaves the shared fields current
            // for changeResolution.
            trackGroups = trackInfo.getTrackGroups(rendererIndex);
            // Initialize the list of track groups that could be adaptive.
            trackGroupsAdaptive = new boolean[trackGroups.length];
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                trackGroupsAdaptive[groupIndex] =
                        adaptiveTrackSelectionFactory != null
                                && trackInfo.getAdaptiveSupport(rendererIndex, groupIndex, false) != 0
                                && trackGroups.get(groupIndex).length > 1;
            }
            isDisabled = selector.getRendererDisabled(rendererIndex);
            override = selector.getSelectionOverride(rendererIndex, trackGroups);
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup group = trackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    if (trackInfo.getTrackFormatSupport(rendererIndex, groupIndex, trackIndex) == 3) {
                        String resolution = String.valueOf(group.getFormat(trackIndex).bitrate);
                        for (ResolutionInfo resolutionInfo : resolutionInfos) {
                            // Returns only the track index of the first supported track whose
                            // bandwidth matches an entry named "source", without its group index.
                            if (resolutionInfo.getBandwidth().equals(resolution) && resolutionInfo.getName().equalsIgnoreCase("source")) {
                                return trackIndex;
                            }
                        }
                    }
                }
            }
        }
        // -1 means no source track was found, and no index is excluded when Auto is built.
        return -1;
    }

    /**
     * Returns a new array that is one longer than the override's tracks, with addedTrack at the
     * end: {0, 2} plus 5 gives {0, 2, 5}.
     */
    private static int[] getTracksAdding(MappingTrackSelector.SelectionOverride override, int addedTrack) {
        int[] tracks = override.tracks;
        tracks = Arrays.copyOf(tracks, tracks.length + 1);
        tracks[tracks.length - 1] = addedTrack;
        return tracks;
    }

    /**
     * The loop runs over all of the override's tracks and copies every one except removedTrack.
     * removedTrack must occur exactly once, or the shorter array overflows: {0, 2, 5} minus 2
     * gives {0, 5}.
     */
    private static int[] getTracksRemoving(MappingTrackSelector.SelectionOverride override, int removedTrack) {
        int[] tracks = new int[override.length - 1];
        int trackCount = 0;
        for (int i = 0; i < tracks.length + 1; i++) {
            int track = override.tracks[i];
            if (track != removedTrack) {
                tracks[trackCount++] = track;
            }
        }
        return tracks;
    }
}
