/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * A group of tracks of the same content (e.g. the variants of an HLS stream).
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

public final class TrackGroup {
    public final int length;
    private final Format[] mFormats;

    public TrackGroup(Format... formats) {
        mFormats = formats;
        length = formats.length;
    }

    public Format getFormat(int index) {
        return mFormats[index];
    }
}
