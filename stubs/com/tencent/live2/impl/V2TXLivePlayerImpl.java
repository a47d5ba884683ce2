/*
 * Stand-in for Tencent LiteAV, whose served build has only ARM native code: the live player. A
 * player is a renderer, so this one decodes nothing: it opens the address (StandInStream), reports
 * onVideoPlaying once data comes, then every two seconds the rate at which data arrives (the
 * stream is not split into audio and video, so its whole rate is given as the video bitrate;
 * picture size and frame rate stay 0). An address it cannot open, or a stream that breaks off, is
 * reported through onError.
 */
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLiveCode;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.StandInStream;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl implements V2TXLivePlayer {

    private static final long STATISTICS_MS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver mObserver;
    private TXCloudVideoView mRenderView;
    private V2TXLiveDef.V2TXLiveFillMode mFillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
    private V2TXLiveDef.V2TXLiveRotation mRotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
    private StandInStream mStream;
    private boolean mPlaying;
    private boolean mVideoPaused;
    private boolean mAudioPaused;
    private int mVolume = 100;

    private final Runnable mStatistics = new Runnable() {
        @Override
        public void run() {
            StandInStream stream = mStream;
            if (stream == null || !mPlaying) {
                return;
            }
            V2TXLiveDef.V2TXLivePlayerStatistics statistics = new V2TXLiveDef.V2TXLivePlayerStatistics();
            statistics.videoBitrate = stream.rateSinceMark();
            if (mObserver != null) {
                mObserver.onStatisticsUpdate(V2TXLivePlayerImpl.this, statistics);
            }
            mHandler.postDelayed(this, STATISTICS_MS);
        }
    };

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        mRenderView = view;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        mFillMode = mode;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        mRotation = rotation;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        mObserver = observer;
    }

    @Override
    public int startLivePlay(String url) {
        if (url == null || url.trim().isEmpty()) {
            return V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        stopPlay();
        final StandInStream stream = new StandInStream(url.trim());
        mStream = stream;
        mPlaying = true;
        mVideoPaused = false;
        mAudioPaused = false;
        stream.start(new StandInStream.Listener() {
            @Override
            public void onOpened() {
                mHandler.post(() -> {
                    if (mStream != stream) {
                        return;
                    }
                    stream.markRate();
                    if (mObserver != null) {
                        mObserver.onVideoPlaying(V2TXLivePlayerImpl.this, true, new Bundle());
                    }
                    mHandler.postDelayed(mStatistics, STATISTICS_MS);
                });
            }

            @Override
            public void onEnd() {
                // no more data: the player stays on its last picture and the rate drops to 0
            }

            @Override
            public void onError(boolean notFound, String message) {
                fail(stream, notFound ? V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER : V2TXLiveCode.V2TXLIVE_ERROR_DISCONNECTED, message);
            }
        });
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    private void fail(StandInStream stream, int code, String message) {
        mHandler.post(() -> {
            if (mStream != stream) {
                return;
            }
            mPlaying = false;
            mStream = null;
            mHandler.removeCallbacks(mStatistics);
            if (mObserver != null) {
                mObserver.onError(this, code, message == null ? "" : message, new Bundle());
            }
        });
    }

    @Override
    public int stopPlay() {
        StandInStream stream = mStream;
        mStream = null;
        mPlaying = false;
        mHandler.removeCallbacks(mStatistics);
        if (stream != null) {
            stream.close();
        }
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int isPlaying() {
        return mPlaying ? 1 : 0;
    }

    @Override
    public int pauseAudio() {
        mAudioPaused = true;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int resumeAudio() {
        mAudioPaused = false;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int pauseVideo() {
        if (!mPlaying) {
            return V2TXLiveCode.V2TXLIVE_ERROR_REFUSED;
        }
        mVideoPaused = true;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int resumeVideo() {
        if (!mPlaying) {
            return V2TXLiveCode.V2TXLIVE_ERROR_REFUSED;
        }
        if (mVideoPaused) {
            mVideoPaused = false;
            if (mObserver != null) {
                mHandler.post(() -> {
                    if (mPlaying && mObserver != null) {
                        mObserver.onVideoPlaying(this, false, new Bundle());
                    }
                });
            }
        }
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        mVolume = volume;
        return V2TXLiveCode.V2TXLIVE_OK;
    }
}
