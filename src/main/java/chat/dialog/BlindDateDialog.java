/*
 * Builds its whole non-cancelable layout in the constructor. Each outcome (timeout, accept,
 * cancel) goes to VideoChatListener with the channel name and the PhoneChatP, and the dialog then
 * dismisses itself. show arms a single main-thread timer and dismiss disarms it, so the timeout
 * can only fire between a show and the next dismiss.
 */
package chat.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

/**
 * 视频相亲邀请框：邀请人与被邀请人的头像。PhoneChatP 的 user_id（被邀请人）是当前用户时为收到的邀请，
 * 可接受或取消；否则为发出的邀请，等待对方，可取消。waitingTime 秒后无人应答即超时并关闭。
 */
public class BlindDateDialog extends Dialog {

    public interface VideoChatListener {
        void timeOut(String channelName, PhoneChatP phoneChatP);

        void clickAccept(String channelName, PhoneChatP phoneChatP);

        void clickCancel(String channelName, PhoneChatP phoneChatP);
    }

    private final PhoneChatP phoneChat;
    private final VideoChatListener listener;
    private final int waitingTime;
    /**
     * A main-looper handler, so the timeout runs on the UI thread where dismiss may be called.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports first, then dismisses; the removeCallbacks inside dismiss is then harmless because
     * this runnable has already run.
     */
    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            listener.timeOut(phoneChat.getChannel_name(), phoneChat);
            dismiss();
        }
    };

    public BlindDateDialog(Activity activity, PhoneChatP phoneChat, VideoChatListener listener, int waitingTime) {
        super(activity, R.style.custom_dialog2);
        this.phoneChat = phoneChat;
        this.listener = listener;
        this.waitingTime = waitingTime;
        setContentView(R.layout.dialog_blind_date);
        // Back presses and outside taps cannot close it, which leaves closing to the buttons, the
        // timeout or an explicit dismiss.
        setCancelable(false);
        ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        imagePresenter.displayImage(phoneChat.getSender_avatar_small_url(), (ImageView) findViewById(R.id.iv_blind_date_sender));
        imagePresenter.displayImage(phoneChat.getReceiver_avatar_small_url(), (ImageView) findViewById(R.id.iv_blind_date_receiver));
        UserSimpleP user = UserControllerImpl.getInstance().getCachedUser();
        // Incoming when the cached user's id, turned into a string, equals the invitation's
        // user_id: for example, id 42 against user_id "42" is incoming. A null cached user counts
        // as outgoing.
        boolean incoming = user != null && BaseUtils.isEqual(String.valueOf(user.getId()), phoneChat.getUser_id());
        ((TextView) findViewById(R.id.tv_blind_date_tip)).setText(incoming ? R.string.txt_blind_date_incoming : R.string.txt_blind_date_waiting);
        Button cancelButton = (Button) findViewById(R.id.btn_blind_date_cancel);
        cancelButton.setText(incoming ? R.string.txt_video_chat_refuse : R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlindDateDialog.this.listener.clickCancel(BlindDateDialog.this.phoneChat.getChannel_name(), BlindDateDialog.this.phoneChat);
                dismiss();
            }
        });
        Button acceptButton = (Button) findViewById(R.id.btn_blind_date_accept);
        // Outgoing invitations hide accept, leaving only the cancel button.
        acceptButton.setVisibility(incoming ? View.VISIBLE : View.GONE);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlindDateDialog.this.listener.clickAccept(BlindDateDialog.this.phoneChat.getChannel_name(), BlindDateDialog.this.phoneChat);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Removing first means a second show restarts the wait instead of queuing two timeouts.
        handler.removeCallbacks(timeOut);
        // The wait is counted from the latest show: waitingTime 30 gives 30000 ms. The 1000L keeps
        // the product in long arithmetic.
        handler.postDelayed(timeOut, waitingTime * 1000L);
    }

    @Override
    public void dismiss() {
        // Removed before closing, so a pending timeout cannot report after a button has already
        // closed the dialog.
        handler.removeCallbacks(timeOut);
        super.dismiss();
    }
}
