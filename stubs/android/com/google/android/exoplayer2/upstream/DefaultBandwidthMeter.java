/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * Nothing is measured here; track selection does not use an estimate.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
