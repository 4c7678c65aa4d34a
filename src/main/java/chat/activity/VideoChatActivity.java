/*
 * Drives both sides of a one-to-one video call. The role comes from comparing the cached user's id
 * with the call's user_id. A callee starts with accept and refuse buttons, while a caller joins
 * the channel as soon as showVideoCallInfo delivers the channel key and name. Agora callbacks are
 * posted to the UI thread: a successful join starts a one-second ticker and shows the gift button,
 * and the peer going offline triggers hangUp. The ended flag keeps the end from being reported
 * twice, and onDestroy refuses or hangs up a call that was never closed.
 */
package chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import chat.controller.ChatController;
import chat.dialog.ImpressionDialog;
import chat.iview.IVideoChatView;
import chat.listener.VideoConnectListener;
import chat.presenter.VideoChatPresenter;

import com.app.activity.BaseActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.IAgoraListener;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.BaseBrodcastAction;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VideoCallInfoP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.utils.CommonTimer;

import demo.tuboshu.com.chatlib.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.List;

/**
 * 一对一视频通话（路由 goVideoChat）。PhoneChatP 的 user_id 是自己时为来电：接听后加入频道，并把通话
 * 发回呼叫方（RTM），呼叫方收到后也打开本页加入频道；拒绝上报状态 4。通话中可送礼物；挂断上报状态 5，
 * 然后评价这次通话。对方的评价（video_call_evaluation）以印象框显示，可回送礼物。
 */
public class VideoChatActivity extends BaseActivity implements IVideoChatView, IAgoraListener, View.OnClickListener {
    private VideoChatPresenter presenter;
    private PhoneChatP phoneChat;
    private UserSimpleP currentUser;
    private VideoCallInfoP callInfo;
    /**
     * True while this side is the callee and has not yet accepted. accept sets it to false, so the
     * reject button then hangs up and onDestroy hangs up instead of refusing.
     */
    private boolean incoming;
    private boolean connected;
    /**
     * Set once the call has been refused or hung up. hangUp and onDestroy check it so status 4 or
     * 5 is sent at most once, and late Agora callbacks skip their UI work.
     */
    private boolean ended;
    /**
     * Elapsed talk time. ticker shows the current value and then increments it.
     */
    private int seconds;
    /**
     * Bound to the main looper, so ticker runs and touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private PopupRoomGift giftPopup;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
    private FrameLayout bigVideo, smallVideo;
    private ImageView avatarImage;
    private TextView nicknameText, userInfoText, statusText, ormosiaText, rejectText, acceptText;
    private View giftButton, evaluateLayout;

    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Uses a post-increment: the first run shows 0 seconds and the next, one second later,
            // shows 1.
            statusText.setText(getString(R.string.txt_video_chat_talking, CommonTimer.formatSeconds(seconds++)));
            // Reschedules itself every second until hangUp or onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private BroadcastReceiver evaluationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WebSocketMsgForm form = intent.getParcelableExtra("parcel");
            // Evaluations for other chats are ignored, and only a matching chat_id opens the
            // impression dialog.
            if (form == null || !BaseUtils.isEqual(form.getChat_id(), phoneChat.getChat_id())) {
                return;
            }
            new ImpressionDialog(VideoChatActivity.this, form, new ImpressionDialog.ImpressionListener() {
                @Override
                public void onWait(int userId) {
                }

                @Override
                public void onSendGift(int userId, int giftId, int giftCount) {
                    // Gifts chosen in the dialog go through the same sendGift path as the gift
                    // popup.
                    sendGift(userId, giftId, giftCount);
                }
            }).show();
        }
    };

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new VideoChatPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_chat);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        phoneChat = (PhoneChatP) getParam();
        // The cached user must be present. Its id decides the role and is the uid used to join the
        // channel.
        currentUser = UserControllerImpl.getInstance().getCachedUser();
        // The call is incoming when user_id equals this user's id as a string, e.g. user 42 with
        // user_id "42". This decides the buttons and whether the channel is joined right away.
        incoming = BaseUtils.isEqual(String.valueOf(currentUser.getId()), phoneChat.getUser_id());
        presenter.setPhoneChat(phoneChat);
        bigVideo = (FrameLayout) findViewById(R.id.fl_big_video);
        smallVideo = (FrameLayout) findViewById(R.id.fl_small_video);
        avatarImage = (ImageView) findViewById(R.id.iv_video_avatar);
        nicknameText = (TextView) findViewById(R.id.tv_video_nickname);
        userInfoText = (TextView) findViewById(R.id.tv_video_user_info);
        statusText = (TextView) findViewById(R.id.tv_video_status);
        ormosiaText = (TextView) findViewById(R.id.tv_video_ormosia);
        rejectText = (TextView) findViewById(R.id.tv_video_reject);
        acceptText = (TextView) findViewById(R.id.tv_video_accept);
        giftButton = findViewById(R.id.iv_video_gift);
        evaluateLayout = findViewById(R.id.ll_video_evaluate);
        statusText.setText(incoming ? R.string.txt_video_chat_incoming : R.string.txt_video_chat_connecting);
        rejectText.setText(incoming ? R.string.txt_video_chat_refuse : R.string.txt_video_chat_hang_up);
        acceptText.setVisibility(incoming ? View.VISIBLE : View.GONE);
        // This activity receives engine callbacks until onDestroy clears the listener.
        AgoraHelper.getInstance().setListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(evaluationReceiver,
                new IntentFilter(BaseBrodcastAction.ACTION_VIDEO_CALL_EVALUATION));
        // Call info is requested before any join, and accept returns early until it has arrived.
        presenter.loadVideoCallInfo();
    }

    @Override
    protected void initializeListener() {
        rejectText.setOnClickListener(this);
        acceptText.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        findViewById(R.id.tv_evaluate_good).setOnClickListener(this);
        findViewById(R.id.tv_evaluate_bad).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_video_accept) {
            accept();
        } else if (id == R.id.tv_video_reject) {
            if (incoming) {
                // Refusing reports status 4 and marks the call ended, so onDestroy does not report
                // it again.
                ChatController.getInstance().sendLocalCallStatus(phoneChat.getChat_id(), 4);
                ended = true;
                finish();
            } else {
                hangUp();
            }
        } else if (id == R.id.iv_video_gift) {
            // The gift list is fetched only while no popup exists. showGiftInfo builds and shows
            // the popup, and later taps reuse it.
            if (giftPopup == null) {
                presenter.loadGiftList();
            } else {
                giftPopup.show(giftButton);
            }
        } else if (id == R.id.tv_evaluate_good || id == R.id.tv_evaluate_bad) {
            // Good maps to 1 and bad to 2, and the screen closes right after sending.
            presenter.updateChatState(id == R.id.tv_evaluate_good ? 1 : 2);
            finish();
        }
    }

    /**
     * 接听：服务器接通后加入频道，并告诉呼叫方
     */
    private void accept() {
        // Without call info there is no channel to join and no caller id to notify, so the tap
        // does nothing.
        if (callInfo == null) {
            return;
        }
        ChatController.getInstance().connectVideoCall(phoneChat.getChat_id(), new VideoConnectListener() {
            @Override
            public void onSuccess() {
                // After connecting, this side behaves like a caller: the reject button hangs up
                // and onDestroy hangs up rather than refusing.
                incoming = false;
                acceptText.setVisibility(View.GONE);
                rejectText.setText(R.string.txt_video_chat_hang_up);
                statusText.setText(R.string.txt_video_chat_connecting);
                // The message goes to the user held in callInfo, the other party, before this side
                // joins.
                RTMAgoraHelper.getInstance().sendPeerMessage(String.valueOf(callInfo.getUser().getId()), BaseUtils.toJson(phoneChat));
                joinCall();
            }

            @Override
            public void onFailure() {
                // On failure only the recharge dialog is shown. incoming and the buttons stay as
                // they were, so accept can be tried again.
                ChatController.getInstance().showRechargeDialog(VideoChatActivity.this);
            }
        });
    }

    private void joinCall() {
        // Joins with the channel key and name from callInfo, using this user's id as uid.
        AgoraHelper.getInstance().joinChannel(2, callInfo.getChannel_key(), callInfo.getChannel_name(), currentUser.getId());
        RtcEngine engine = AgoraHelper.getInstance().getRtcEngine();
        // The local preview is added only when the engine exists. The join above has already been
        // requested either way.
        if (engine != null) {
            SurfaceView localView = RtcEngine.CreateRendererView(this);
            smallVideo.addView(localView);
            engine.setupLocalVideo(new VideoCanvas(localView, 1, currentUser.getId()));
        }
    }

    /**
     * 挂断：上报结束，离开频道，然后评价
     */
    private void hangUp() {
        // Only the first call does any work, so later calls from onUserOffline or onDestroy return
        // here.
        if (ended) {
            return;
        }
        ended = true;
        // Status 5 is sent before leaving the channel. Then the ticker stops and the call buttons
        // give way to the evaluation panel.
        presenter.sendChatMessage(phoneChat.getChat_id(), 5);
        AgoraHelper.getInstance().leaveChannel();
        handler.removeCallbacks(ticker);
        statusText.setText(R.string.txt_video_chat_ended);
        hideView(rejectText);
        hideView(acceptText);
        hideView(giftButton);
        showView(evaluateLayout);
    }

    private void sendGift(int userId, int giftId, int giftNum) {
        GivingGiftP gift = new GivingGiftP();
        gift.setUser_id(String.valueOf(userId));
        gift.setGift_id(giftId);
        gift.setGift_num(giftNum);
        presenter.sendGift(gift, false);
    }

    @Override
    public void showVideoCallInfo(VideoCallInfoP p) {
        // Stored first, since accept, joinCall and the gift popup all read it.
        callInfo = p;
        nicknameText.setText(p.getUser().getNickname());
        imagePresenter.displayImage(p.getUser().getAvatar_small_url(), avatarImage);
        presenter.callUser(p.getUser().getId());
        // Callers join right away, while callees wait for accept.
        if (!incoming) {
            joinCall();
        }
    }

    @Override
    public void showUser(UserSimpleP user) {
        userInfoText.setText(getString(R.string.txt_video_chat_user_info, BaseUtils.nullToEmpty(user.getAge()),
                BaseUtils.nullToEmpty(user.getCity_name())));
    }

    @Override
    public void showOrmosiaAndNum(OrmosiaAndNumP p) {
        ormosiaText.setText(getString(R.string.txt_gift_ormosia, p.getOrmosia()));
    }

    @Override
    public void showGiftInfo(GiftInfoP p) {
        giftPopup = new PopupRoomGift(this, new SendGiftListener() {
            @Override
            public void onSendGift(int giftId, int giftNum, boolean selectAll) {
                // Gifts from the popup always go to the other user from callInfo.
                sendGift(callInfo.getUser().getId(), giftId, giftNum);
            }
        });
        giftPopup.setGiftInfo(p, GivingGiftP.TYPE_ONE_VIDEO);
        giftPopup.show(giftButton);
    }

    @Override
    public void onGiftSent(GivingGiftP p) {
        if (giftPopup != null) {
            giftPopup.dismiss();
        }
        showToast(R.string.txt_gift_sent);
        // The ormosia value is reloaded after each gift, so ormosiaText shows the new amount.
        presenter.loadOrmosiaAndNum();
    }

    @Override
    public void onJoinChannelSuccess(int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The join may finish after the call was hung up or the screen closed, and in that
                // case nothing is started.
                if (ended || BaseUtils.isActivityFinished(VideoChatActivity.this)) {
                    return;
                }
                connected = true;
                showView(giftButton);
                handler.post(ticker);
                presenter.loadOrmosiaAndNum();
            }
        });
    }

    @Override
    public void onUserJoined(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RtcEngine engine = AgoraHelper.getInstance().getRtcEngine();
                // After the call has ended, no remote view is added.
                if (engine != null && !ended) {
                    SurfaceView remoteView = RtcEngine.CreateRendererView(VideoChatActivity.this);
                    bigVideo.addView(remoteView);
                    engine.setupRemoteVideo(new VideoCanvas(remoteView, 1, uid));
                }
            }
        });
    }

    /**
     * 对方离开频道即通话结束
     */
    @Override
    public void onUserOffline(int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hangUp();
            }
        });
    }

    @Override
    public void onError(int err) {
    }

    @Override
    public void onAudioVolumeIndication(List<IRtcEngineEventHandler.AudioVolumeInfo> speakers) {
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
    }

    /**
     * If the screen closes mid-call, a pending incoming call is refused with status 4 and any
     * other open call is hung up, so the end is still reported.
     */
    @Override
    protected void onDestroy() {
        if (!ended) {
            if (incoming) {
                ChatController.getInstance().sendLocalCallStatus(phoneChat.getChat_id(), 4);
                ended = true;
            } else {
                hangUp();
            }
        }
        // Removed here again because the incoming branch above does not go through hangUp.
        handler.removeCallbacks(ticker);
        // Cleared so engine callbacks no longer reach this activity once it is gone.
        AgoraHelper.getInstance().setListener(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(evaluationReceiver);
        super.onDestroy();
    }
}
