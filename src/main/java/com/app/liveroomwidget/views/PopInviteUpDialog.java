/*
 * Shows a room invitation dialog built from an RTMPointMessage. When the message has no seat user,
 * it uses a single-avatar layout; otherwise it uses a two-guest layout with the room owner on the
 * left and the seat user on the right. Both the accept and wait buttons cancel the dialog and then
 * report to the EventListener. A 30-second countdown starts before the dialog is shown, refreshes
 * the wait label every second and cancels the dialog when it ends, while any dismissal stops the
 * timer. All of this happens inside the constructor; getDialog exposes the result.
 */
package com.app.liveroomwidget.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

public class PopInviteUpDialog {
    private Dialog dialog;
    private Activity activity;
    private CountDownTimer countDownTimer;
    private TextView commonMessage, acceptButton, waitButton, leftNickname, rightNickname, leftDetails, rightDetails;
    private CircleImageView leftAvatar, rightAvatar, singleAvatar;
    private LinearLayout honouredGuestLayout;
    private ImagePresenter imagePresenter=new ImagePresenter(-1);
    private EventListener listener;

    public PopInviteUpDialog(Activity act, RTMPointMessage message, EventListener listener){
        this.listener = listener;
        activity = act;
        if(dialog!=null&&dialog.isShowing()){
            if(BaseUtils.isActivityFinished(act)){
                return;
            }else{
                dialog.dismiss();
                dialog = null;
            }
        }
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
        View layout = null;
        if(dialog==null){
            dialog = new Dialog(act,R.style.custom_dialog2);
        }

        // The presence of a seat user decides between the single layout and the two-guest layout.
        UserBasicInfo liveSeat = message.getRoom_seat();
        UserBasicInfo liveUser = message.getRoom_owner();

        if(liveSeat==null){
            layout = LayoutInflater.from(act).inflate(R.layout.pop_room_invite, null);
            singleAvatar=layout.findViewById(R.id.iv_head);
            acceptButton=layout.findViewById(R.id.tv_accept);
            waitButton=layout.findViewById(R.id.tv_wait);
            honouredGuestLayout=layout.findViewById(R.id.ll_honoured_guest);
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing once the activity is finished, so the listener is never told
                    // about a screen that is gone.
                    if(BaseUtils.isActivityFinished(act)){
                        return;
                    }
                    // cancel runs before the callback. It also triggers the dismiss listener,
                    // which stops the countdown.
                    dialog.cancel();
                    listener.sureListener();
                }
            });
            waitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BaseUtils.isActivityFinished(act)){
                        return;
                    }
                    dialog.cancel();
                    listener.cancleListener();
                }
            });

            // Without an owner, the avatar keeps the layout's default image.
            if (liveUser!=null){
                bindSingleGuest(liveUser);
            }

        } else {
            layout = View.inflate(act,R.layout.pop_room_invite_two,null);
            leftAvatar = layout.findViewById(R.id.iv_head_left);
            rightAvatar = layout.findViewById(R.id.iv_head_right);
            acceptButton = layout.findViewById(R.id.tv_accept);
            waitButton = layout.findViewById(R.id.tv_wait);
            leftNickname = layout.findViewById(R.id.tv_nickname_left);
            rightNickname = layout.findViewById(R.id.tv_nickname_right);
            leftDetails = layout.findViewById(R.id.tv_details_left);
            rightDetails = layout.findViewById(R.id.tv_details_right);
            honouredGuestLayout = layout.findViewById(R.id.ll_honoured_guest);

            leftAvatar.setCornerRadius(10,10);
            rightAvatar.setCornerRadius(10,10);
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BaseUtils.isActivityFinished(act)){
                        return;
                    }
                    dialog.cancel();
                    listener.sureListener();
                }
            });
            waitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BaseUtils.isActivityFinished(act)){
                        return;
                    }
                    dialog.cancel();
                    listener.cancleListener();
                }
            });

            //绑定两个嘉宾
            bindTwoGuests(liveUser,liveSeat);
        }

        // Type 4 reveals the honoured-guest block, and 4 is also the value LiveRoomTopMenu uses
        // for ROOM_TYPE_MATCHMAKER. Other types keep the layout's own visibility.
        if(message.getLive_type()==4){
            honouredGuestLayout.setVisibility(View.VISIBLE);
        }
        // Both layouts must contain this id. An empty message keeps the layout's default text.
        commonMessage = layout.findViewById(R.id.txt_common_message);
        if (!TextUtils.isEmpty(message.getCommon_message())){
            commonMessage.setText(message.getCommon_message());
        }

        // Outside taps do not close the dialog. setCancelable is left at its default, so it closes
        // through the buttons, the countdown or a back press.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        // Stopping the timer on dismissal keeps onTick from updating a closed dialog. The step is
        // skipped once the activity is finished.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(BaseUtils.isActivityFinished(act)){
                    return;
                }
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
                countDownTimer=null;
            }
        });
        // The timer starts before the finished-activity check. If the activity is gone, the dialog
        // is never shown, but the timer still runs and its onFinish returns early.
        startCountDown();
        BaseUtils.beforeDialogShow();
        if(BaseUtils.isActivityFinished(act)){
            return;
        }
        dialog.show();
    }

    /**
     * Returns null after the countdown has finished, because onFinish clears the field.
     */
    public Dialog getDialog(){
        return dialog;
    }

    public interface EventListener{
        void sureListener();
        void cancleListener();
    }

    //绑定单个嘉宾
    private void bindSingleGuest(UserBasicInfo user){
        // The avatar loads only when the user and the URL are both present.
        if (null !=user && !TextUtils.isEmpty(user.getAvatar_small_url()))
            imagePresenter.displayImage(user.getAvatar_small_url(), singleAvatar, R.drawable.avatar_default_round);

    }

    //绑定两个嘉宾
    private void bindTwoGuests(UserBasicInfo left,UserBasicInfo right){
        // The details line is the age with its years suffix, then " | " and the address only when
        // both are present. For example, age "25" with an address gives "25… | address", while an
        // empty age gives just the address.
        if (null != left) {
            if (!TextUtils.isEmpty(left.getAvatar_small_url()))
                imagePresenter.displayImage(left.getAvatar_small_url(), leftAvatar, R.drawable.avatar_default_round);
            if (!TextUtils.isEmpty(left.getNickname()))
                leftNickname.setText(left.getNickname());

            String details = "";
            if (!TextUtils.isEmpty(left.getAge()))
                details = left.getAge() + "岁";

            if (!TextUtils.isEmpty(left.getAddress_name())){
                if (!TextUtils.isEmpty(details))
                    details += " | ";
                details += left.getAddress_name();
            }

            leftDetails.setText(details);
        }


        // Builds the right-hand side the same way as the left. A missing seat user would leave
        // that side as the layout draws it.
        if (null != right) {
            if (!TextUtils.isEmpty(right.getAvatar_small_url()))
                imagePresenter.displayImage(right.getAvatar_small_url(), rightAvatar, R.drawable.avatar_default_round);
            if (!TextUtils.isEmpty(right.getNickname()))
                rightNickname.setText(right.getNickname());
            String details = "";
            if (!TextUtils.isEmpty(right.getAge()))
                details = right.getAge() + "岁";

            if (!TextUtils.isEmpty(right.getAddress_name())){
                if (!TextUtils.isEmpty(details))
                    details += " | ";
                details += right.getAddress_name();
            }

            rightDetails.setText(details);
        }
    }

    public void startCountDown() {
        // Runs for 30000 ms with 1000 ms ticks. The label shows whole seconds left by integer
        // division, so 29,400 ms remaining reads "29s".
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                waitButton.setText(millisUntilFinished / 1000 + "s" + "  等一下");
            }

            @Override
            public void onFinish() {
                // Once the activity is finished, the dialog is not touched.
                if (BaseUtils.isActivityFinished(activity)) {
                    return;
                }
                if (null != dialog) {
                    // The dialog is cancelled and the field cleared, so getDialog returns null
                    // from then on.
                    dialog.cancel();
                    dialog = null;
                }
                countDownTimer = null;
            }
        }.start();
    }
}
