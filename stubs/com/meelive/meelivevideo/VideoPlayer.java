/*
 * Stand-in for the video player SDK's player (com.meelive.meelivevideo, not served): a plain renderer with no decoder.
 * It keeps the stream url and the display it is given and reports to its listener, on the main thread, the events
 * a player reports: once started on a url the video size is known (602); a start without a url is a play error (4).
 * The size it reports is its fixed frame size. stop()/release() end the play; no event is reported after release().
 */
package com.meelive.meelivevideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

public class VideoPlayer {
    /** The frame size the stand-in renders (portrait 9:16). */
    public static final int FRAME_WIDTH = 720;
    public static final int FRAME_HEIGHT = 1280;

    private static volatile VideoPlayer lastStarted;

    public final IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoEvent.EventListener listener;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private String streamUrl;
    private boolean playing;
    private boolean released;

    public VideoPlayer(Context context) {
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        this.listener = listener;
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
        this.surfaceHolder = null;
    }

    public void setDisplay(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        this.surface = null;
    }

    /** The second argument (a low-latency switch in the SDK) changes nothing here. */
    public void setStreamUrl(String url, boolean lowLatency) {
        this.streamUrl = url;
    }

    public void start() {
        if (released) {
            return;
        }
        if (TextUtils.isEmpty(streamUrl)) {
            report(VideoEvent.PLAY_ERROR);
            return;
        }
        playing = true;
        lastStarted = this;
        ijkMediaPlayer.videoWidth = FRAME_WIDTH;
        ijkMediaPlayer.videoHeight = FRAME_HEIGHT;
        report(VideoEvent.VIDEO_SIZE_CHANGED);
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        released = true;
        listener = null;
        surface = null;
        surfaceHolder = null;
        handler.removeCallbacksAndMessages(null);
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /** The player most recently started on a url (to look at what is playing). */
    public static VideoPlayer getLastStarted() {
        return lastStarted;
    }

    private void report(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                VideoEvent.EventListener l = listener;
                if (!released && l != null) {
                    l.onVideoEvent(event);
                }
            }
        });
    }

    /** The decoder's view of the stream: the video size, 0 until known. */
    public static class IjkMediaPlayer {
        int videoWidth;
        int videoHeight;

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }
    }
}
