/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * The error reported to onPlayerError; its cause tells what failed.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
