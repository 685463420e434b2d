/*
 * Wraps an IjkMediaPlayer around a SurfaceView that fills this FrameLayout. Each setVideoPath
 * releases any previous player, creates a new one and gives it the listeners stored at that
 * moment. Listeners must therefore be set before setVideoPath; setting them later only affects the
 * next player. prepareAsync returns at once, so playback begins only when the caller's
 * OnPreparedListener calls start. Every other method forwards to the current player and does
 * nothing, or returns 0, -1 or false, while no player exists.
 */
package com.xy.huanleplus.utils.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件：FrameLayout 里放一个 SurfaceView，由 IjkMediaPlayer 播放。
 * setVideoPath 后异步准备，准备好后由 OnPreparedListener 开始播放；没有播放器时各操作不做事。
 */
public class IjkVideoView extends FrameLayout {
    private SurfaceView mSurfaceView;
    private IjkMediaPlayer mMediaPlayer;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    //设置播放地址，创建播放器并异步准备
    public void setVideoPath(String path) {
        stopPlayback();
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        // The surface holder is handed over before preparing. The SurfaceView was added in the
        // constructor, so its holder already exists.
        mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            // After this error the new player stays unprepared and prepareAsync is never called,
            // so the prepared listener does not fire.
            Log.e("IjkVideoView", "" + e);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        // The player reports a long, which is cast here to int milliseconds.
        return mMediaPlayer != null ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    //trackType 2 为音频，返回选中的音频流序号
    public int getSelectedTrack(int trackType) {
        return mMediaPlayer != null ? mMediaPlayer.getSelectedTrack(trackType) : -1;
    }

    public void selectTrack(int stream) {
        if (mMediaPlayer != null) {
            mMediaPlayer.selectTrack(stream);
        }
    }

    public void deselectTrack(int stream) {
        if (mMediaPlayer != null) {
            mMediaPlayer.deselectTrack(stream);
        }
    }

    //停止播放并释放播放器
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // Cleared after release, so later calls become no-ops instead of touching a released
            // player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
