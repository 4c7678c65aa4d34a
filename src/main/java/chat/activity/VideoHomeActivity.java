/*
 * Shows another user's card, loaded by the id in a SimpleForm parameter, and places a video call
 * by sending a video_call message to that user. When the message is reported sent, a PhoneChatP is
 * built from the returned chat, with the sender channel key as its key and the callee as user_id.
 * If the reply asks for an RTM notice, the call is sent over RTM when the callee is online, or
 * ended with status 3 when not. Otherwise a waiting dialog counts down and ends the call with
 * status 3 on hang-up or 4 on timeout.
 */
package chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chat.controller.ChatController;
import chat.dialog.VideoChatDialog;
import chat.iview.IVideoHomeView;
import chat.presenter.VideoHomePresenter;

import com.app.activity.BaseActivity;
import com.app.agoralib.RTMAgoraHelper;
import com.app.form.SimpleForm;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

/**
 * 视频主页（路由 goVideoHome，红娘等可视频的用户）：对方的名片和“视频通话”。呼叫发出后，对方在 RTM
 * 上时由本机把通话发给对方，否则服务器通知对方，本机显示等待接听的提示框。
 */
public class VideoHomeActivity extends BaseActivity implements IVideoHomeView {
    private VideoHomePresenter presenter;
    private UserSimpleP user;
    private VideoChatDialog chatDialog;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new VideoHomePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_home);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_video_home_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until showUserInfo has stored the user.
                if (user == null) {
                    return;
                }
                SendMessageP message = new SendMessageP();
                // One recipient, given as a one-element id array.
                message.setUser_id(new int[]{user.getId()});
                message.setMessage_type("video_call");
                message.setContent_type("text/plain");
                presenter.sendMessage(message);
            }
        });
        presenter.setUserId(((SimpleForm) getParam()).getId());
        presenter.loadUserInfo();
    }

    @Override
    public void showUserInfo(UserSimpleP user) {
        this.user = user;
        setTitle(user.getNickname());
        imagePresenter.displayImage(user.getAvatar_small_url(), (ImageView) findViewById(R.id.iv_video_home_avatar));
        ((TextView) findViewById(R.id.tv_video_home_nickname)).setText(user.getNickname());
        ((TextView) findViewById(R.id.tv_video_home_info)).setText(getString(R.string.txt_video_chat_user_info,
                BaseUtils.nullToEmpty(user.getAge()), BaseUtils.nullToEmpty(user.getCity_name())));
        ((TextView) findViewById(R.id.tv_video_home_monologue)).setText(BaseUtils.nullToEmpty(user.getMonologue()));
    }

    @Override
    public void onMessageSent(SendMessageP sendMessageP, final ReportMessageP p) {
        // p.getChat() must be present, since the chat id, channel name and both channel keys come
        // from it.
        ChatListDetailsP.ChatListDetailsB chat = p.getChat();
        final PhoneChatP phoneChat = new PhoneChatP();
        phoneChat.setAction("video_chat");
        phoneChat.setAvatar_small_url(chat.getReceiver_avatar_small_url());
        phoneChat.setSender_avatar_small_url(chat.getSender_avatar_small_url());
        phoneChat.setReceiver_avatar_small_url(chat.getReceiver_avatar_small_url());
        phoneChat.setChannel_name(chat.getChannel_name());
        // The sender key also serves as the channel key, because this side is the caller.
        phoneChat.setChannel_key(chat.getSender_channel_key());
        phoneChat.setSender_channel_key(chat.getSender_channel_key());
        phoneChat.setReceiver_channel_key(chat.getReceiver_channel_key());
        // user_id is the callee, so on the receiving device VideoChatActivity treats the call as
        // incoming.
        phoneChat.setUser_id(String.valueOf(user.getId()));
        phoneChat.setChat_id(chat.getId());
        // The flag is negated: the RTM path runs when a notice is needed, and it returns without
        // showing the waiting dialog.
        if (!p.isNot_need_rtm_notice()) {
            RTMAgoraHelper.getInstance().checkOnline(this, user.getId(), new RTMAgoraHelper.IsOnlineListener() {
                @Override
                public void isOnLine(boolean online) {
                    if (online) {
                        RTMAgoraHelper.getInstance().sendPeerMessage(String.valueOf(user.getId()), BaseUtils.toJson(phoneChat));
                    } else {
                        showToast(R.string.txt_video_other_offline);
                        // For an offline callee, a toast plus status 3 ends the call.
                        ChatController.getInstance().sendRemoteCallStatus(phoneChat.getChat_id(), 3);
                    }
                }
            });
            return;
        }
        // Any earlier waiting dialog is closed first, so only one is on screen.
        if (chatDialog != null && chatDialog.isShowing()) {
            chatDialog.dismiss();
        }
        chatDialog = new VideoChatDialog(this, phoneChat, new VideoChatDialog.VideoChatListener() {
            @Override
            public void onAccept(String chatId, PhoneChatP phoneChat) {
            }

            @Override
            public void onReject(String chatId, PhoneChatP phoneChat) {
            }

            @Override
            public void onHangUp(String chatId, PhoneChatP phoneChat) {
                ChatController.getInstance().sendRemoteCallStatus(chatId, 3);
                chatDialog.dismiss();
            }

            @Override
            public void onCountdown(String chatId, int seconds, VideoChatDialog dialog) {
                // 等待超时后结束呼叫
                if (seconds == 30 - p.getWaiting_time()) {
                    ChatController.getInstance().sendRemoteCallStatus(chatId, 4);
                    dialog.dismiss();
                }
            }
        });
        chatDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closing the screen also closes the dialog, without reporting any status.
        if (chatDialog != null && chatDialog.isShowing()) {
            chatDialog.dismiss();
        }
        super.onDestroy();
    }
}
