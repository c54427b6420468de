/*
 * Stand-in for LibVLC, a native video renderer that can't run here: only the members the app
 * calls. No frame is decoded. play() checks the media URL on a worker thread (an HTTP GET whose
 * headers alone are read) and then reports on the main thread what a player would: Opening,
 * Buffering at 100, Vout, PositionChanged every second while playing, EndReached when the time
 * reaches the length (the response's X-Content-Duration header in seconds; without it the length
 * is 0, a live stream that never ends), or EncounteredError when the URL answers with an error or
 * not at all. The time runs with the clock (SystemClock.uptimeMillis) times the rate.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class Event {
        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        public static final int PositionChanged = 268;
        public static final int Vout = 274;

        public final int type;
        private final float mBuffering;

        Event(int type, float buffering) {
            this.type = type;
            mBuffering = buffering;
        }

        public float getBuffering() {
            return mBuffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static final int TICK = 1000;
    private static final int NETWORK_TIMEOUT = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final VLCVout mVout = new VLCVout();
    private EventListener mListener;
    private Media mMedia;
    private boolean mReleased;
    /**
     * Raised by every new start and every reset, so the reports of an earlier one are dropped.
     */
    private int mGeneration;
    private boolean mOpening;
    private boolean mOpened;
    private boolean mPlaying;
    private long mLength;
    /**
     * The time at mClockStart; while playing, the time grows from it.
     */
    private long mPosition;
    private long mClockStart;
    private float mRate = 1f;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mLength > 0 && getTime() >= mLength) {
                stopClock();
                mOpened = false;
                fire(Event.EndReached, 0);
            } else {
                fire(Event.PositionChanged, 0);
                mHandler.removeCallbacks(this);
                if (mPlaying) {
                    mHandler.postDelayed(this, nextTick());
                }
            }
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public void setMedia(Media media) {
        reset();
        mMedia = media;
    }

    public void play() {
        if (mReleased || mMedia == null || mPlaying || mOpening) {
            return;
        }
        if (mOpened) {
            startClock();
            return;
        }
        // Playing again after the end starts over.
        if (mLength > 0 && mPosition >= mLength) {
            mPosition = 0;
        }
        mOpening = true;
        final int generation = ++mGeneration;
        final String url = mMedia.getUri().toString();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mGeneration) {
                    fire(Event.Opening, 0);
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long length = check(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == mGeneration) {
                            onChecked(length);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the media length in ms (0 when the response gives none), or -1 when the URL fails.
     */
    private static long check(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(NETWORK_TIMEOUT);
            connection.setReadTimeout(NETWORK_TIMEOUT);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return -1;
            }
            String duration = connection.getHeaderField("X-Content-Duration");
            try {
                return duration == null ? 0 : (long) (Double.parseDouble(duration.trim()) * 1000);
            } catch (NumberFormatException e) {
                return 0;
            }
        } catch (IOException | ClassCastException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void onChecked(long length) {
        mOpening = false;
        if (length < 0) {
            fire(Event.EncounteredError, 0);
            return;
        }
        mOpened = true;
        mLength = length;
        // A listener may stop or release the player while handling an event.
        int generation = mGeneration;
        fire(Event.Buffering, 100f);
        if (generation == mGeneration) {
            fire(Event.Vout, 0);
        }
        if (generation == mGeneration) {
            startClock();
        }
    }

    private void fire(int type, float buffering) {
        if (mListener != null && !mReleased) {
            mListener.onEvent(new Event(type, buffering));
        }
    }

    private void startClock() {
        mPlaying = true;
        mClockStart = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, nextTick());
    }

    private void stopClock() {
        mPosition = getTime();
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * A second, or less when the end comes sooner.
     */
    private long nextTick() {
        if (mLength > 0 && mRate > 0) {
            return Math.max(1, Math.min(TICK, (long) Math.ceil((mLength - getTime()) / mRate)));
        }
        return TICK;
    }

    private void reset() {
        mGeneration++;
        mOpening = false;
        mOpened = false;
        stopClock();
        mPosition = 0;
        mLength = 0;
    }

    public void pause() {
        // A pause while opening drops the opening; play() opens again.
        if (mOpening) {
            mOpening = false;
            mGeneration++;
        }
        stopClock();
    }

    public void stop() {
        reset();
    }

    public void release() {
        reset();
        mReleased = true;
        mListener = null;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getTime() {
        long time = mPosition;
        if (mPlaying) {
            time += (long) ((SystemClock.uptimeMillis() - mClockStart) * mRate);
        }
        return mLength > 0 ? Math.min(time, mLength) : time;
    }

    public long setTime(long time) {
        time = Math.max(0, mLength > 0 ? Math.min(time, mLength) : time);
        mPosition = time;
        mClockStart = SystemClock.uptimeMillis();
        return time;
    }

    public long getLength() {
        return mLength;
    }

    public void setRate(float rate) {
        mPosition = getTime();
        mClockStart = SystemClock.uptimeMillis();
        mRate = rate;
    }

    /**
     * Nothing is drawn, so the scale is ignored.
     */
    public void setScale(float scale) {
    }

    /**
     * No sound is played; 0 tells the volume was set.
     */
    public int setVolume(int volume) {
        return 0;
    }

    private class VLCVout implements IVLCVout {
        private final List<Callback> mCallbacks = new ArrayList<>();
        private SurfaceView mVideoView;
        private boolean mAttached;

        private final Runnable mAttach = new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    return;
                }
                mAttached = true;
                // The view's own size stands for the video's, or 640x480 before it is laid out.
                int width = 640;
                int height = 480;
                if (mVideoView != null && mVideoView.getWidth() > 0 && mVideoView.getHeight() > 0) {
                    width = mVideoView.getWidth();
                    height = mVideoView.getHeight();
                }
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onSurfacesCreated(VLCVout.this);
                }
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onNewLayout(VLCVout.this, width, height, width, height, 1, 1);
                }
            }
        };

        @Override
        public void setVideoView(SurfaceView videoView) {
            mVideoView = videoView;
        }

        @Override
        public void addCallback(Callback callback) {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public void attachViews() {
            mHandler.removeCallbacks(mAttach);
            if (!mAttached) {
                mHandler.post(mAttach);
            }
        }

        @Override
        public void detachViews() {
            mHandler.removeCallbacks(mAttach);
            if (mAttached) {
                mAttached = false;
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onSurfacesDestroyed(this);
                }
            }
        }

        /**
         * Nothing is drawn, so the window size is not needed.
         */
        @Override
        public void setWindowSize(int width, int height) {
        }
    }
}
