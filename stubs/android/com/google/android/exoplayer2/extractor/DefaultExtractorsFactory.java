/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * No media is demuxed here; the app only passes one to ExtractorMediaSource.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
