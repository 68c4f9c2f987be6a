/*
 * Stand-in for the video player SDK's event interface (com.meelive.meelivevideo, not served).
 * Event codes the app reacts to: 602 video size known, 3 stream ended, 4 play error, 110 reconnect gave up.
 */
package com.meelive.meelivevideo;

public class VideoEvent {
    public static final int PLAY_ERROR = 4;
    public static final int VIDEO_SIZE_CHANGED = 602;

    public interface EventListener {
        void onVideoEvent(int event);
    }
}
