/*
 * Stand-in for LibVLC, a native video renderer that can't run here: only the members the app
 * calls. The library instance holds nothing; MediaPlayer does the work.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {

    /**
     * The options tune the native decoder and network cache, which this stand-in lacks.
     */
    public LibVLC(Context context, ArrayList<String> options) {
    }

    public void release() {
    }
}
