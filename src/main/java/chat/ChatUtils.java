/*
 * Static helpers that connect the chat server API, the IM SDK's EMMessage objects and the app's
 * EventBus. Greeting messages of type "ring" go out through ChatController.sendMessage2. Each chat
 * record the server returns is turned into a local IM message by LiveController, and the outcome
 * is reported to a SayHiListener and as a SayHiEvent. Incoming EMMessages become either
 * conversation-list rows (toChatUsers) or chat-detail items posted on the EventBus
 * (refreshChatMessages), with every field read from message attributes that have defaults. Other
 * helpers record played gift ids under one preference key, show a membership dialog, build 300 ms
 * animators and check shielded groups, mostly against the current user from UserControllerImpl.
 */
package chat;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import chat.controller.ChatController;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.EventBusModel;
import com.app.listener.SendMessageListener;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.RuntimeData;
import com.app.model.event.SayHiEvent;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.util.MLog;
import com.app.utils.BaseSPManager;
import com.app.utils.BaseUtils;
import com.app.views.SayHiAnimDialog;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatUtils {

    /**
     * Callback that gets true once a greeting send yields at least one chat record and false when
     * the send fails; on a success response with neither a chat list nor a single chat it is not
     * called.
     */
    public interface SayHiListener{
        void onResult(boolean success);
    }
    /**
     * Builds an empty plain-text "ring" message addressed to every id in userIds. If the current
     * activity is not a BaseActivity, it returns before any request and never calls the callback.
     * Otherwise it calls the activity's startRequestData and then sends.
     */
    public static void sayHi(SayHiListener callback, int... userIds) {
        SendMessageP p = new SendMessageP();
        p.setUser_id(userIds);
        p.setContent_type("text/plain");
        p.setContent("");
        p.setMessage_type("ring");
        BaseActivity activity = null;
        if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseActivity) {
            activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        }
        // 创建final引用用于匿名内部类
        final BaseActivity finalActivity = activity;
        if (BaseUtils.isNull(activity)) {
            return;
        }
        activity.startRequestData();
        ChatController.getInstance().sendMessage2(p, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP sendRequest, ReportMessageP reportResult) {
                if (!BaseUtils.isEmpty(reportResult.getChats())) {
                    for (ChatListDetailsP.ChatListDetailsB item : reportResult.getChats()) {
                        createLiveMessage(item, sendRequest);
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    if (!BaseUtils.isActivityFinished(finalActivity)) {
                        SayHiAnimDialog.getInstance().show(finalActivity);
                    }
                } else {
                    if (!BaseUtils.isNull(reportResult.getChat())) {
                        createLiveMessage(reportResult.getChat(), sendRequest);

                        if (callback != null) {
                            callback.onResult(true);
                        }
                        if (!BaseUtils.isActivityFinished(finalActivity)) {
                            SayHiAnimDialog.getInstance().show(finalActivity);
                        }
                    }
                    // The SayHiEvent is posted only in the single-chat branch, and even when
                    // getChat() is null; its id is converted from sendRequest.getUserIds() with
                    // Integer.valueOf.
                    SayHiEvent event = new SayHiEvent();
                    event.setId(Integer.valueOf(sendRequest.getUserIds()));
                    event.setChatListDetailsB(reportResult.getChat());
                    EventBus.getDefault().post(event);
                }

            }

            @Override
            public void onSendFailure(SendMessageP sendRequest, ReportMessageP reportResult) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }


    /**
     * Sends the same "ring" request and handles the response the same way as sayHi, but needs no
     * current activity, calls no startRequestData and shows no animation dialog, so it also works
     * when the foreground screen is not a BaseActivity.
     */
    public static void sayHiQuietly(SayHiListener callback, int... userIds) {
        SendMessageP p = new SendMessageP();
        p.setUser_id(userIds);
        p.setContent_type("text/plain");
        p.setContent("");
        p.setMessage_type("ring");
        ChatController.getInstance().sendMessage2(p, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP sendRequest, ReportMessageP reportResult) {
                if (!BaseUtils.isEmpty(reportResult.getChats())) {
                    for (ChatListDetailsP.ChatListDetailsB item : reportResult.getChats()) {
                        createLiveMessage(item, sendRequest);
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (!BaseUtils.isNull(reportResult.getChat())) {
                        createLiveMessage(reportResult.getChat(), sendRequest);

                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                    SayHiEvent event = new SayHiEvent();
                    event.setId(Integer.valueOf(sendRequest.getUserIds()));
                    event.setChatListDetailsB(reportResult.getChat());
                    EventBus.getDefault().post(event);
                }

            }

            @Override
            public void onSendFailure(SendMessageP sendRequest, ReportMessageP reportResult) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * 将私聊和群聊消息转换为ChatListP.User格式
     * @param messages 消息列表
     * @return ChatListP.User列表
     */
    public static List<ChatListP.User> toChatUsers(List<EMMessage> messages) {
        // One row is produced per kept message, in input order; several messages with the same
        // peer give several rows, with no merging.
        List<ChatListP.User> users = new ArrayList<>();
        UserSimpleP loginUser = UserControllerImpl.getInstance().getCurrentUser();
        
        for (EMMessage item : messages) {
            boolean isGroup = BaseUtils.isEqual(item.getChatType(), EMMessage.ChatType.GroupChat);
            boolean isChat = BaseUtils.isEqual(item.getChatType(), EMMessage.ChatType.Chat);
            
            if (!isGroup && !isChat) {
                continue;
            }
            
            // 过滤非主消息
            boolean isNotMainList = item.getIntAttribute("is_main_list", 1) == 2;
            // is_main_list defaults to 1, and only the value 2 keeps a message out of the list. If
            // such a message is addressed to the current user, an EventBusModel with code 8 and
            // count 1 is posted. If the current user sent it, a toast appears only in debug
            // builds, and a failing cast of the current activity is caught and logged. Either way
            // no row is built.
            if (isNotMainList) {
                // 是否是发给自己的消息
                boolean isOwn = BaseUtils.isEqual(item.getTo(), UserControllerImpl.getInstance().getCurrentUser().getEmchat_id());
                if (isOwn) {
                    // 通知计数加1
                    EventBusModel eventBusModel = new EventBusModel();
                    eventBusModel.setCode(8);
                    eventBusModel.setCount(1);
                    EventBus.getDefault().post(eventBusModel);
                } else {
                    if (MLog.debug) {
                        try {
                            ((BaseActivity)RuntimeData.getInstance().getCurrentActivity()).showToast("\u6211\u6253\u7ed9\u522b\u4eba\uff0c\u6570\u5b57\u4e0d\u52a01");
                        } catch (Exception e) {
                            MLog.log("zsh", "onMessageReceived\uff1a\u6211\u6253\u7ed9\u522b\u4eba\u62db\u547c\u7684\u5410\u53f8\u51fa\u9519");
                        }
                    }
                }
                continue;
            }
            
            MLog.log("zsh", "\u9700\u8981\u6dfb\u52a0\u5230\u6d88\u606f\u5217\u8868");
            ChatListP.User user = new ChatListP.User();
            
            // Direction depends on whether the logged-in user is the sender: then the row
            // describes the recipient through chat_to_* attributes with receive false; otherwise
            // it describes the sender through chat_from_* attributes.
            String chat_from = item.getFrom();
            String chat_to = item.getTo();
            
            // 判断是发送还是接收
            if (BaseUtils.isEqual(loginUser.getEmchat_id(), chat_from)) {
                // 发送方向
                user.setEmchat_id(chat_to);
                user.setAvatar_small_url(item.getStringAttribute("chat_to_avatar", ""));
                user.setNickname(item.getStringAttribute("chat_to_nick_name", ""));
                user.setReceive(false);
                if (isChat) {
                    // For one-to-one chats the numeric id is the IM id with every "social_"
                    // removed, e.g. "social_1024" gives 1024; if the rest is not a plain integer,
                    // Integer.parseInt throws and the whole conversion stops.
                    String chatToUserId = chat_to.replace("social_", "");
                    user.setId(Integer.parseInt(chatToUserId));
                }
            } else {
                // 接收方向
                user.setEmchat_id(chat_from);
                user.setAvatar_small_url(item.getStringAttribute("chat_from_avatar", ""));
                user.setNickname(item.getStringAttribute("chat_from_nick_name", ""));
                // Only received rows take unread_num from the message; sent rows leave the unread
                // count at whatever ChatListP.User starts with.
                user.setUnread_num(item.getIntAttribute("unread_num", 0));
                user.setReceive(true);
                if (isChat) {
                    String chatFromUserId = chat_from.replace("social_", "");
                    user.setId(Integer.parseInt(chatFromUserId));
                }
            }
            
            // 创建Chat对象
            ChatListP.User.Chat chat = new ChatListP.User.Chat();
            // The summary copies is_main_list again; message_type falls back to ChatController's
            // box type when the attribute is missing.
            chat.setIs_main_list(item.getIntAttribute("is_main_list", 1));
            chat.setContent(item.getStringAttribute("content", ""));
            chat.setContent_type(item.getStringAttribute("chat_support_type", "text/plain"));
            chat.setMessage_type(item.getStringAttribute("message_type", ChatController.getInstance().getBoxType()));
            chat.setCreated_at(item.getIntAttribute("created_at", 0));
            chat.setDynamic_image_url(item.getStringAttribute("dynamic_image_url", ""));
            chat.setDynamic_name(item.getStringAttribute("dynamic_name", ""));
            chat.setDynamic_thumbnail_image_url(item.getStringAttribute("dynamic_thumbnail_image_url", ""));
            user.setChat(chat);
            
            user.setAge(item.getIntAttribute("age", 0));
            user.setCity_name(item.getStringAttribute("city_name", ""));
            // receiver_is_show_lock defaults to false here, while refreshChatMessages defaults the
            // same attribute to true.
            user.setIs_show_lock(item.getBooleanAttribute("receiver_is_show_lock", false));
            
            // 如果是群聊，需要额外处理
            if (isGroup) {
                // Group rows overwrite the direction-based values: the emchat id is cleared, the
                // recipient id becomes the group IM id and the id comes from group_id (0 if
                // absent). Nickname is always the sender's, and avatar and group name always come
                // from the chat_to_* attributes, whichever way the message went.
                user.setChat_type(2);
                user.setEmchat_id("");
                user.setEmchat_group_id(chat_to);
                user.setNickname(item.getStringAttribute("chat_from_nick_name", ""));
                user.setAvatar_small_url(item.getStringAttribute("chat_to_avatar", ""));
                
                int groupId = item.getIntAttribute("group_id", 0);
                user.setId(groupId);
                user.setGroup_name(item.getStringAttribute("chat_to_nick_name", ""));
                
                // 检查未读
                if (!BaseUtils.isEqual(ChatController.getInstance().getCallSessionKey(), user.getEmchat_group_id())) {
                    // The unread count is set to a flat 1, not increased, unless this group is
                    // ChatController's current call session.
                    user.setUnread_num(1);
                }
            }
            
            users.add(user);
        }
        
        return users;
    }
    
    /**
     * 更新聊天消息（将EMMessage转换为ChatListDetailsB并通过EventBus发送）
     * @param messages 消息列表
     */
    public static void refreshChatMessages(List<EMMessage> messages) {
        // Each message that passes the filter becomes its own one-item list and its own EventBus
        // post; nothing is batched.
        for (EMMessage item : messages) {
            boolean isGroup = BaseUtils.isEqual(item.getChatType(), EMMessage.ChatType.GroupChat);
            boolean isChat = BaseUtils.isEqual(item.getChatType(), EMMessage.ChatType.Chat);
            
            if (shouldSkipMessage(item, isGroup, isChat)) {
                continue;
            }
            
            List<ChatListDetailsP.ChatListDetailsB> list = new ArrayList<>();
            ChatListDetailsP.ChatListDetailsB one = new ChatListDetailsP.ChatListDetailsB();
            
            // 设置基本信息
            one.setContent_type(item.getStringAttribute("chat_support_type", "text/plain"));
            one.setMessage_type(item.getStringAttribute("message_type", ChatController.getInstance().getBoxType()));
            one.setCreated_at(item.getIntAttribute("created_at", 0));
            one.setId(item.getStringAttribute("message_id", ""));
            // A missing or -1 sender_id falls back to ChatController's room id, and a missing or
            // -1 receiver_id falls back to the current user's id; e.g. a message without sender_id
            // gets getRoomId() as sender. Each attribute is read twice, once for the test and once
            // for the value.
            one.setSender_id(item.getIntAttribute("sender_id", -1) == -1 ? ChatController.getInstance().getRoomId() : item.getIntAttribute("sender_id", -1));
            one.setSender_nickname(item.getStringAttribute("chat_from_nick_name", ""));
            one.setSender_avatar_small_url(item.getStringAttribute("chat_from_avatar", ""));
            one.setReceiver_id(item.getIntAttribute("receiver_id", -1) == -1 ? UserControllerImpl.getInstance().getCurrentUser().getId() : item.getIntAttribute("receiver_id", -1));
            one.setReceiver_nickname(item.getStringAttribute("chat_to_nick_name", ""));
            one.setReceiver_avatar_small_url(item.getStringAttribute("chat_to_avatar", ""));
            one.setSender_age(item.getIntAttribute("age", 0));
            one.setSender_city_name(item.getStringAttribute("city_name", ""));
            one.setReceiver_is_show_lock(item.getBooleanAttribute("receiver_is_show_lock", true));
            one.setUser_friend_relative(item.getIntAttribute("user_friend_relative", 0));
            one.setIs_main_list(item.getIntAttribute("is_main_list", 1));
            one.setSender_sex(item.getIntAttribute("sex", 1));
            
            // 根据消息类型设置不同的属性
            switch (item.getType()) {
                // For text messages chat_support_type chooses which fields are filled. An unknown
                // value keeps the content type set above and sets no content. When the card JSON
                // fails to parse, this is logged and card_info stays unset.
                case TXT:
                    String chatSpportType = item.getStringAttribute("chat_support_type", "text/plain");
                    if (BaseUtils.isEqual(chatSpportType, "text/plain")) {
                        one.setContent_type("text/plain");
                        one.setContent(item.getStringAttribute("content", ""));
                    } else if (BaseUtils.isEqual(chatSpportType, "goods/gift")) {
                        one.setContent_type("goods/gift");
                        one.setGift_svga_image_url(item.getStringAttribute("gift_svga_image_url", ""));
                        one.setImage_url(item.getStringAttribute("gift_image_url", ""));
                        one.setGift_num(item.getIntAttribute("gift_num", 0));
                        one.setGift_name(item.getStringAttribute("gift_name", ""));
                        one.setGift_render_type(item.getIntAttribute("gift_reminderType", 0));
                    } else if (BaseUtils.isEqual(chatSpportType, "image/gif")) {
                        one.setContent_type("image/gif");
                        one.setDynamic_image_url(item.getStringAttribute("dynamic_image_url", ""));
                        one.setDynamic_name(item.getStringAttribute("dynamic_name", ""));
                        one.setDynamic_thumbnail_image_url(item.getStringAttribute("dynamic_thumbnail_image_url", ""));
                    } else if (BaseUtils.isEqual(chatSpportType, "card/user")) {
                        String cardInfo = item.getStringAttribute("card_info", "");
                        try {
                            one.setCard_info(BaseUtils.fromJson(cardInfo, ChatListDetailsP.CardInfo.class));
                        } catch (Exception e) {
                            MLog.log("zsh", "\u8f6c\u6362\u4ecb\u7ecd\u5bf9\u8c61\u5931\u8d25");
                        }
                    }
                    break;
                // Image and voice messages get fixed content types; any other SDK message type
                // keeps the attribute's content type and gets no payload fields.
                case IMAGE:
                    one.setContent_type("image/image");
                    one.setImage_small_url(item.getStringAttribute("image_small_url", ""));
                    break;
                case VOICE:
                    one.setContent_type("audio/mp3");
                    one.setAudio_url(item.getStringAttribute("audio_url", ""));
                    one.setAudio_duration(item.getIntAttribute("audio_duration", 0));
                    break;
            }
            
            // 添加到列表
            list.add(one);
            
            // 发送事件
            EventBusModel eventBusModel = new EventBusModel();
            eventBusModel.setChatList(list);
            
            // Group messages are posted with code 18 and one-to-one messages with code 4;
            // shouldSkipMessage lets only those two chat types through.
            if (isGroup) {
                eventBusModel.setCode(18);
                MLog.log("zsh", "\u5237\u65b0\u7fa4\u804a");
            } else {
                eventBusModel.setCode(4);
                MLog.log("zsh", "\u5237\u65b0\u4e2a\u4eba\u804a\u5929");
            }
            
            EventBus.getDefault().post(eventBusModel);
        }
    }
    
    /**
     * 判断消息是否应该跳过
     */
    private static boolean shouldSkipMessage(EMMessage item, boolean isGroup, boolean isChat) {
        // Only Chat and GroupChat messages are considered. A one-to-one message is kept only if it
        // was sent by the current session key or by the current user. A group message is kept only
        // if its recipient is the current call session. In both cases "video_call" messages are
        // dropped last.
        if (!isGroup && !isChat) {
            return true;
        }
        
        if (isChat) {
            if (!BaseUtils.isEqual(item.getFrom(), ChatController.getInstance().getSessionKey()) && 
                !BaseUtils.isEqual(item.getFrom(), UserControllerImpl.getInstance().getCurrentUser().getEmchat_id())) {
                return true;
            }
        }
        
        if (isGroup) {
            if (!BaseUtils.isEqual(ChatController.getInstance().getCallSessionKey(), item.getTo())) {
                return true;
            }
        }
        
        // 跳过视频聊天状态消息
        String supportType = item.getStringAttribute("chat_support_type", "");
        if (BaseUtils.isEqual(supportType, "video_call")) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Delegates to LiveController.getInstance2().buildChatMessage; both greeting senders ignore
     * the message it returns.
     */
    public static EMMessage createLiveMessage(ChatListDetailsP.ChatListDetailsB item, SendMessageP model) {
        return LiveController.getInstance2().buildChatMessage(item, model);
    }

    /**
     * 记录已播放过的礼物动画
     */
    public static void recordPlayGift(ChatListDetailsP.ChatListDetailsB giftMessage) {
        // Both record methods add to the same "recordplaygift" preference key that
        // isPlayGiftRecorded reads, so an id recorded through either one counts as played. Each
        // call creates a new BaseSPManager.
        new BaseSPManager().addValue("recordplaygift", giftMessage.getId());
        MLog.log("XX", "\u8bb0\u5f55\u64ad\u653e\u793c\u7269:" + giftMessage.getId());
    }

    /**
     * 记录已播放过的礼物动画
     */
    public static void recordPlayGiftById(String  id) {
        new BaseSPManager().addValue("recordplaygift", id);
        MLog.log("XX", "\u8bb0\u5f55\u64ad\u653e\u793c\u7269:" + id);
    }

    /**
     * 判断是否已记录过礼物记录
     */
    public static boolean isPlayGiftRecorded(ChatListDetailsP.ChatListDetailsB giftMessage) {
        // Matches by the message id only, so a gift recorded with recordPlayGiftById under the
        // same id is found here too.
        return new BaseSPManager().containsValue("recordplaygift", giftMessage.getId());
    }
    
    /**
     * 显示会员提示弹框
     */
    public static void showMemberPrompt() {
        // Needs a non-null current activity, because all four dialog strings are read from it
        // before the dialog is built.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        
        DialogForm form = new DialogForm();
        form.setTitle(activity.getString(R.string.txt_member_prompt));
        form.setContent(activity.getString(R.string.txt_member_prompt_recharge));
        form.setLeft_txt(activity.getString(R.string.cancel));
        form.setRight_txt(activity.getString(R.string.go_to_prepaid));

        // The dialog is shown on the current activity read again; the right button opens the
        // products page only if the captured activity has not finished, and the left button runs
        // no code here.
        BaseDialog.getInstance().showDialog(RuntimeData.getInstance().getCurrentActivity(), form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                if (BaseUtils.isActivityFinished(activity)) {
                    return;
                }
                BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
            }

            @Override
            public void leftListener() {

            }
        });
    }

    // 创建脉冲动画 - 适用于文本视图
    public static ObjectAnimator createPulseAnimator(TextView view) {
        // Over 300 ms the text jumps to twice its size, shrinks to half while fading to invisible,
        // then returns to full size and opacity; the caller must start the animator.
        return ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 2.0f, 0.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 2.0f, 0.5f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f)
        ).setDuration(300);

    }

    // 创建缩放进入动画
    public static ObjectAnimator createScaleInAnimator(View view) {
        // Grows the view from 0.1 through 0.5 to full scale in 300 ms; only scale changes, never
        // visibility.
        return ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 0.1f, 0.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.1f, 0.5f, 1f)
        ).setDuration(300);

    }

    // 创建缩放退出动画
    public static ObjectAnimator createScaleOutAnimator(View view) {
        // Reverse of createScaleInAnimator: it ends at 0.1 scale and leaves the view visible, so
        // hiding it is up to the caller.
        return ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f, 0.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f, 0.1f)
        ).setDuration(300);

    }
    
    /**
     * 检查会话是否在屏蔽群组列表中
     * @param conversationInfo 对话信息
     * @return true表示在屏蔽列表中，false表示不在
     */
    public static boolean isUserShielded(ChatListP.User conversationInfo) {
        // Compares the conversation's id with each shield entry's group_id, so it fits group rows
        // from toChatUsers, whose id is the group_id attribute; an empty shield list gives false.
        UserSimpleP user = UserControllerImpl.getInstance().getCurrentUser();
        
        if (!BaseUtils.isEmpty(user.getShield_groups())) {
            List<UserSimpleP.ShieldGroupId> shieldUsers = user.getShield_groups();
            for (int i = 0; i < shieldUsers.size(); i++) {
                if (shieldUsers.get(i).getGroup_id() == conversationInfo.getId()) {
                    return true; // 在屏蔽列表中
                }
            }
        }
        
        return false; // 不在屏蔽列表中
    }
}
