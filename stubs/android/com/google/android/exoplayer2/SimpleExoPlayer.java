/*
 * Stand-in for ExoPlayer, a video renderer that can't run here (the app calls its r2.4-era API,
 * which no served version has): only the members the app calls.
 * No frame is decoded. prepare() reads the source's URL on a worker thread and reports on the
 * main thread: BUFFERING, then READY and the tracks of its single video renderer (for an HLS
 * source, one group with a track for each variant of the master playlist, its BANDWIDTH as the
 * bitrate; for other sources, none), or onPlayerError when the URL fails. The position runs with
 * the clock while READY and playing. Nothing is reported after release().
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleExoPlayer implements ExoPlayer {
    private static final int NETWORK_TIMEOUT = 5000;
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO};
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new ArrayList<>();
    private final TrackSelector mTrackSelector;
    private TrackGroupArray mTrackGroups = new TrackGroupArray();
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private boolean mReleased;
    /**
     * Raised by every prepare and by release, so the reports of an earlier load are dropped.
     */
    private int mGeneration;
    private boolean mSeekable;
    private int mWindowIndex;
    private long mPosition;
    /**
     * When the position started to run, or -1 while it stands.
     */
    private long mClockStart = -1;

    private final Runnable mReselect = new Runnable() {
        @Override
        public void run() {
            if (!mReleased && mState == STATE_READY) {
                reportTracks(mTrackSelector.selectTracks(new TrackGroupArray[]{mTrackGroups}));
            }
        }
    };

    SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        mTrackSelector = trackSelector;
        // A changed selector setting selects again, after the current report.
        trackSelector.init(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mReselect);
                mHandler.post(mReselect);
            }
        });
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
        updateClock();
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    /**
     * resetState is not needed: the tracks are replaced once the source is read.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (mReleased) {
            return;
        }
        if (resetPosition) {
            mWindowIndex = 0;
            mPosition = 0;
        }
        final int generation = ++mGeneration;
        mState = STATE_BUFFERING;
        updateClock();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mGeneration) {
                    reportState();
                }
            }
        });
        final Uri uri = mediaSource.getUri();
        final boolean hls = mediaSource instanceof HlsMediaSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                load(generation, uri, hls);
            }
        }).start();
    }

    /**
     * Runs on the worker thread.
     */
    private void load(final int generation, Uri uri, boolean hls) {
        TrackGroupArray groups = new TrackGroupArray();
        boolean seekable = false;
        Exception error = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(NETWORK_TIMEOUT);
            connection.setReadTimeout(NETWORK_TIMEOUT);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("Response code " + code + " from " + uri);
            }
            if (hls) {
                List<String> lines = readLines(connection);
                if (lines.isEmpty() || !lines.get(0).trim().startsWith("#EXTM3U")) {
                    throw new IOException("Not an HLS playlist: " + uri);
                }
                groups = parseVariants(lines);
                seekable = lines.contains("#EXT-X-ENDLIST");
            } else {
                seekable = connection.getContentLength() > 0;
            }
        } catch (IOException | RuntimeException e) {
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        final TrackGroupArray loadedGroups = groups;
        final boolean loadedSeekable = seekable;
        final Exception loadError = error;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mGeneration) {
                    return;
                }
                if (loadError != null) {
                    onFailed(loadError);
                } else {
                    onLoaded(loadedGroups, loadedSeekable);
                }
            }
        });
    }

    private static List<String> readLines(HttpURLConnection connection) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /**
     * One group holding a track for each variant, or no group when the playlist lists none.
     */
    private static TrackGroupArray parseVariants(List<String> lines) {
        List<Format> formats = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Matcher matcher = BANDWIDTH.matcher(line);
                if (matcher.find()) {
                    formats.add(new Format(Integer.parseInt(matcher.group(1))));
                }
            }
        }
        return formats.isEmpty() ? new TrackGroupArray()
                : new TrackGroupArray(new TrackGroup(formats.toArray(new Format[0])));
    }

    private void onLoaded(TrackGroupArray groups, boolean seekable) {
        mTrackGroups = groups;
        mSeekable = seekable;
        TrackSelectionArray selections = mTrackSelector.selectTracks(new TrackGroupArray[]{groups});
        mState = STATE_READY;
        updateClock();
        reportState();
        reportTracks(selections);
    }

    private void onFailed(Exception error) {
        mState = STATE_IDLE;
        updateClock();
        ExoPlaybackException exception = new ExoPlaybackException(error);
        for (EventListener listener : new ArrayList<>(mListeners)) {
            if (!mReleased) {
                listener.onPlayerError(exception);
            }
        }
    }

    private void reportState() {
        for (EventListener listener : new ArrayList<>(mListeners)) {
            if (!mReleased) {
                listener.onPlayerStateChanged(mPlayWhenReady, mState);
            }
        }
    }

    private void reportTracks(TrackSelectionArray selections) {
        for (EventListener listener : new ArrayList<>(mListeners)) {
            if (!mReleased) {
                listener.onTracksChanged(mTrackGroups, selections);
            }
        }
    }

    /**
     * Keeps the position reached and lets it run only while READY and playing.
     */
    private void updateClock() {
        mPosition = getCurrentPosition();
        mClockStart = mState == STATE_READY && mPlayWhenReady ? SystemClock.uptimeMillis() : -1;
    }

    public void seekTo(int windowIndex, long positionMs) {
        mWindowIndex = windowIndex;
        mPosition = positionMs == C.TIME_UNSET ? 0 : positionMs;
        if (mClockStart >= 0) {
            mClockStart = SystemClock.uptimeMillis();
        }
    }

    public int getCurrentWindowIndex() {
        return mWindowIndex;
    }

    /**
     * An ended HLS playlist, or a file of known length.
     */
    public boolean isCurrentWindowSeekable() {
        return mSeekable;
    }

    public long getCurrentPosition() {
        return mClockStart < 0 ? mPosition : mPosition + SystemClock.uptimeMillis() - mClockStart;
    }

    public void release() {
        mReleased = true;
        mGeneration++;
        mListeners.clear();
        mHandler.removeCallbacks(mReselect);
        mTrackSelector.init(null);
        mState = STATE_IDLE;
        updateClock();
    }
}
