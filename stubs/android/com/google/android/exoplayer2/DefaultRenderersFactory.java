/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * Nothing is rendered here, so there are no DRM sessions (only null is passed) and no extension
 * renderers.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
    }
}
