/*
 * Stand-in for LibVLC, a native video renderer that can't run here: only the members the app
 * calls. MediaPlayer gives the implementation.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {

    interface Callback {
        void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);

        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    void setVideoView(SurfaceView videoView);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    /**
     * Later, on the main thread, reports onSurfacesCreated and then onNewLayout to the callbacks.
     */
    void attachViews();

    void detachViews();

    void setWindowSize(int width, int height);
}
