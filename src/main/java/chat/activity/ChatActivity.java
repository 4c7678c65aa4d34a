/*
 * One-on-one chat screen built on BaseChatActivity. It fills chatUser from the ChatForm parameter,
 * registers the chat session with ChatController on start and on every resume, and loads history
 * through ChatPresenter. showChatListDetails takes the server's other_user as chatUser and updates
 * the friend bar, the profile header, the title and the live-room invite row. showSendReport
 * handles the report after each send: it adds the message to the list, updates the gift popup, and
 * for video_call messages either shows a waiting dialog or sends a peer message. EventBus handlers
 * merge incoming messages and say-hi events and trigger refreshes; requestAddFriend sends a gift
 * or a notice to change the friend state.
 */
package chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import chat.controller.ChatController;
import chat.dialog.VideoChatDialog;
import chat.presenter.ChatPresenter;

import com.app.activity.BaseActivity;
import com.app.agoralib.RTMAgoraHelper;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.form.ChatForm;
import com.app.form.EventBusModel;
import com.app.form.LiveRoomForm;
import com.app.model.RuntimeData;
import com.app.model.event.SayHiEvent;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ChatActivity extends BaseChatActivity {

    /**
     * Starts from the form fields, then is replaced whenever showChatListDetails receives an
     * other_user, so local changes to it are overwritten by the server's copy.
     */
    private UserSimpleP chatUser;
    /**
     * Report of the latest video call that needed no peer notice; the dialog's countdown callback
     * reads its waiting time, and the dialog is built only once, so the field rather than a
     * captured local keeps that value current.
     */
    private ReportMessageP lastVideoReport;

    @Override
    protected Presenter getPresenter() {
        return getChatPresenter();
    }

    @Override
    protected void initializeView() {
        chatUser = new UserSimpleP();
        ChatForm chatForm = (ChatForm) getParam();
        chatUser.setNickname(chatForm.getNickname());
        chatUser.setAvatar_small_url(chatForm.getAvator());
        chatUser.setId(chatForm.getUser_id());
        chatUser.setEmchat_id(chatForm.getEmchat_id());
        setTitle(chatUser.getNickname());
        // A null emchat id is passed as an empty string.
        ChatController.getInstance().setSession(BaseUtils.nullToEmpty(chatUser.getEmchat_id()), chatUser.getId(), messageType);

        super.initializeView();

        switchToTextMode();
    }

    @Override
    protected void onResume() {
        try {
            // Re-registers the session on every resume; any exception is only logged and the
            // resume goes on.
            ChatController.getInstance().setSession(BaseUtils.nullToEmpty(chatUser.getEmchat_id()), chatUser.getId(), messageType);
        } catch (Exception e) {
            MLog.log("ChatActivity", "配置聊天消息对象出错");
        }
        MLog.log("ChatActivity", "配置个人聊天:" + chatUser.getEmchat_id());
        super.onResume();
    }

    @Override
    protected void loadGiftList() {
        getChatPresenter().loadGifts();
    }

    @Override
    public void storageAccepted() {
        // Both outcomes of the storage permission request load the chat list, so history loads
        // whatever the answer.
        getChatPresenter().loadChatList();
    }

    @Override
    public void storageRefuse() {
        getChatPresenter().loadChatList();
    }

    private void bindHeadView(final UserSimpleP user) {
        // Because the method sets isGroupChat to true at its end, the header is added at most
        // once, even though showChatListDetails calls this for every page.
        if (BaseUtils.isNull(user) || isGroupChat) {
            return;
        }
        chatUser.setEmchat_id(user.getEmchat_id());
        chatUser.setId(user.getId());
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_chat_head_details, contentLayout, false);
        messageList.a(headView);
        CircleImageView iv_head = (CircleImageView) headView.findViewById(R.id.iv_head);
        TextView nameTxt = (TextView) headView.findViewById(R.id.tv_name);
        TextView contentTxt = (TextView) headView.findViewById(R.id.tv_content);
        TextView detailsTxt = (TextView) headView.findViewById(R.id.tv_description);
        TextView tv_prompt = (TextView) headView.findViewById(R.id.tv_prompt);

        // 设置数据
        imagePresenter.displayImage(user.getAvatar_small_url(), iv_head, R.drawable.avatar_default_round);
        // 去详情页面
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                BaseControllerFactory.getFunctionRouter().gotoOtherDetails(user.getId(), 1);
            }
        });

        if (!BaseUtils.isEmpty(user.getNickname())) {
            nameTxt.setText(user.getNickname());
        }

        if (!BaseUtils.isEmpty(user.getChat_tip())) {
            contentTxt.setText(user.getChat_tip());
        }

        if (!BaseUtils.isEmpty(user.getAddress_name())) {
            detailsTxt.setText(user.getAddress_name());
        } else {
            detailsTxt.setText("");
        }

        // The details line is joined with " | ": address A, age 25 and occupation B give "A | 25岁
        // | B"; with no address it is "25岁 | B".
        if (!BaseUtils.isEmpty(user.getAge())) {
            if (BaseUtils.isEmpty(detailsTxt.getText().toString())) {
                detailsTxt.setText(user.getAge() + "岁");
            } else {
                detailsTxt.setText(detailsTxt.getText().toString() + " | " + user.getAge() + "岁");
            }
        }

        if (!BaseUtils.isEmpty(user.getOccupation_name())) {
            if (BaseUtils.isEmpty(detailsTxt.getText().toString())) {
                detailsTxt.setText("" + user.getOccupation_name());
            } else {
                detailsTxt.setText(detailsTxt.getText().toString() + " | " + user.getOccupation_name());
            }
        }

        if (!BaseUtils.isEmpty(user.getSystem_tip())) {
            String text = user.getSystem_tip();

            // If the report keyword is not in the tip, index is -1, no spans are set and the tip
            // shows as plain text. If it is found at 5 with length 2, characters 5 to 6 are
            // underlined and open the complaint page with chatUser's id.
            int index = text.indexOf(getString(R.string.txt_jubao));
            int index_end = index + getString(R.string.txt_jubao).length();

            SpannableString spannableString = new SpannableString(text);
            if (index >= 0) {
                spannableString.setSpan(new UnderlineSpan(), index, index_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        BaseControllerFactory.getFunctionRouter().openWeex("url://m/complaints?user_id=" + chatUser.getId());
                    }
                }, index, index_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // LinkMovementMethod is needed for a ClickableSpan to receive taps.
            tv_prompt.setMovementMethod(LinkMovementMethod.getInstance());
            tv_prompt.setText(spannableString);

            tv_prompt.setVisibility(View.VISIBLE);
        } else {
            tv_prompt.setVisibility(View.GONE);
        }
        // With no ormosia tip the input hint is cleared, not left as before.
        if (BaseUtils.isEmpty(user.getOrmosia_tip())) {
            inputEdit.setHint("");
        } else {
            inputEdit.setHint(user.getOrmosia_tip());
        }

        // 加个标识，说明头部信息用到了
        isGroupChat = true;
    }

    @Override
    public void showSendReport(final SendMessageP p, ReportMessageP rp) {
        if (BaseUtils.isActivityFinished(this)) {
            return;
        }

        // The server's copy of the sent message is what goes into the list.
        ChatListDetailsP.ChatListDetailsB chatB = rp.getChat();

        // If the gift popup exists it is closed along with the emoji panel, and its ormosia value
        // is updated from the report.
        if (!BaseUtils.isNull(roomGiftPopup)) {
            roomGiftPopup.dismiss();

            if (BaseUtils.isNull(emojiController) == false) {
                emojiController.dismiss();
            }
            roomGiftPopup.setOrmosia(chatB.getOrmosia());
        }

        // If the local relation is below 1 and the server now reports 3, the local relation
        // becomes 2 and the waiting state is shown.
        if (chatUser.getUser_friend_relative() < 1 && chatB.getUser_friend_relative() == 3) {
            chatUser.setUser_friend_relative(2);
            showFriendWaiting();
        }

        chatAdapter.addMessage(chatB);
        scrollToBottom2();
        inputEdit.setText("");

        // Gift messages are also passed to showChatListDetailsItem.
        if (BaseUtils.isEqual(chatB.getContent_type(), "goods/gift")) {
            showChatListDetailsItem(chatB);
        }

        // Statuses 7 and 8 skip all call handling; for any other status the box type is set from
        // the message type.
        if (rp.getChat().getStatus() != 7 && rp.getChat().getStatus() != 8) {
            final PhoneChatP phoneChat = new PhoneChatP();
            ChatController.getInstance().setBoxType(p.getMessage_type());
            // Only video_call builds a call payload: channel name and keys come from the report,
            // the sender avatar from currentUser and the receiver avatar from chatUser.
            if (BaseUtils.isEqual(p.getMessage_type(), "video_call")) {
                MLog.log("ChatActivity", "上报了");
                phoneChat.setAction("video_chat");
                phoneChat.setAvatar_small_url(chatUser.getAvatar_small_url());
                phoneChat.setSender_avatar_small_url(currentUser.getAvatar_small_url());
                phoneChat.setReceiver_avatar_small_url(chatUser.getAvatar_small_url());
                phoneChat.setChannel_name(rp.getChat().getChannel_name());
                phoneChat.setChannel_key(rp.getChat().getSender_channel_key());
                phoneChat.setSender_channel_key(rp.getChat().getSender_channel_key());
                phoneChat.setReceiver_channel_key(rp.getChat().getReceiver_channel_key());
                phoneChat.setUser_id(String.valueOf(chatUser.getId()));
                phoneChat.setChat_id(rp.getChat().getId());

                // With no peer notice needed, a local waiting dialog is shown; otherwise the
                // peer's online state is checked and the payload sent as JSON, or a toast is shown
                // and status 3 reported.
                if (rp.isNot_need_rtm_notice() == true) {
                    lastVideoReport = rp;
                    // The dialog is created once and needs the current activity to be a
                    // BaseActivity, or the method returns without showing anything; later calls
                    // reuse it with the new payload.
                    if (BaseUtils.isNull(videoChatDialog)) {
                        Activity preActivity = RuntimeData.getInstance().getCurrentActivity();
                        if (!(preActivity instanceof BaseActivity)) {
                            return;
                        }
                        videoChatDialog = new VideoChatDialog(preActivity, phoneChat, new VideoChatDialog.VideoChatListener() {
                            @Override
                            public void onHangUp(String chatId, PhoneChatP phoneChatP) {
                                // Hang-up reports status 3 for the payload's chat id and closes
                                // the dialog; reject reports status 5 and does not close it here.
                                ChatController.getInstance().sendRemoteCallStatus(phoneChatP.getChat_id(), 3);
                                videoChatDialog.dismiss();
                            }

                            @Override
                            public void onReject(String chatId, PhoneChatP phoneChatP) {
                                ChatController.getInstance().sendRemoteCallStatus(chatId, 5);
                            }

                            @Override
                            public void onCountdown(String chatId, int second, VideoChatDialog dialog) {
                                // The timeout fires when second equals 30 minus the latest
                                // report's waiting time: a waiting time of 10 fires at second 20,
                                // reporting status 4 and closing the dialog.
                                if (BaseUtils.isNull(dialog)) {
                                    return;
                                }
                                // 等待超时后结束通话
                                if (second == (30 - lastVideoReport.getWaiting_time())) {
                                    ChatController.getInstance().sendRemoteCallStatus(chatId, 4);
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onAccept(String chatId, PhoneChatP phoneChatP) {

                            }
                        });
                    } else {
                        videoChatDialog.setPhoneChat(phoneChat);
                    }
                    videoChatDialog.show();
                } else {
                    // The online check answers through the listener, so the toast or message comes
                    // after this method has returned.
                    RTMAgoraHelper.getInstance().checkOnline(this, chatUser.getId(), new RTMAgoraHelper.IsOnlineListener() {
                        @Override
                        public void isOnLine(boolean isOnline) {
                            if (isOnline) {
                                RTMAgoraHelper.getInstance().sendPeerMessage(String.valueOf(chatUser.getId()), BaseUtils.toJson(phoneChat));
                            } else {
                                showToast(getString(R.string.txt_video_other_offline));
                                ChatController.getInstance().sendRemoteCallStatus(phoneChat.getChat_id(), 3);
                            }
                        }
                    });
                }
            }
        }

    }

    @Override
    public void showChatListDetails(ChatListDetailsP p) {
        if (BaseUtils.isActivityFinished(this)) {
            return;
        }
        if (BaseUtils.isNull(p)) {
            return;
        }
        final List<ChatListDetailsP.ChatListDetailsB> chatList = p.getChats();

        final UserSimpleP user = p.getOther_user();
        final ChatListDetailsP.ChatLiveRoomInfo liveRoomInfo = p.getLive_room_info();
        if (!BaseUtils.isNull(user)) {
            // chatUser is replaced only when the server returns a user; otherwise the form-based
            // copy stays.
            chatUser = user;
        }

        if (!BaseUtils.isNull(user)) {
            // Relation 0 shows the add-friend state, 1 hides the bar, 2 shows waiting and 3 shows
            // the incoming request; other values leave the bar as it was.
            if (user.getUser_friend_relative() == 0) {
                showFriendAdded();
            } else if (user.getUser_friend_relative() == 1) {
                hideView(addFriendLayout);
            } else if (user.getUser_friend_relative() == 2) {
                showFriendWaiting();
            } else if (user.getUser_friend_relative() == 3) {
                showFriendRequest();
            }
        }

        bindHeadView(user);
        // 更新大titlebar, 如果有备注就显示备注

        if (!BaseUtils.isEmpty(chatUser.getFriend_note())) {
            setTitle(chatUser.getFriend_note());
        } else if (!BaseUtils.isEmpty(chatUser.getNickname())) {
            setTitle(chatUser.getNickname());
        }

        // 更新需要监听的session
        ChatController.getInstance().setSessionKey(chatUser.getEmchat_id());
        // Session key and room id follow chatUser, which may have just been replaced by the
        // server's user.
        ChatController.getInstance().setRoomId(chatUser.getId());

        // The first page clears the adapter first; an empty page then leaves it empty.
        if (chatPresenter.getFirstPage()) {
            chatAdapter.clearMessages();
        }
        if (!BaseUtils.isEmpty(chatList)) {
            // An empty adapter scrolls to the bottom; otherwise the page is added and
            // scrollToListEnd gets the page just added.
            if (chatAdapter.getItemCount() == 0) {
                chatAdapter.addMessages(chatList);
                scrollToBottom2();
            } else {
                chatAdapter.addMessages(chatList);
                scrollToListEnd(chatList);
            }
        }

        // 更新给她添加房间的按钮
        if (!BaseUtils.isNull(liveRoomInfo) && liveRoomInfo.getId() > 0) {
            inviteLayout.setVisibility(View.VISIBLE);
        } else {
            inviteLayout.setVisibility(View.GONE);
        }
        if (!BaseUtils.isNull(liveRoomInfo) && !BaseUtils.isEmpty(liveRoomInfo.getTitle())) {
            inviteContentText.setText(liveRoomInfo.getTitle());
        }

        // 连麦和普通直播要邀请不一样
        if (!BaseUtils.isNull(liveRoomInfo) && liveRoomInfo.getLive_type() == 4) {
            inviteButton.setText(getString(R.string.txt_chat_invite_lianmai));
        } else {
            inviteButton.setText(getString(R.string.txt_chat_add_room));
        }

        // The listener is set again on each call, so it always uses the latest room info.
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (!BaseUtils.isNull(liveRoomInfo)) {
                    LiveRoomForm form = new LiveRoomForm();
                    form.user_id = chatUser.getId();
                    form.id = liveRoomInfo.getId();
                    form.isChatPageBy = true;
                    BaseControllerFactory.getFunctionRouter().gotoLiveRoom(form);
                }
            }
        });
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // With no chatUser every click is ignored, including the base class handling.
        if (BaseUtils.isNull(chatUser)) {
            return;
        }
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.tv_addfriend) {
            requestAddFriend();
        } else if (i == R.id.iv_video) {
            BaseUtils.hideSoftInput(this);
            BaseControllerFactory.getFunctionRouter().invitedBlindDate(currentUser.getId(), chatUser.getId());

        } else if (i == R.id.tv_addfriend) {
            requestAddFriend();
        } else if (i == R.id.iv_top_right) {
            BaseUtils.hideSoftInput(this);
            // Settings opens with request code 10001; onActivityResult refreshes on that code
            // whatever the result code is.
            goToForResult(ChatSettingActivity.class, chatUser, 10001);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            getChatPresenter().refresh();
        }
    }

    private void requestAddFriend() {
        // Relation 0 fetches friend info and sends a gift mail message; relation 3 accepts through
        // requestGeneralResult and sends a notice; any other value does nothing.
        if (chatUser.getUser_friend_relative() == 0) {
            startRequestData();
            ChatController.getInstance().requestFriendInfo(this, chatUser.getId(), new RequestDataCallback<FriendP>() {
                @Override
                public void dataCallback(FriendP p) {
                    onFriendInfo(p);
                }

                public void onFriendInfo(FriendP p) {
                    if (p != null) {
                        if (p.isErrorNone()) {
                            // A success with no gift data only ends the loading state. Any error
                            // reason is shown as a toast, even on success.
                            if (BaseUtils.isNull(p.getData())) {
                                requestDataFinish();
                                return;
                            }
                            pendingMessage = new SendMessageP();
                            pendingMessage.setContent_type("goods/gift");
                            pendingMessage.setUser_id(new int[]{chatUser.getId()});
                            pendingMessage.setMessage_type("mail");
                            pendingMessage.setGift_id(p.getData().getId());
                            pendingMessage.setGift_num(p.getGift_num());
                            pendingMessage.setIs_backpack(0);
                            getChatPresenter().sendMessage(pendingMessage);
                        }
                        if (!TextUtils.isEmpty(p.getError_reason())) {
                            showToast(p.getError_reason());
                        }
                    }
                    // Runs for every response, including null, to close the loading state opened
                    // by startRequestData.
                    requestDataFinish();
                }
            });
        } else if (chatUser.getUser_friend_relative() == 3) {
            startRequestData();
            ChatController.getInstance().requestGeneralResult(chatUser.getId(), new RequestDataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP p) {
                    onGeneralResult(p);
                }

                public void onGeneralResult(GeneralResultP p) {
                    if (p != null) {
                        if (p.isErrorNone()) {
                            // On success the friend bar is hidden and a plain-text notice is sent
                            // to the chat user.
                            hideView(addFriendLayout);

                            SendMessageP giftP = new SendMessageP();
                            giftP.setContent_type("text/plain");
                            giftP.setMessage_type("notice");
                            giftP.setUser_id(new int[]{chatUser.getId()});
                            giftP.setContent("我们已经是好友啦~");
                            giftP.setIs_backpack(0);
                            getChatPresenter().sendMessage(giftP);

                        }
                        if (!TextUtils.isEmpty(p.getError_reason())) {
                            showToast(p.getError_reason());
                        }
                    }
                    requestDataFinish();
                }
            });
        }

    }

    protected ChatPresenter getChatPresenter() {
        if (BaseUtils.isNull(chatPresenter)) {
            chatPresenter = new ChatPresenter(this);
        }
        return chatPresenter;
    }

    @Override
    public void onRefresh() {
        getChatPresenter().loadChatList();
    }

    @Override
    protected void sendMessage() {
        // pendingMessage must already be set; this only sets the receiver to chatUser's id before
        // sending.
        pendingMessage.setUser_id(new int[]{chatUser.getId()});
        getChatPresenter().sendMessage(pendingMessage);
    }

    @Override
    protected void onDestroy() {
        // The controller's room is reset before the base class tears down the screen.
        ChatController.getInstance().resetRoom();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SayHiEvent sayHiEvent) {
        if (BaseUtils.isNull(chatAdapter) && BaseUtils.isActivityFinished(ChatActivity.this)) {
            return;
        }
        if (BaseUtils.isNull(sayHiEvent)) {
            return;
        }

        if (BaseUtils.isNull(chatUser)) {
            return;
        }

        // A say-hi event is shown only when its id matches this chat's user.
        if (sayHiEvent.getId() == chatUser.getId()) {
            if (!BaseUtils.isNull(sayHiEvent.getChatListDetailsB())) {
                chatAdapter.addMessage(sayHiEvent.getChatListDetailsB());
                scrollToBottom2();
            }
        }
    }

    // 处理聊天相关的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(@NotNull final EventBusModel model) {
        // Code 2 rewrites the last message when the emchat id matches either side; code 4 appends
        // new messages; code 19 reloads; any other code is ignored.
        switch (model.getCode()) {
            case 2:
                if (BaseUtils.isNull(chatAdapter) && BaseUtils.isActivityFinished(ChatActivity.this)) {
                    return;
                }
                if (BaseUtils.isEqual(model.getEmchat_id(), chatUser.getEmchat_id()) || BaseUtils.isEqual(model.getEmchat_id(), currentUser.getEmchat_id())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.getLastMessage().setContent(model.getContent());
                            // A null message type is stored as an empty string.
                            chatAdapter.getLastMessage().setMessage_type(BaseUtils.nullToEmpty(model.getMessage_type()));
                            chatAdapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
            case 4:
                final List<ChatListDetailsP.ChatListDetailsB> chatList = model.getChatList();
                if (BaseUtils.isEmpty(chatList) == false) {
                    // Only the first message of the batch is checked for a friend-state change,
                    // but the whole batch is added.
                    ChatListDetailsP.ChatListDetailsB chatB = chatList.get(0);
                    showChatListDetailsItem(chatB);

                    if (chatUser.getUser_friend_relative() < 1 && chatB.getUser_friend_relative() == 3) {
                        chatUser.setUser_friend_relative(chatB.getUser_friend_relative());
                        showFriendRequest();
                    }

                    // A notice message marks the pair as friends (relation 1) and hides the friend
                    // bar.
                    if (chatB.getMessage_type().equals("notice")) {
                        chatUser.setUser_friend_relative(1);
                        hideView(addFriendLayout);
                    }

                    chatAdapter.addMessages(chatList);
                }
                // Scrolls to the bottom even when the batch was empty.
                scrollToBottom2();
                break;
            case 19:
                getChatPresenter().refresh();
                break;
        }
    }

}
