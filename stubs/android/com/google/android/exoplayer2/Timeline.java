/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * Only a listener parameter type: the stand-in reports no timeline.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
