/*
 * Stand-in for Agora RTC's VideoCanvas (io.agora.rtc.video): the view a user's video is drawn
 * on. Nothing is drawn here.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public static final int RENDER_MODE_HIDDEN = 1;

    private View view;
    private int renderMode;
    private int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
