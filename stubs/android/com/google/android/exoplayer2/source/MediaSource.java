/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * A source is the URL the player reads; SimpleExoPlayer loads it.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /**
     * The type of the sources' event listener argument; the stand-in reports no load events.
     */
    interface EventListener {
    }

    Uri getUri();
}
