/*
 * Screen for a one-to-one random voice match driven by a three-state machine: idle, waiting and
 * matched. Start asks the presenter to match; the reply either matches at once or moves to waiting
 * until a rand_matching local broadcast arrives. Both paths go through onMatched, which shows the
 * partner and joins the voice channel. An exit_rand_matching broadcast, hang up, or destroy while
 * matched returns to idle after leaving the channel. While matched, gifts go to the stored partner
 * id.
 */
package com.app.liveroomwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.agoralib.AgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.iview.IRandomMatchView;
import com.app.liveroomwidget.presenter.RandomMatchPresenter;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.StartMatchP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;

/**
 * 情缘速配：随机匹配一位异性语音通话。开始后要么立刻配对，要么排队等服务器推送 rand_matching；
 * 对方挂断时服务器推送 exit_rand_matching。通话中可以送礼物。
 */
public class RandomMatchActivity extends BaseActivity implements IRandomMatchView, View.OnClickListener {
    /**
     * setState shows only the buttons that fit each state; every path back to the start goes
     * through STATE_IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_MATCHED = 2;

    private RandomMatchPresenter presenter;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
    private CircleImageView otherAvatar;
    private TextView statusText, otherNameText;
    private View startButton, cancelButton, hangUpButton, giftButton, roomButton;
    private PopupRoomGift giftPopup;
    private int state = STATE_IDLE;
    /**
     * Partner's id while matched; 0 otherwise, which blocks gift sending.
     */
    private int otherUserId;

    private BroadcastReceiver matchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WebSocketMsgForm form = intent.getParcelableExtra("parcel");
            // Broadcasts without the parcel extra are ignored.
            if (form == null) {
                return;
            }
            if ("rand_matching".equals(intent.getAction())) {
                // Accepted in any state; onMatched drops it if a match is already showing.
                onMatched(form.getUser(), form.getUser_id(), form.getChannel_name(), form.getChannel_key());
            } else if ("exit_rand_matching".equals(intent.getAction()) && state == STATE_MATCHED) {
                AgoraHelper.getInstance().leaveChannel();
                if (!TextUtils.isEmpty(form.getContent())) {
                    showToast(form.getContent());
                }
                setState(STATE_IDLE);
            }
        }
    };

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new RandomMatchPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_random_match);
        super.onCreateContent(savedInstanceState);
        getPresenter();
        IntentFilter filter = new IntentFilter();
        filter.addAction("rand_matching");
        filter.addAction("exit_rand_matching");
        // Registered here and unregistered in onDestroy, so both broadcasts reach only a live
        // screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(matchReceiver, filter);
    }

    @Override
    protected void initializeView() {
        setTitle(getString(R.string.txt_random_match));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CircleImageView selfAvatar = (CircleImageView) findViewById(R.id.civ_match_self);
        otherAvatar = (CircleImageView) findViewById(R.id.civ_match_other);
        otherNameText = (TextView) findViewById(R.id.tv_match_other_name);
        statusText = (TextView) findViewById(R.id.tv_match_status);
        startButton = findViewById(R.id.tv_match_start);
        cancelButton = findViewById(R.id.tv_match_cancel);
        hangUpButton = findViewById(R.id.tv_match_hang_up);
        giftButton = findViewById(R.id.tv_match_gift);
        roomButton = findViewById(R.id.tv_match_room);
        startButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        hangUpButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        roomButton.setOnClickListener(this);
        UserSimpleP self = presenter.getCurrentUser();
        if (self != null) {
            imagePresenter.displayImage(self.getAvatar_small_url(), selfAvatar, R.drawable.avatar_default_round);
        }
        setState(STATE_IDLE);
    }

    /**
     * Idle shows start and room, waiting shows cancel, matched shows hang up, gift and the
     * partner's avatar and name.
     */
    private void setState(int state) {
        this.state = state;
        startButton.setVisibility(state == STATE_IDLE ? View.VISIBLE : View.GONE);
        roomButton.setVisibility(state == STATE_IDLE ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(state == STATE_WAITING ? View.VISIBLE : View.GONE);
        hangUpButton.setVisibility(state == STATE_MATCHED ? View.VISIBLE : View.GONE);
        giftButton.setVisibility(state == STATE_MATCHED ? View.VISIBLE : View.GONE);
        otherAvatar.setVisibility(state == STATE_MATCHED ? View.VISIBLE : View.INVISIBLE);
        otherNameText.setVisibility(state == STATE_MATCHED ? View.VISIBLE : View.INVISIBLE);
        if (state == STATE_IDLE) {
            // Clearing the partner here means any later gift attempt returns early.
            otherUserId = 0;
            statusText.setText(R.string.txt_match_idle);
        } else if (state == STATE_WAITING) {
            statusText.setText(R.string.txt_match_waiting);
        } else {
            statusText.setText(R.string.txt_match_talking);
        }
    }

    /**
     * 配对成功：显示对方，加入两人的语音频道
     */
    private void onMatched(UserSimpleP other, int userId, String channelName, String channelKey) {
        // The start reply and the broadcast can both report the same match; the second call is
        // ignored.
        if (state == STATE_MATCHED) {
            return;
        }
        // Falls back to the bare user id when no user object came with the match.
        otherUserId = other != null ? other.getId() : userId;
        setState(STATE_MATCHED);
        if (other != null) {
            imagePresenter.displayImage(other.getAvatar_small_url(), otherAvatar, R.drawable.avatar_default_round);
            otherNameText.setText(other.getNickname());
        }
        UserSimpleP self = presenter.getCurrentUser();
        // Joins only with a channel name, a channel key and a current user; otherwise the screen
        // shows the match without joining audio.
        if (self != null && !TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(channelKey)) {
            AgoraHelper.getInstance().joinChannel(1, channelKey, channelName, self.getId());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_match_start) {
            // The retry in onMatchErrorCode sends 1 as the second argument instead of 0.
            presenter.startMatch(0, 0);
        } else if (id == R.id.tv_match_cancel) {
            // Cancel does not change state itself; showMatchStatus sets idle when the presenter
            // answers.
            presenter.loadMatchStatus();
        } else if (id == R.id.tv_match_hang_up) {
            // Leaves the channel and reports the result before clearing the partner id, since
            // setState(STATE_IDLE) resets it to 0.
            hangUp();
            setState(STATE_IDLE);
        } else if (id == R.id.tv_match_gift) {
            presenter.loadGiftInfo();
        } else if (id == R.id.tv_match_room) {
            presenter.loadNoGoRoomMatch();
        }
    }

    private void hangUp() {
        AgoraHelper.getInstance().leaveChannel();
        UserSimpleP self = presenter.getCurrentUser();
        // Sends 0 for the caller when no current user is available.
        presenter.sendMatchResult(self == null ? 0 : self.getId(), otherUserId);
    }

    @Override
    public void showNoGoRoomMatch(MatchNoGoRoomP p) {
        LiveRoomForm form = new LiveRoomForm();
        form.id = p.getRoom_id();
        // Opens the room whose id the server returned for the room match.
        BaseControllerFactory.getFunctionRouter().gotoLiveRoom(form);
    }

    @Override
    public void onStartMatchSuccess(StartMatchP p) {
        // Status 1 means an immediate match; any other status waits, unless a broadcast already
        // set the matched state.
        if (p.getStatus() == 1) {
            onMatched(p.getUser(), p.getUser_id(), p.getChannel_name(), p.getChannel_key());
        } else if (state != STATE_MATCHED) {
            setState(STATE_WAITING);
        }
    }

    /**
     * 正在房间里：确认后离开房间再匹配
     */
    @Override
    public void onMatchErrorCode(StartMatchP p) {
        BaseDialog.getInstance().showDialog(this, new DialogForm(getString(R.string.warm_prompt), p.getError_reason(),
                getString(R.string.cancel), getString(R.string.confirm)), new IBaseDialogListener() {
            @Override
            public void leftListener() {
            }

            @Override
            public void rightListener() {
                // Confirming retries with 1 as the second argument.
                presenter.startMatch(0, 1);
            }
        });
    }

    @Override
    public void onStartMatchFailed(StartMatchP p) {
        setState(STATE_IDLE);
    }

    /**
     * 红豆不足：去充值
     */
    @Override
    public void onStartMatchError(BaseProtocol p) {
        BaseDialog.getInstance().showDialog(this, new DialogForm(getString(R.string.warm_prompt), p.getError_reason(),
                getString(R.string.cancel), getString(R.string.txt_go_recharge)), new IBaseDialogListener() {
            @Override
            public void leftListener() {
            }

            @Override
            public void rightListener() {
                // Opens the recharge page through the Weex route.
                BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
            }
        });
    }

    @Override
    public void showMatchStatus() {
        setState(STATE_IDLE);
    }

    @Override
    public void showGiftInfo(GiftInfoP p) {
        // The popup is built once; its listener reads otherUserId when a gift is sent, not when
        // the popup was built.
        if (giftPopup == null) {
            giftPopup = new PopupRoomGift(this, new SendGiftListener() {
                @Override
                public void onSendGift(int giftId, int giftNum, boolean selectAll) {
                    if (otherUserId <= 0) {
                        return;
                    }
                    // The recipient is the partner's id as a string, sent with the one-to-one
                    // voice gift type.
                    presenter.sendGift(new GivingGiftP(giftId, giftNum, 0, String.valueOf(otherUserId),
                            GivingGiftP.TYPE_ONE_VOICE));
                }
            });
        }
        giftPopup.setGiftInfo(p, GivingGiftP.TYPE_ONE_VOICE);
        giftPopup.show(giftButton);
    }

    @Override
    public void onGiftSent(GivingGiftP p) {
        if (giftPopup != null) {
            // Refreshes the popup's ormosia value from the reply.
            giftPopup.setOrmosia(p.getOrmosia());
        }
        showToast(getString(R.string.txt_gift_sent));
    }

    @Override
    public void onMatchConfirmed() {
        showToast(getString(R.string.txt_match_confirmed));
    }

    @Override
    public void onRequestError() {
        setState(STATE_IDLE);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(matchReceiver);
        if (giftPopup != null) {
            giftPopup.dismiss();
        }
        // Closing while matched hangs up and reports; closing while waiting asks for the match
        // status as Cancel does.
        if (state == STATE_MATCHED) {
            hangUp();
        } else if (state == STATE_WAITING) {
            presenter.loadMatchStatus();
        }
        super.onDestroy();
    }
}
