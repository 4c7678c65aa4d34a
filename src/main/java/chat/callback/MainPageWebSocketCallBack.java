/*
 * Receives the home page's WebSocket broadcasts. A "video_chat" action with a WebSocketMsgForm in
 * its "parcel" extra makes ChatController show a video call. Every broadcast, whatever its action,
 * then notifies the CallBackListener.
 */
package chat.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import chat.controller.ChatController;

import com.app.model.WebSocketMsgForm;

/**
 * 首页的 WebSocket 推送广播（YYServiceMain 转发）："video_chat" 有人视频呼叫，弹出来电提示；
 * 每条推送之后通知首页（如被踢出直播间后更新悬浮窗）。
 */
public class MainPageWebSocketCallBack extends BroadcastReceiver {
    private final CallBackListener listener;

    public interface CallBackListener {
        void onWebSocketEvent();
    }

    public MainPageWebSocketCallBack(Context context, CallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("video_chat".equals(intent.getAction())) {
            WebSocketMsgForm form = intent.getParcelableExtra("parcel");
            // A missing parcel skips the call prompt but still reaches the listener below.
            if (form != null) {
                ChatController.getInstance().showVideoCall(form);
            }
        }
        listener.onWebSocketEvent();
    }
}
