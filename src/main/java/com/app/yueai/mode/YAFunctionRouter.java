/*
 * Implements the app's function router, the set of hooks other modules call to open screens, enter
 * or leave live rooms, share content, log out and show in-app notices and dialogs. Most screen
 * changes build a form object and pass it with the target activity class to the inherited goTo.
 * Room and messaging actions call the LiveController, RTMAgoraHelper, AgoraHelper and EMClient
 * singletons instead. State is shared through singletons: RuntimeData supplies the foreground
 * activity that dialogs, toasts and loading states attach to, and BaseRuntimeData holds the
 * current room id and chat room id. gotoLiveRoom and showRoomNotice read those ids, and leaveRoom
 * and thirdSDKlogOut reset them to 0 and empty.
 */
package com.app.yueai.mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import chat.activity.ChatActivity;
import chat.activity.GroupChatActivity;
import chat.activity.GroupDetailsActivity;
import chat.activity.LikeActivity;
import chat.activity.MessageActivity;
import chat.activity.VideoChatActivity;
import chat.activity.VideoHomeActivity;
import chat.activity.VideoPlayerActivity;
import chat.controller.ChatController;
import chat.dialog.BlindDateDialog;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.ChannelListener;
import com.app.agoralib.IRTMJoinListener;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.controller.impl.UserControllerImpl;
import com.app.floatView.FloatControl;
import com.app.form.ChatForm;
import com.app.form.CommonForm;
import com.app.form.DialogForm;
import com.app.form.GroupDetailsForm;
import com.app.form.LiveRoomForm;
import com.app.form.RegisterForm;
import com.app.form.SimpleForm;
import com.app.hx.main.EMClientController;
import com.app.hx.main.HXHelper;
import com.app.hx_lib.R;
import com.app.listener.HttpListenerForChat;
import com.app.listener.SendMessageListener;
import com.app.liveroomwidget.CpCardActivity;
import com.app.liveroomwidget.GuardRankingActivity;
import com.app.liveroomwidget.RandomMatchActivity;
import com.app.liveroomwidget.ThreePeopleEndingActivity;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.dialog.BecomeAngleDialog;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.userController.LiveController;
import com.app.liveroomwidget.views.PopInviteUpDialog;
import com.app.liveroomwidget.views.RoomMessageController;
import com.app.model.ActivityManager;
import com.app.model.BaseConst;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.InvitedBlindDateP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.service.AudioPlayManager;
import com.app.umengShare.SharePlatFormInfo;
import com.app.umengShare.ThirdManager;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.activity.ExclusiveMatchmakerActivity;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.activity.NameAuthActivity;
import com.app.yueai.activity.ThirdAuthActivity;
import com.app.yueai.activity.UploadHeadActivity;
import com.app.yueai.activity.UserDetailsActivity;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.jetbrains.annotations.NotNull;

import other.meeting.heartUserList.HeartUserListActivity;
import other.meeting.nearby.NearbyUserActivity;
import other.meeting.rank.activity.RedFlowerListActivity;
import other.meeting.search.activity.SearchActivity;
import other.my.AutoShopActivity;
import other.my.BindPhoneActivity;
import other.my.CarHouseAuthActivity;
import other.my.CompleteInfoActivity;
import other.my.EditProfileActivity;
import other.my.FootHistoryActivity;
import other.my.MeetFateActivity;
import other.my.MyAuthActivity;
import other.my.SettingActivity;
import other.my.UserGiftActivity;
import other.my.UserGuardActivity;

/**
 * Most overrides fill one or two form fields and hand the form to goTo. The rest coordinate
 * asynchronous server requests, SDK sessions or dialogs, and those carry their own comments.
 */
public class YAFunctionRouter extends BaseFunctionRouterImpl {

    /**
     * Dialog offered by showInviteUpDialog, held while an invitation is pending. Both of its
     * listeners reset it to null when the user answers. A new invitation is dropped while this
     * dialog is still showing, so at most one invite prompt is visible at a time.
     */
    private PopInviteUpDialog popInviteUpDialog;

    @Override
    public boolean isInSilenceActivity() {
        //在语音房间页面 或处于悬浮窗中
        boolean aChatRoom = RuntimeData.getInstance().getCurrentActivity() instanceof BaseRoomActivity;
        // A room page returns true at once. Otherwise the user counts as in a room only when the
        // float window is floating and still holds a view, so a floating flag with a view cleared
        // by leaveRoom or thirdSDKlogOut returns false.
        if (aChatRoom)
            return true;
        return FloatControl.getInstance().isFloating() && FloatControl.getInstance().getFloatView() != null;
    }

    @Override
    public void gotoLiveRoom(LiveRoomForm form) {
        // Entering the room the user is already in is skipped. With a current id of 7 and form.id
        // 7 the method returns. A current id of 0, as leaveRoom sets it, or any other id always
        // falls through to enterRoom.
        int current_room_id = BaseRuntimeData.getInstance().getCurrent_room_id();
        if (current_room_id > 0) {
            if (current_room_id == form.id) {
                return;
            }
        }
        LiveController.getInstance2().enterRoom(form);
    }

    @Override
    public void appExit() {
        // The base exit runs first, then the third-party sessions are torn down through
        // thirdSDKlogOut.
        super.appExit();
        thirdSDKlogOut();
    }

    @Override
    public void needLogin(String s, String s1) {
        // After the base handling, the full logout in loginOutAPP runs, so this call ends the
        // session and returns the user to ThirdAuthActivity.
        super.needLogin(s, s1);
        loginOutAPP();
    }

    @Override
    public void notifyClientUrl(String s) {
        // Client URLs are passed unchanged to the inherited URL interceptor.
        interceptAccordUrl(s);
    }

    @Override
    public void leaveRoom(boolean sendLeaveMessage) {
        BaseRuntimeData.getInstance().getCurrent_room_id();
        // The chat room id must be read before it is cleared below, because the EMClient leave
        // call near the end still needs it.
        String current_chat_room_id = BaseRuntimeData.getInstance().getCurrent_chat_room_id();
        // Dropping the float view makes isInSilenceActivity report false from now on.
        if (FloatControl.getInstance().getFloatView() != null) {
            FloatControl.getInstance().setFloatView(null);
        }
        // The room id is reset in both the runtime singleton and the current user object, so
        // gotoLiveRoom and showRoomNotice no longer match the old room.
        BaseRuntimeData.getInstance().setCurrent_room_id(0);
        BaseRuntimeData.getInstance().setCurrent_chat_room_id("");
        UserControllerImpl.getInstance().getCurrentUser().setCurrent_room_id(0);
        // The join and channel listeners are detached before the IM and RTM leave calls, so the
        // room's callbacks do not stay registered on the shared helper.
        RTMAgoraHelper.getInstance().setJoinListener((IRTMJoinListener) null);
        RTMAgoraHelper.getInstance().setChannelListener((ChannelListener) null);
        EMClientController.getInstance().leaveCurrentRoom();
        RTMAgoraHelper.getInstance().leaveChannel();
        // Only the EMClient chat room leave depends on the flag. The IM controller, RTM and voice
        // leave calls run either way.
        if (sendLeaveMessage) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(current_chat_room_id);
        }
        AgoraHelper.getInstance().leaveChannel();
        MLog.log(BaseConst.DEBUG_TAG, "YAFunctionRouter:leaveRoom()");
    }

    @Override
    public void loginRegist() {
        // Login and registration start at ThirdAuthActivity without clearing the back stack,
        // unlike loginOutAPP.
        goTo(ThirdAuthActivity.class);
    }

    @Override
    public void loginOutAPP() {
        // SDK sessions are closed first, while the current activity is still available for the
        // third-party logout inside thirdSDKlogOut. Then every tracked activity finishes, and
        // ThirdAuthActivity starts as the root of a fresh task, because NEW_TASK together with
        // CLEAR_TASK discards the old task.
        thirdSDKlogOut();
        ActivityManager.getInstance().finishAllActivity();
        goTo(ThirdAuthActivity.class, null, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The app controller is told last, after the screen has switched.
        getAppController().onLoginOut("app login out");
    }

    /**
     * Tears down the SDK sessions in one pass: the IM chat room, the voice channel, the IM login,
     * the RTM login, the float window, the room message cache, the location service, the
     * third-party login and audio playback. It also clears the stored room ids. appExit and
     * loginOutAPP both rely on it.
     */
    public void thirdSDKlogOut() {
        // A chat room is left only when an id is stored. leaveRoom and earlier logouts reset that
        // id to empty.
        if (!TextUtils.isEmpty(BaseRuntimeData.getInstance().getCurrent_chat_room_id())) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(String.valueOf(BaseRuntimeData.getInstance().getCurrent_chat_room_id()));
        }
        // For both Agora and RTM the channel is left or the user logged out before the helper is
        // released.
        AgoraHelper.getInstance().leaveChannel();
        AgoraHelper.getInstance().release();
        HXHelper.getInstance().logout2();
        RTMAgoraHelper.getInstance().logout();
        RTMAgoraHelper.getInstance().release();
        BaseRuntimeData.getInstance().setCurrent_room_id(0);
        BaseRuntimeData.getInstance().setCurrent_chat_room_id("");
        FloatControl.getInstance().setFloatView(null);
        RoomMessageController.getInstance().clear();
        BaseControllerFactory.getFunctionRouter().stopLocationService();
        // The third-party logout needs an activity. It is skipped when no third-party login is
        // active or no activity is in the foreground.
        if (ThirdManager.getInstance().isLoggedIn() && RuntimeData.getInstance().getCurrentActivity() != null) {
            ThirdManager.getInstance().logout(RuntimeData.getInstance().getCurrentActivity());
        }
        AudioPlayManager.instance().stop();
    }

    @Override
    public void gotoOpenLive() {
        // Above API 22, permissions are granted at runtime. The room opens only when RECORD_AUDIO
        // and CAMERA both return 0, which is PackageManager.PERMISSION_GRANTED. If either is
        // missing, nothing happens and no permission request is made. On API 22 and below the room
        // opens directly.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (Build.VERSION.SDK_INT > 22) {
            if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") == 0
                    && activity.checkSelfPermission("android.permission.CAMERA") == 0) {
                LiveController.getInstance2().openLiveRoom();
            }
        } else {
            LiveController.getInstance2().openLiveRoom();
        }
    }


    @Override
    public void gotoHome() {
        goTo(MainActivity.class);
    }

    @Override
    public void gotoBindPhone() {
        // Entry 3 and the third-auth flag of 1 are passed as given to BindPhoneActivity. The
        // task-clearing flags make the bind screen the only one, so Back cannot return to the
        // previous screens.
        RegisterForm registerForm = new RegisterForm();
        registerForm.setEntry(3);
        registerForm.setIsThirdAuth(1);
        goTo(BindPhoneActivity.class, registerForm, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void gotoCompleteInfo() {
        // Same task-clearing launch as gotoBindPhone, without a form.
        goTo(CompleteInfoActivity.class, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void gotoRandomMatch() {
        goTo(RandomMatchActivity.class);
    }

    @Override
    public void gotoSearch() {
        goTo(SearchActivity.class);
    }

    @Override
    public void gotoRank() {
        goTo(RedFlowerListActivity.class);
    }

    @Override
    public void gotoNearby() {
        goTo(NearbyUserActivity.class);
    }

    /**
     * Opens a one-to-one chat only after the server approves it. requestOrmosiaByIds is called
     * with the user id and -1 for the group, and ChatActivity opens only on a no-error reply.
     * Error -4 shows the not-enough prompt with the amount the reply names, and any other error
     * shows the server's reason as a toast. listenerForChat hears back only on success.
     */
    @Override
    public void gotoChat(final String nickname, final String avatar, final int id, final String emchat_id, final HttpListenerForChat listenerForChat) {
        // A null listener ends the call before any request is made, so callers must supply one.
        if (BaseUtils.isNull(listenerForChat)) {
            return;
        }
        BaseActivity baseActivity = null;
        // The loading state and toasts need a BaseActivity. Any other foreground activity leaves
        // this variable null.
        if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        }
        if (BaseUtils.isActivityFinished(baseActivity)) {
            return;
        }
        final BaseActivity finalActivity = baseActivity;
        // The loading state started here is cleared in the callback once a reply arrives for a
        // live page.
        finalActivity.startRequestData();
        UserControllerImpl.getInstance().requestOrmosiaByIds(id, -1, new RequestDataCallback<OrmosiaAndNumP>() {
            @Override
            public void dataCallback(OrmosiaAndNumP ormosiaAndNumP) {
                // The reply can arrive after the page is gone, so the finished check comes before
                // requestDataFinish and any other UI call.
                if (BaseUtils.isActivityFinished(finalActivity)) {
                    return;
                }
                finalActivity.requestDataFinish();
                // A null reply clears the loading state but shows nothing.
                if (BaseUtils.isNull(ormosiaAndNumP)) {
                    return;
                }
                if (ormosiaAndNumP.getError_code() == -4) {
                    BaseUtils.showOrmosiaNotEnough(ormosiaAndNumP.getNeed_ormosia());


                } else if (ormosiaAndNumP.isErrorNone()) {
                    ChatForm form = new ChatForm();
                    form.setNickname(nickname);
                    form.setAvator(avatar);
                    form.setUser_id(id);
                    form.setEmchat_id(emchat_id);
                    goTo(ChatActivity.class, form);
                    // The listener is notified after goTo, so the caller hears of success once the
                    // chat screen has been started.
                    listenerForChat.onSuccess();
                } else {
                    if (BaseUtils.isActivityFinished(finalActivity)) {
                        return;
                    }
                    if (!BaseUtils.isEmpty(ormosiaAndNumP.getError_reason())) {
                        finalActivity.showToast(ormosiaAndNumP.getError_reason());
                    }
                }


            }
        });

    }

    /**
     * Same flow as gotoChat for a group. The check sends -1 as the user id and group_id as the
     * group, and GroupChatActivity receives both the server group id and the IM group id.
     */
    @Override
    public void goToGroupChat(String em_group_id, final int group_id, final HttpListenerForChat listenerForChat) {
        if (BaseUtils.isNull(listenerForChat)) {
            return;
        }
        BaseActivity baseActivity = null;
        if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        }
        if (BaseUtils.isActivityFinished(baseActivity)) {
            return;
        }
        final BaseActivity finalActivity = baseActivity;
        finalActivity.startRequestData();
        UserControllerImpl.getInstance().requestOrmosiaByIds(-1, group_id, new RequestDataCallback<OrmosiaAndNumP>() {
            @Override
            public void dataCallback(OrmosiaAndNumP ormosiaAndNumP) {
                if (BaseUtils.isActivityFinished(finalActivity)) {
                    return;
                }
                finalActivity.requestDataFinish();
                if (BaseUtils.isNull(ormosiaAndNumP)) {
                    return;
                }
                if (ormosiaAndNumP.getError_code() == -4) {
                    BaseUtils.showOrmosiaNotEnough(ormosiaAndNumP.getNeed_ormosia());


                } else if (ormosiaAndNumP.isErrorNone()) {
                    ChatForm chatForm = new ChatForm();
                    chatForm.setGroupId(group_id);
                    chatForm.setEm_group_id(em_group_id);
                    goTo(GroupChatActivity.class, chatForm);
                    listenerForChat.onSuccess();
                } else {
                    if (BaseUtils.isActivityFinished(finalActivity)) {
                        return;
                    }
                    if (!BaseUtils.isEmpty(ormosiaAndNumP.getError_reason())) {
                        finalActivity.showToast(ormosiaAndNumP.getError_reason());
                    }
                }


            }
        });

    }

    /**
     * Opens UserDetailsActivity with the user id, and from_tag carried in the form's from field.
     * The three-argument overload below adds matchmaker_id.
     */
    @Override
    public void gotoOtherDetails(int id, int from_tag) {
        SimpleForm form = new SimpleForm();
        form.setFrom(from_tag);
        form.setId(id);
        goTo(UserDetailsActivity.class, form);
    }

    @Override
    public void gotoOtherDetails(int id, int matchmaker_id, int from_tag) {
        SimpleForm form = new SimpleForm();
        form.setFrom(from_tag);
        form.setId(id);
        form.setMatchmaker_id(matchmaker_id);
        goTo(UserDetailsActivity.class, form);
    }

    /**
     * Maps the server's platform string to a share target and a type number, then calls the share
     * manager with the details. For wx_friend, type stays at its default when xcx_id is non-empty
     * and is 1 otherwise. An unrecognised platform string leaves info unfilled but is still passed
     * to share. A null p does nothing.
     */
    @Override
    public void shareAction(ShareDetailsP p) {
        if (p != null) {
            SharePlatFormInfo info = new SharePlatFormInfo();
            switch (p.getPlatform()) {
                case "wx_friend"://微信
                    if (!TextUtils.isEmpty(p.getXcx_id())) {
                        info.setPlatform(SHARE_MEDIA.WEIXIN);
                    } else {
                        info.setPlatform(SHARE_MEDIA.WEIXIN);
                        info.setType(1);
                    }
                    break;
                case "wx_moments"://朋友圈
                    info.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    info.setType(2);
                    break;
                case "sinaweibo"://新浪微博
                    info.setPlatform(SHARE_MEDIA.SINA);
                    info.setType(3);
                    break;
                case "qq_friend"://qq
                    info.setPlatform(SHARE_MEDIA.QQ);
                    info.setType(4);
                    break;
                case "qq_zone"://qq空间
                    info.setPlatform(SHARE_MEDIA.QZONE);
                    info.setType(5);
                    break;
            }
            UmengShareManager.getInstance().share(info, p);
        }
    }

    @Override
    public void goMyAuth() {
        goTo(MyAuthActivity.class);
    }

    @Override
    public void goNameAuth() {
        goTo(NameAuthActivity.class);
    }

    @Override
    public void goCarAuth() {
        // CarHouseAuthActivity is shared with goHouseAuth. The two entries differ only in
        // click_from: 2 here and 1 there.
        CommonForm form = new CommonForm();
        form.setClick_from(2);
        goTo(CarHouseAuthActivity.class, form);
    }

    @Override
    public void goHouseAuth() {
        CommonForm form = new CommonForm();
        form.setClick_from(1);
        goTo(CarHouseAuthActivity.class, form);
    }

    @Override
    public void goEidtProfile() {
        goTo(EditProfileActivity.class);
    }

    @Override
    public void goUserGift() {
        goTo(UserGiftActivity.class);
    }

    @Override
    public void goSetting() {
        goTo(SettingActivity.class);
    }

    /**
     * Unlike goThirdAuth, which only opens ThirdAuthActivity, this performs the full logout of
     * loginOutAPP.
     */
    @Override
    public void goThirdAuthActivity() {
        loginOutAPP();
    }

    @Override
    public void gotoShopCar() {
        // AutoShopActivity is shared: click_from 0 here and 1 from gotoMyShopCar.
        CommonForm form = new CommonForm();
        form.setClick_from(0);
        goTo(AutoShopActivity.class, form);
    }

    @Override
    public void gotoMyShopCar() {
        CommonForm form = new CommonForm();
        form.setClick_from(1);
        goTo(AutoShopActivity.class, form);
    }

    @Override
    public void gotoUploadHead() {
        // Passes click_from 1, whereas goUploadHead opens the same activity with no form.
        CommonForm form = new CommonForm();
        form.setClick_from(1);
        goTo(UploadHeadActivity.class, form);
    }

    @Override
    public void goToUserGuard() {
        goTo(UserGuardActivity.class);
    }

    @Override
    public void goToGuardRanking(int user_id) {
        SimpleForm form = new SimpleForm();
        form.setUser_id(user_id);
        goTo(GuardRankingActivity.class, form);
    }

    @Override
    public void gotoHeartUserList(int liver_id) {
        SimpleForm simpleForm = new SimpleForm();
        // The liver id travels in the form's user_id field.
        simpleForm.setUser_id((liver_id));
        goTo(HeartUserListActivity.class, simpleForm);
    }

    @Override
    public void gotoGroupDetails(int group_id) {
        GroupDetailsForm groupDetailsForm = new GroupDetailsForm();
        groupDetailsForm.setId(group_id);
        goTo(GroupDetailsActivity.class, groupDetailsForm);
    }

    /**
     * Asks the server to invite other_user_id to a blind date. A reply with a room id above 0
     * enters that room. Otherwise the invite is delivered by a local BlindDateDialog when
     * not_need_rtm_notice is set, or as an RTM peer message after an online check. Error -2 shows
     * a recharge dialog. After any non-null reply, a non-empty error reason is toasted and the
     * loading state cleared, so even a success reply that carries a reason shows it.
     */
    @Override
    public void invitedBlindDate(final int user_id, final int other_user_id) {
        BaseActivity baseActivity = null;
        if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        }
        // Only a missing BaseActivity stops the request here. The finishing check happens in the
        // callback.
        if (BaseUtils.isNull(baseActivity)) {
            return;
        }
        final BaseActivity finalActivity = baseActivity;
        finalActivity.startRequestData();
        UserControllerImpl.getInstance().requestInvitedBlindDate(other_user_id, new RequestDataCallback<InvitedBlindDateP>() {
            @Override
            public void dataCallback(InvitedBlindDateP p) {
                if (BaseUtils.isActivityFinished(finalActivity)) {
                    return;
                }
                // A null reply must still clear the loading state started above. It returns before
                // the shared tail because that tail reads p.
                if (p == null) {
                    finalActivity.requestDataFinish();
                    return;
                }
                if (p.isErrorNone()) {
                    if (p.getRoom_id() > 0) {
                        LiveRoomForm form = new LiveRoomForm();
                        form.id = p.getRoom_id();
                        // The reply's room id is wrapped in a LiveRoomForm and handed to the
                        // router's gotoLiveRoom.
                        BaseControllerFactory.getFunctionRouter().gotoLiveRoom(form);
                    } else {
                        //发消息
                        if (p.not_need_rtm_notice) {
                            // The payload carries the sender and receiver avatars from the reply
                            // and both user ids as strings. The dialog waits for the reply's
                            // waiting time and on timeout reports that the other side refused.
                            // Accept and cancel take no action here.
                            PhoneChatP p1 = new PhoneChatP();
                            p1.setAction("invited_blind_date");
                            p1.setSender_avatar_small_url(p.getUser_avatar_url());
                            p1.setReceiver_avatar_small_url(p.getOther_user_avatar_url());
                            p1.setSender_user_id(String.valueOf(user_id));
                            p1.setUser_id(String.valueOf(other_user_id));
                            new BlindDateDialog(finalActivity, p1, new BlindDateDialog.VideoChatListener() {
                                @Override
                                public void timeOut(String channelName, PhoneChatP phoneChatP) {
                                    finalActivity.showToast(finalActivity.getString(R.string.txt_other_refused));
                                }

                                @Override
                                public void clickAccept(String channelName, PhoneChatP phoneChatP) {
                                }

                                @Override
                                public void clickCancel(String channelName, PhoneChatP phoneChatP) {
                                }
                            }, p.getWaiting_time()).show();
                        } else {
                            // The online check is asynchronous. The invited_blind_date payload is
                            // sent as JSON to the other user's RTM id only when they are online;
                            // otherwise a toast reports them offline. The shared tail below does
                            // not wait for this check.
                            RTMAgoraHelper.getInstance().checkOnline(finalActivity, other_user_id, new RTMAgoraHelper.IsOnlineListener() {
                                @Override
                                public void isOnLine(boolean isOnLine) {
                                    if (isOnLine) {
                                        PhoneChatP p1 = new PhoneChatP();
                                        p1.setAction("invited_blind_date");
                                        p1.setSender_avatar_small_url(p.getUser_avatar_url());
                                        p1.setReceiver_avatar_small_url(p.getOther_user_avatar_url());
                                        p1.setSender_user_id(String.valueOf(user_id));
                                        p1.setUser_id(String.valueOf(other_user_id));

                                        RTMAgoraHelper.getInstance().sendPeerMessage(String.valueOf(other_user_id), BaseUtils.toJson(p1));

                                    } else {
                                        finalActivity.showToast(finalActivity.getString(R.string.txt_video_other_offline));
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Besides this dialog, the shared tail below still toasts any error reason.
                    // The right button opens the products page through openWeex, and the left
                    // button does nothing. Other error codes only get the toast.
                    if (p.getError_code() == -2) {//特权错误码
                        DialogForm form = new DialogForm();
                        form.setTitle(finalActivity.getString(R.string.txt_member_prompt));
                        form.setContent(finalActivity.getString(R.string.txt_member_prompt_recharge));
                        form.setRight_txt(finalActivity.getString(R.string.go_to_prepaid));
                        form.setLeft_txt(finalActivity.getString(R.string.cancel));
                        BaseDialog.getInstance().showDialog(finalActivity, form, new IBaseDialogListener() {
                            @Override
                            public void rightListener() {
                                BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
                            }

                            @Override
                            public void leftListener() {

                            }
                        });
                    }
                }

                if (!BaseUtils.isEmpty(p.getError_reason())) {
                    finalActivity.showToast(p.getError_reason());
                }
                finalActivity.requestDataFinish();
            }
        });
    }

    @Override
    public void goThirdAuth() {
        goTo(ThirdAuthActivity.class);
    }

    /**
     * Routes a socket notice by room. A room id of 0 or less shows it as a general notice. A
     * notice for the room the user is in is shown for the types bc and ptp, and a bc notice is
     * also relayed into the room. A notice for any other room is dropped. Example: current room
     * 12, a notice for room 12 of type bc, and an empty chat room id shows the notice and returns
     * without relaying.
     */
    @Override
    public void showRoomNotice(final WebSocketMsgForm form) {
        if (form.getRoom_id() <= 0) {
            showNotice(form, false);
        } else if (BaseRuntimeData.getInstance().getCurrent_room_id() == form.getRoom_id()) {
            if (BaseUtils.isEqual(form.getNotify_type(), "bc")) {//bc：系统广播  需要显示在更多页面和房间内 未在房间内的也要弹出
                showNotice(form, false);
                String chatGroupID = BaseRuntimeData.getInstance().getCurrent_chat_room_id();
                if (BaseUtils.isEmpty(chatGroupID)) {//只用在环信房间 才需要透传出去 否则会给插直播房间的其他人发消息
                    return;
                }
                //透传滚动条
                LiveMessage msg = new LiveMessage("room_notice");
                // The relayed message copies the notice's fields and carries the current user's id
                // as its sender.
                msg.setUser_id(UserControllerImpl.getInstance().getCurrentUser().getId());
                msg.setAction(form.getAction());
                msg.setNotify_type(form.getNotify_type());
                msg.setRoom_id(form.getRoom_id());
                msg.setChannel_name(form.getChannel_name());
                msg.setExpire_time(form.getExpire_time());
                msg.setContent((form.getContent()));
                msg.setGift_image_small_url(form.getGift_image_small_url());
                msg.setGift_name(form.getGift_name());
                msg.setClient_url(form.getClient_url());
                msg.setBtn_text(form.getBtn_text());
                // The message is sent to the chat room id read above. Nothing further happens on
                // success.
                LiveController.getInstance2().sendLiveMessage(chatGroupID, msg, new LiveController.HxListener() {
                    @Override
                    public void sendSuccess() {

                    }
                });
            } else if (BaseUtils.isEqual(form.getNotify_type(), "ptp")) {//ptp：点对点通知  只用显示在更多页面中
                showNotice(form, false);
            }
        }
    }


    /**
     * Only a BaseActivity can display the notice, so with any other foreground activity, or none,
     * the notice is dropped. The down flag is written into the caller's form object before it is
     * handed over.
     */
    @Override
    public void showNotice(final WebSocketMsgForm form, boolean down) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            form.setDown(down);
            baseActivity.showNotice(form);
        }
    }

    @Override
    public void goVideoChat(PhoneChatP p) {
        goTo(VideoChatActivity.class, p);
    }

    @Override
    public void goVideoHome(int selectid) {
        SimpleForm form = new SimpleForm();
        form.setId(selectid);
        goTo(VideoHomeActivity.class, form);
    }

    /**
     * Offers the user a seat from an RTM invitation. Nothing happens for a null message, when the
     * foreground activity is not a CoreActivity, or while an earlier invite dialog is still
     * showing. runOnUiThread puts the dialog's creation on the main thread, whatever thread calls
     * this.
     */
    @Override
    public void showInviteUpDialog(final RTMPointMessage message) {
        if (message == null) return;
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!(currentActivity instanceof CoreActivity)) {
            return;
        }
        final Activity activity;
        activity = currentActivity;

        // This guard depends on the listeners resetting the field to null once the user answers.
        if (popInviteUpDialog != null && popInviteUpDialog.getDialog() != null && popInviteUpDialog.getDialog().isShowing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popInviteUpDialog = new PopInviteUpDialog(activity, message, new PopInviteUpDialog.EventListener() {
                    @Override
                    public void sureListener() {
                        popInviteUpDialog = null;
                        // Live type 4 joins through upSeatAndEnter with a leading 0, and any other
                        // type uses enterRoomUpSeat. Both calls take the seat and room ids from
                        // the invitation.
                        if (message.getLive_type() == 4) {
                            LiveController.getInstance2().upSeatAndEnter(0, message.getRoom_seat_id(), message.getRoom_id());
                        } else {
                            LiveController.getInstance2().enterRoomUpSeat(message.getRoom_seat_id(), message.getRoom_id());
                        }
                        // A ThreePeopleEndingActivity in the foreground is closed after the user
                        // accepts.
                        if (activity instanceof ThreePeopleEndingActivity) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void cancleListener() {
                        popInviteUpDialog = null;
                        // The refusal goes to the server first. Only on a no-error reply is a
                        // refuse_up_seat RTM message sent to the room owner, and it uses the room
                        // id and owner id from that reply rather than from the invitation.
                        LiveController.getInstance2().refuseUpSeatV2(message.getRoom_id(), new RequestDataCallback<SimpleResultP>() {
                            @Override
                            public void dataCallback(SimpleResultP simpleResultP) {
                                if (simpleResultP != null && simpleResultP.isErrorNone()) {
                                    RTMPointMessage rtmPointMessage1 = new RTMPointMessage();
                                    rtmPointMessage1.setAction("refuse_up_seat");
                                    rtmPointMessage1.setRoom_id(simpleResultP.getRoom_id());
                                    LiveController.getInstance2().sendRtmMessage(simpleResultP.getRoom_owner_id(), rtmPointMessage1);
                                }

                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    public boolean isChatPage() {
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Tests the exact runtime class, so a subclass of ChatActivity does not count as the chat
        // page.
        return currentActivity != null && BaseUtils.isEqual(currentActivity.getClass(), ChatActivity.class);
    }

    @Override
    public void gotoMeetFate() {
        // Started for a result from the current activity with request code 10086, which
        // roomToMessagePage also uses.
        Intent intent = new Intent(RuntimeData.getInstance().getCurrentActivity(), MeetFateActivity.class);
        RuntimeData.getInstance().getCurrentActivity().startActivityForResult(intent, 10086);
    }

    @Override
    public void gotoFootHistory() {
        goTo(FootHistoryActivity.class);
    }

    @Override
    public void goMain() {
        goTo(MainActivity.class);
    }


    @Override
    public void goUploadHead() {
        goTo(UploadHeadActivity.class);
    }

    @Override
    public void finishLiveRoomPage() {

    }

    @Override
    public void goToVideoPlayer(String url) {
        // The URL travels to VideoPlayerActivity in the form's url field.
        SimpleForm form = new SimpleForm();
        form.setUrl(url);
        goTo(VideoPlayerActivity.class, form);
    }

    @Override
    public void goToCpCardPage() {
        goTo(CpCardActivity.class);
    }

    @Override
    public void goToLikePage(int current_tab_position) {
        // The tab position is carried in the form's from field.
        SimpleForm form = new SimpleForm();
        form.setFrom(current_tab_position);
        goTo(LikeActivity.class, form);
    }

    /**
     * Handles a guard notice in one of two ways. With a room id above 0, it sends a guard_notice
     * message as Gson JSON on the current RTM channel and shows nothing locally. Otherwise it
     * shows a BecomeAngleDialog with the two avatars and the content on the UI thread. Both paths
     * need a CoreActivity in the foreground, although only the dialog path uses it.
     */
    @Override
    public void showGuardNoticeDialog(final WebSocketMsgForm form) {
        if (form == null) return;
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!(currentActivity instanceof CoreActivity)) {
            return;
        }
        final Activity activity;
        activity = currentActivity;
        if (form.getRoom_id() > 0) {
            LiveMessage message = new LiveMessage("guard_notice");
            // Empty text fields and a medal type of 0 or less are not copied, so the message keeps
            // its own defaults for them. The room and user ids are always set.
            if (!TextUtils.isEmpty(form.getSender_avatar_url())) {
                message.setSender_avatar_url(form.getSender_avatar_url());
            }

            if (!TextUtils.isEmpty(form.getReceiver_avatar_url())) {
                message.setReceiver_avatar_url(form.getReceiver_avatar_url());
            }

            if (!TextUtils.isEmpty(form.getContent())) {
                message.setContent(form.getContent());
            }

            if (!TextUtils.isEmpty(form.getMedal_user_name())) {
                message.setMedal_user_name(form.getMedal_user_name());
            }

            if (form.getMedal_type() > 0) {
                message.setMedal_type(form.getMedal_type());
            }
            message.setRoom_id(form.getRoom_id());
            message.setUser_id(form.getUser_id());
            RTMAgoraHelper.getInstance().sendChannelMessage(new Gson().toJson(message));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BecomeAngleDialog mDialog = new BecomeAngleDialog(activity);
                    mDialog.setData(form.getSender_avatar_url(), form.getReceiver_avatar_url(), form.getContent());
                    mDialog.show();
                }
            });
        }
    }

    @Override
    public void roomToMessagePage() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Opened for a result with request code 10086, and only when the foreground activity is a
        // CoreActivity; otherwise nothing happens.
        if (activity instanceof CoreActivity) {
            CoreActivity coreActivity = (CoreActivity) activity;
            coreActivity.goToForResult(MessageActivity.class, 10086);
        }
    }

    @Override
    public void sendChatMessage(ChatListDetailsP.ChatListDetailsB dataB) {
        if (dataB != null) {
            // An empty file value is set before LiveController fills in the rest of the message
            // from the chat details. Null details send nothing.
            SendMessageP message = new SendMessageP();
            message.setFile("");
            LiveController.getInstance2().buildChatMessage(dataB, message);
        }
    }

    @Override
    public void playSoundEffect(String audioPath) {

    }

    /**
     * 带有监听事件的消息发送
     */
    @Override
    public void reportMessage(SendMessageP sendMessageP, @NotNull final SendMessageListener sendMessageListener) {
        // Unlike sendChatMessage, the caller-built message goes straight to ChatController
        // together with the listener.
        ChatController.getInstance().sendMessage2(sendMessageP, sendMessageListener);
    }

    @Override
    public void goMatchMaker(Activity activity, int room_id, int room_seat_id) {
        // Uses the activity passed in rather than the runtime's current activity. room_id and
        // room_seat_id are passed as int extras under those same keys.
        Intent matchIntent = new Intent(activity, ExclusiveMatchmakerActivity.class);
        matchIntent.putExtra("room_id", room_id);
        matchIntent.putExtra("room_seat_id", room_seat_id);
        activity.startActivity((matchIntent));
    }
}
