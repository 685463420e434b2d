/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player). ijkplayer is a native
 * FFmpeg player that is not served by Maven Central and is not rebuilt here, so this plain class
 * decodes and renders nothing. It keeps the player's state: prepareAsync and seekTo answer through
 * their listeners on the main Looper, and the position follows android.os.SystemClock.uptimeMillis
 * while playing. The selected audio stream starts at 1 (stream 0 is the video of a one-video,
 * one-audio file), as ijkplayer reports it.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    // ITrackInfo.MEDIA_TRACK_TYPE_AUDIO
    private static final int MEDIA_TRACK_TYPE_AUDIO = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private boolean mPlaying;
    // position at the last start / pause / seek, and the uptime playback started at
    private long mPosition;
    private long mStartedAt;
    private int mSelectedAudio = 1;

    /**
     * Does nothing here, whereas ijkplayer loads its native libraries in this call.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * The path is neither stored nor opened, so preparing, playing and the position behave the
     * same for any source.
     */
    public void setDataSource(String path) throws IOException {
    }

    public void prepareAsync() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!mPlaying) {
            mStartedAt = SystemClock.uptimeMillis();
            mPlaying = true;
        }
    }

    public void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    public void seekTo(long msec) {
        mPosition = msec;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        return mPlaying ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
    }

    public int getSelectedTrack(int trackType) {
        return trackType == MEDIA_TRACK_TYPE_AUDIO ? mSelectedAudio : -1;
    }

    public void selectTrack(int track) {
        mSelectedAudio = track;
    }

    public void deselectTrack(int track) {
        if (mSelectedAudio == track) {
            mSelectedAudio = -1;
        }
    }

    /**
     * Unlike ijkplayer, no native player is freed here; removing queued callbacks keeps a pending
     * onPrepared or onSeekComplete from reaching a listener after release.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
    }
}
