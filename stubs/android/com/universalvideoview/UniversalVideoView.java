// Stand-in for the universalvideoview library (not served by any registry): a VideoView that reports
// start, pause and buffering to a VideoViewCallback with its MediaPlayer (null until prepared).
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {
    private VideoViewCallback callback;
    private MediaPlayer player;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mp -> player = mp);
        setOnInfoListener((mp, what, extra) -> {
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                callback.onBufferingStart(mp);
            } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                callback.onBufferingEnd(mp);
            }
            return false;
        });
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        super.start();
        if (callback != null) {
            callback.onStart(player);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) {
            callback.onPause(player);
        }
    }

    public interface VideoViewCallback {
        /**
         * No code in this stub calls onScaleChange, since it has no fullscreen switch; the
         * library's view reports its fullscreen changes through this method.
         */
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }
}
