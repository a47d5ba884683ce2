/*
 * Stand-in for Tencent LiteAV, whose served build has only ARM native code: the VOD player. A
 * player is a renderer, so this one decodes nothing: it opens the address (StandInStream), reports
 * PREPARED and BEGIN once it opened, then runs a play clock over the file's duration (known for
 * MP4) with PROGRESS events and END when the clock reaches it; pause, resume and seek move the
 * clock. The data rate goes to onNetStatus every two seconds. An address it cannot open ends in
 * PLAY_ERR_FILE_NOT_FOUND (a local file) or PLAY_ERR_NET_DISCONNECT.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private static final long PROGRESS_MS = 500;
    private static final long NET_STATUS_MS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView mView;
    private ITXVodPlayListener mListener;
    private StandInStream mStream;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mMute;
    /** Seconds played up to mClockStart (uptime ms) of the running clock. */
    private float mPosition;
    private long mClockStart;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            float duration = getDuration();
            float position = getCurrentPlaybackTime();
            if (duration > 0 && position >= duration) {
                mPosition = duration;
                mPlaying = false;
                event(TXLiveConstants.PLAY_EVT_PLAY_END, null);
                return;
            }
            event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, null);
            mHandler.postDelayed(this, PROGRESS_MS);
        }
    };

    private final Runnable mNetStatus = new Runnable() {
        @Override
        public void run() {
            StandInStream stream = mStream;
            if (stream == null) {
                return;
            }
            Bundle status = new Bundle();
            status.putInt(TXLiveConstants.NET_STATUS_NET_SPEED, stream.rateSinceMark());
            if (mListener != null) {
                mListener.onNetStatus(TXVodPlayer.this, status);
            }
            mHandler.postDelayed(this, NET_STATUS_MS);
        }
    };

    /**
     * The context is ignored in this stub, while the LiteAV player uses it to set itself up.
     */
    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        // The view is only kept. The LiteAV player draws the decoded video into it, but nothing is
        // ever drawn here.
        mView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    /** 0 when the address was taken, -1 when there is none. */
    public int startVodPlay(String url) {
        if (url == null || url.trim().isEmpty()) {
            return -1;
        }
        stopPlay(true);
        final StandInStream stream = new StandInStream(url.trim());
        mStream = stream;
        stream.start(new StandInStream.Listener() {
            @Override
            public void onOpened() {
                mHandler.post(() -> {
                    if (mStream != stream) {
                        return;
                    }
                    mPrepared = true;
                    stream.markRate();
                    event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, null);
                    startClock();
                    event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
                    mHandler.postDelayed(mNetStatus, NET_STATUS_MS);
                });
            }

            @Override
            public void onEnd() {
                // all data is in; the clock plays on to the end
            }

            @Override
            public void onError(boolean notFound, String message) {
                mHandler.post(() -> {
                    if (mStream != stream) {
                        return;
                    }
                    stopPlay(true);
                    event(notFound ? TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND : TXLiveConstants.PLAY_ERR_NET_DISCONNECT, message);
                });
            }
        });
        return 0;
    }

    /**
     * clearLastFrame is ignored in this stub, since no frame is ever shown. The LiteAV player
     * clears the last picture when it is true.
     */
    public int stopPlay(boolean clearLastFrame) {
        StandInStream stream = mStream;
        mStream = null;
        mPrepared = false;
        mPlaying = false;
        mPosition = 0f;
        mHandler.removeCallbacks(mProgress);
        mHandler.removeCallbacks(mNetStatus);
        if (stream != null) {
            stream.close();
        }
        return 0;
    }

    public void pause() {
        if (mPlaying) {
            mPosition = getCurrentPlaybackTime();
            mPlaying = false;
            mHandler.removeCallbacks(mProgress);
        }
    }

    /** Plays on from where the clock stands (after the end: only once seek moved it back). */
    public void resume() {
        if (mPrepared && !mPlaying) {
            startClock();
        }
    }

    /** Moves the clock to this second (kept inside the duration when it is known). */
    public void seek(float seconds) {
        float duration = getDuration();
        float position = Math.max(0f, duration > 0 ? Math.min(duration, seconds) : seconds);
        mPosition = position;
        // Only the play clock moves to the new second, and no data is fetched again from that
        // point. The LiteAV player seeks within the stream itself.
        mClockStart = SystemClock.uptimeMillis();
    }

    /**
     * The flag is only stored, because this stub plays no audio, while the LiteAV player mutes its
     * sound output.
     */
    public void setMute(boolean mute) {
        mMute = mute;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** Seconds played. */
    public float getCurrentPlaybackTime() {
        if (!mPlaying) {
            return mPosition;
        }
        float position = mPosition + (SystemClock.uptimeMillis() - mClockStart) / 1000f;
        float duration = getDuration();
        return duration > 0 ? Math.min(duration, position) : position;
    }

    /** Seconds in all; 0 while unknown. */
    public float getDuration() {
        StandInStream stream = mStream;
        return stream == null ? 0f : stream.durationSeconds();
    }

    private void startClock() {
        float duration = getDuration();
        if (duration > 0 && mPosition >= duration) {
            return;
        }
        mPlaying = true;
        mClockStart = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mProgress);
        mHandler.postDelayed(mProgress, PROGRESS_MS);
    }

    private void event(int event, String message) {
        if (mListener == null) {
            return;
        }
        Bundle param = new Bundle();
        param.putFloat(TXLiveConstants.EVT_PLAY_PROGRESS, getCurrentPlaybackTime());
        param.putFloat(TXLiveConstants.EVT_PLAY_DURATION, getDuration());
        if (message != null) {
            param.putString(TXLiveConstants.EVT_DESCRIPTION, message);
        }
        mListener.onPlayEvent(this, event, param);
    }
}
