/*
 * Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player). ijkplayer is a native
 * FFmpeg player that is not served by Maven Central and is not rebuilt here; this interface holds
 * only the members the app calls. See IjkMediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void start();

    boolean isPlaying();

    long getCurrentPosition();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }
}
