/*
 * VIP room screen that adds its own send-gift, emoji and connect-request buttons, each forwarding
 * a click to the matching inherited control. For the host it keeps a "+N" counter of pending seat
 * applications, which setConnectRequesting updates. A seated user who passes the sex check gets a
 * countdown timer, which onDestroy stops. Notices arrive through handleVipNotice and scroll in a
 * marquee until their expire time passes.
 */
package com.app.liveroomwidget.roomType;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.agoralib.AgoraHelper;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.model.BaseConst;
import com.app.model.protocol.UserBasicInfo;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.utils.CommonTimer;
import com.xiaweizi.marquee.MarqueeTextView;

public class VipRoomActivity extends ThreePeopleRoomActivity {


    private MarqueeTextView marqueeView;
    private View notifyContentView;
    private TextView timeView,lianmaiNumsView,videoStatusView;
    private ImageView lianmaiView,sendEmojiView ,sendGiftView;
    private CommonTimer countdownTimer;
    private Runnable hideNoticeTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_room;

    }


    @Override
    protected void bindViews() {
        super.bindViews();
        notifyContentView = findViewById(R.id.view_notify_content);
        sendGiftView = (ImageView) findViewById(R.id.tv_vip_send_gift);
        sendEmojiView = (ImageView) findViewById(R.id.iv_vip_send_emoji);
        lianmaiView = (ImageView) findViewById(R.id.iv_vip_lianmai);
        lianmaiNumsView = (TextView) findViewById(R.id.tv_vip_lianmai_nums);
        timeView = (TextView) findViewById(R.id.tv_vip_time);
        // Rebinds the inherited ormosiaIcon to this layout's view, replacing whatever the base
        // bindViews found.
        ormosiaIcon = (ImageView) findViewById(R.id.img_go_cj);
        timeView.setVisibility(View.GONE);
        AgoraHelper.getInstance().muteLocalVideo(false);
        // Only the host sees the connect button. The counter uses INVISIBLE so it keeps its place;
        // for example, 3 pending applications show "+3".
        if (roomPresenter.isHostUser()) {
            lianmaiView.setVisibility(View.VISIBLE);
            if (roomInfo.getApply_user_num() > 0) {
                lianmaiNumsView.setText("+" + roomInfo.getApply_user_num());
                lianmaiNumsView.setVisibility(View.VISIBLE);
            } else {
                lianmaiNumsView.setVisibility(View.INVISIBLE);
            }
        } else {
            lianmaiView.setVisibility(View.GONE);
            lianmaiNumsView.setVisibility(View.GONE);
        }
        videoStatusView=(TextView)findViewById(R.id.txt_video_ormoria);
        if(roomInfo.getRoom_seats()!=null) {
            for (UserBasicInfo simpleUser : roomInfo.getRoom_seats()) {
                // Matches the seat whose user id is the current user and requires sex 1 on both
                // the seat record and the current user. The break stops after the first match, so
                // at most one timer is created.
                if (simpleUser.getUser_id() == currentUser.getId() && simpleUser.getSex() == 1 && currentUser.getSex() == 1) {
                    //上麦用户,启动倒计时
                    timeView.setVisibility(View.VISIBLE);
                    videoStatusView.setText(roomInfo.getVideo_ormosia());
                    countdownTimer = new CommonTimer(this, new CommonTimer.CommonTimerListener() {
                        @Override
                        public void onTick(String hms, int count) {
                            if (!TextUtils.isEmpty(hms)) {
                                timeView.setText(hms);
                            }
                        }
                    });
                    // Ticks are posted on the inherited handler, and only non-empty strings
                    // replace the time text.
                    countdownTimer.start(handler);
                    break;
                }
            }
        }



    }

    @Override
    protected void handleVipNotice(LiveMessage message) {
        // Only an INVISIBLE container is shown again; the hide task below puts it back to
        // INVISIBLE.
        if (notifyContentView.getVisibility() == View.INVISIBLE) {
            notifyContentView.setVisibility(View.VISIBLE);
        }
        notifyContentView.setFocusable(true);
        // Looked up lazily once and reused for later notices.
        if (marqueeView == null) {
            marqueeView = (MarqueeTextView) notifyContentView.findViewById(R.id.marquee_text_view);
        }
        if (marqueeView != null) {
            final int expireTime = message.getExpire_time();
            marqueeView.setRndDuration(6000);
            marqueeView.setScrollFirstDelay(0);
            marqueeView.setText(message.getContent());
            marqueeView.a();
            // Cancelling the pending hide keeps an earlier notice's timer from hiding this newer
            // one too soon.
            if (hideNoticeTask != null) {
                handler.removeCallbacks(hideNoticeTask);
            }
            hideNoticeTask = new Runnable() {
                @Override
                public void run() {
                    marqueeView.d();
                    notifyContentView.setFocusable(false);
                    notifyContentView.setVisibility(View.INVISIBLE);
                }
            };
            // expire_time is in seconds, so 5 becomes a 5000 ms delay.
            handler.postDelayed(hideNoticeTask, expireTime * 1000);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        sendGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftButton.performClick();
            }
        });
        sendEmojiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiButton.performClick();
            }
        });
        lianmaiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears and hides the badge, then hands the click to the inherited applyUpText
                // control.
                if (!BaseUtils.isEmpty(lianmaiNumsView)) {
                    lianmaiNumsView.setVisibility(View.INVISIBLE);
                    lianmaiNumsView.setText("");
                }
                applyUpText.performClick();
            }
        });
    }


    @Override
    protected void setConnectRequesting(boolean isVoiceUp) {
        // An increment first makes a hidden badge visible with empty text, so the count starts
        // from nothing.
        if (isVoiceUp) {
            if (lianmaiNumsView.getVisibility() == View.INVISIBLE) {
                lianmaiNumsView.setText("");
                lianmaiNumsView.setVisibility(View.VISIBLE);
            }
        }
        String t = lianmaiNumsView.getText().toString();
        // Parses the number after removing "+". On an increment, "+2" becomes "+3". On a
        // decrement, "+1" reaches 0, which clears and hides the badge instead of showing "+0".
        if (!t.equals("") && t.indexOf("+") > -1) {
            t = t.replace("+", "");
            try {
                int nums = Integer.parseInt(t);
                if (isVoiceUp) {
                    nums++;
                } else {
                    nums--;
                    if (nums == 0) {
                        lianmaiNumsView.setText("");
                        lianmaiNumsView.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
                lianmaiNumsView.setText("+" + nums);
                MLog.log(BaseConst.DEBUG_TAG, "nums:" + nums);
            } catch (NumberFormatException e) {

            }

        } else {
            // Text without "+" counts as no requests: an increment starts at "+1" and a decrement
            // does nothing. Text that fails to parse is left unchanged by the empty catch.
            if (isVoiceUp) {
                lianmaiNumsView.setText("+1");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer ticks into this destroyed activity's views.
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }
}
