/*
 * Turns Agora RTM peer text messages into video-call navigation. Each text is parsed as PhoneChatP
 * JSON. Anything that fails to parse, or whose action is not "video_chat", is dropped. The rest is
 * posted to the main thread, where the function router opens the video chat. Connection state
 * changes are ignored.
 */
package chat.callback;

import android.os.Handler;
import android.os.Looper;

import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.PhoneChatP;
import com.app.utils.BaseUtils;

import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/**
 * RTM 点对点消息（MainActivity 登录 RTM 后注册）：视频通话（action video_chat，PhoneChatP 的 JSON）
 * 打开通话页。被呼叫方收到时来电，呼叫方收到对方接听后发回的同一通话时接通。
 */
public class RtmCallBack implements RtmClientListener {

    @Override
    public void onConnectionStateChanged(int state, int reason) {
    }

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
        final PhoneChatP phoneChat = BaseUtils.fromJson(message.getText(), PhoneChatP.class);
        if (phoneChat == null || !BaseUtils.isEqual(phoneChat.getAction(), "video_chat")) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BaseControllerFactory.getFunctionRouter().goVideoChat(phoneChat);
            }
        });
    }
}
