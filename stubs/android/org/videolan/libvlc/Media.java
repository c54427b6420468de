/*
 * Stand-in for LibVLC, a native video renderer that can't run here: only the members the app
 * calls. A media is its Uri plus the options given to it.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;

public class Media {
    private final Uri mUri;
    private final ArrayList<String> mOptions = new ArrayList<>();

    public Media(LibVLC libVLC, Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public void addOption(String option) {
        mOptions.add(option);
    }

    /**
     * Nothing is decoded here, so the decoder choice is ignored.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    /**
     * Nothing native is held here.
     */
    public void release() {
    }
}
