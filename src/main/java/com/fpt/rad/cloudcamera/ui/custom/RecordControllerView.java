package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;

import java.util.Locale;

/**
 * Controls for a recorded video: play/pause, a seek bar with the current and total time, 30 s back
 * and forward, and full screen. Like CameraControllerView it docks at the bottom of its anchor and
 * hides itself 3 s after the last touch; the player is told when it shows and hides.
 */
public class RecordControllerView extends FrameLayout {
    /**
     * Auto-hide delay in milliseconds.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * The seek bar runs from 0 to this, whatever the video's length.
     */
    private static final int SEEK_BAR_MAX = 1000;
    /**
     * How often, in milliseconds, the seek bar and times follow the player while shown.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;

    private SeekBar mSeekBar;
    private TextView mCurrentTimeText;
    private TextView mTotalTimeText;
    private ImageButton mPauseButton;
    private ImageButton mFullscreenButton;
    private boolean mShowing;
    private boolean mDragging;

    private final Handler mHandler = new Handler();

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public RecordControllerView(Context context) {
        super(context);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * Builds the controls; show() does nothing before this has run.
     */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;

        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_record_controller, this, true);
        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setMax(SEEK_BAR_MAX);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        mCurrentTimeText = findViewById(R.id.tv_current_time);
        mTotalTimeText = findViewById(R.id.tv_total_time);
        mPauseButton = findViewById(R.id.btn_pause);
        mFullscreenButton = findViewById(R.id.btn_toggle_fullscreen);
        mPauseButton.setOnClickListener(mButtonListener);
        mFullscreenButton.setOnClickListener(mButtonListener);
        findViewById(R.id.btn_rewind).setOnClickListener(mButtonListener);
        findViewById(R.id.btn_forward).setOnClickListener(mButtonListener);
    }

    /**
     * Adds this view to the anchor once; every call refreshes the controls and restarts the hide
     * timer.
     */
    public void show() {
        if (mAnchor == null || mPlayer == null) {
            return;
        }
        if (!mShowing) {
            mAnchor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mShowing = true;
            mPlayer.onShowController(true);
        }
        mFullscreenButton.setImageResource(mPlayer.isFullScreen() ? R.drawable.ic_fullscreen_off
                : R.drawable.ic_fullscreen_on);
        // Refreshes the seek bar, times and play/pause icon now, then every second.
        mHandler.removeCallbacks(mShowProgress);
        mShowProgress.run();
        mHandler.removeCallbacks(mFadeOut);
        mHandler.postDelayed(mFadeOut, sDefaultTimeout);
    }

    private void hide() {
        mHandler.removeCallbacks(mShowProgress);
        mHandler.removeCallbacks(mFadeOut);
        if (mShowing) {
            mAnchor.removeView(this);
            mShowing = false;
            mPlayer.onShowController(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the controls' background keeps them shown.
        show();
        return true;
    }

    private void setProgress() {
        if (mDragging) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        mSeekBar.setProgress(duration > 0 ? (int) ((long) SEEK_BAR_MAX * position / duration) : 0);
        mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_BAR_MAX / 100);
        mCurrentTimeText.setText(formatTime(position));
        mTotalTimeText.setText(formatTime(duration));

        boolean playing = mPlayer.isPlaying();
        mPauseButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        mPauseButton.setEnabled(!playing || mPlayer.canPause());
    }

    private int toPosition(int progress) {
        return (int) ((long) mPlayer.getDuration() * progress / SEEK_BAR_MAX);
    }

    /**
     * Minutes and seconds, e.g. 75 500 ms gives "01:15".
     */
    private static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private final View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_pause) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            } else if (id == R.id.btn_rewind) {
                mPlayer.fastRewind();
            } else if (id == R.id.btn_forward) {
                mPlayer.fastForward();
            } else if (id == R.id.btn_toggle_fullscreen) {
                mPlayer.toggleFullScreen();
            }
            // Shows the new state at once and restarts the hide timer.
            show();
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stays shown, and stops following the player, while the thumb is held.
            mDragging = true;
            mHandler.removeCallbacks(mFadeOut);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mCurrentTimeText.setText(formatTime(toPosition(progress)));
                // A drag seeks once, on release; keys seek at every step.
                if (!mDragging) {
                    mPlayer.seekTo(toPosition(progress));
                    show();
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            mPlayer.seekTo(toPosition(seekBar.getProgress()));
            show();
        }
    };

    public interface MediaPlayerControl {
        void start();

        void pause();

        void fastRewind();

        void fastForward();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean isFullScreen();

        void toggleFullScreen();

        void onShowController(boolean show);
    }
}
