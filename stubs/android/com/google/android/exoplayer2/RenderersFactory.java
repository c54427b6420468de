/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * The stand-in player has a single video renderer, whatever the factory.
 */
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
