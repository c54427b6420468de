/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * A track's format; only its bitrate is known here (an HLS variant's BANDWIDTH).
 */
package com.google.android.exoplayer2;

public final class Format {
    public final int bitrate;

    public Format(int bitrate) {
        this.bitrate = bitrate;
    }
}
