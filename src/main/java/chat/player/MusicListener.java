/*
 * Declares the callbacks a playback helper uses to report download start, progress and errors, and
 * to tell the UI when a clip's play icon should show playing, stopped or failed.
 */
package chat.player;

import android.widget.ImageView;

import com.app.model.protocol.ChatListDetailsP;

/**
 * 音频下载与播放状态回调
 */
public interface MusicListener {

    public void onPlayStart(boolean isSelectMySelf, ImageView play);

    public void onPlayStop(boolean isSelectMySelf, ImageView stop,
                           ChatListDetailsP.ChatListDetailsB chatDetails);


    public void onPlayError(boolean isSelectMySelf, ImageView play);

    public void onDownloadStart();

    public void onError();

    public void onDownloadProgress();

}
