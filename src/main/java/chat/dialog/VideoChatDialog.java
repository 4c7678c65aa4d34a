/*
 * Call prompt whose mode, incoming or outgoing, is recomputed from the cached user whenever
 * setPhoneChat runs and again on each refuse click. That lets the same dialog be pointed at a new
 * PhoneChatP. show starts a one-second main-thread tick counting up from zero, and dismiss stops
 * it. The tick passes the dialog itself to onCountdown, so the listener can close it. The buttons
 * only notify the listener and do not dismiss the dialog themselves.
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
 * 视频通话提示框。PhoneChatP 的 user_id（接收人）是当前用户时为来电：显示拒绝和接听；
 * 否则为去电：只显示挂断。显示期间每秒通知一次已等待的秒数。
 */
public class VideoChatDialog extends Dialog {

    public interface VideoChatListener {
        /**
         * 来电：接听
         */
        void onAccept(String chatId, PhoneChatP phoneChat);

        /**
         * 来电：拒绝
         */
        void onReject(String chatId, PhoneChatP phoneChat);

        /**
         * 去电：挂断
         */
        void onHangUp(String chatId, PhoneChatP phoneChat);

        /**
         * 每秒一次，seconds 为提示框显示后已过去的秒数
         */
        void onCountdown(String chatId, int seconds, VideoChatDialog dialog);
    }

    private PhoneChatP phoneChat;
    private VideoChatListener listener;
    private ImageView avatarImage;
    private TextView tipText;
    private Button refuseButton;
    private Button acceptButton;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds since the latest show: reset there and incremented only by tick.
     */
    private int seconds;
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count goes up before the callback, so the first onCountdown, one second after
            // show, receives 1, then 2, 3 and so on.
            seconds++;
            listener.onCountdown(phoneChat.getChat_id(), seconds, VideoChatDialog.this);
            // Checked after the callback, so a listener that dismisses the dialog inside
            // onCountdown stops the ticking.
            if (isShowing()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VideoChatDialog(Activity activity, PhoneChatP phoneChat, VideoChatListener listener) {
        super(activity, R.style.custom_dialog2);
        // phoneChat stays null until setPhoneChat at the end of the constructor, so no click or
        // tick may happen before then.
        this.listener = listener;
        setContentView(R.layout.dialog_video_chat);
        setCancelable(false);
        avatarImage = (ImageView) findViewById(R.id.iv_video_chat_avatar);
        tipText = (TextView) findViewById(R.id.tv_video_chat_tip);
        refuseButton = (Button) findViewById(R.id.btn_video_chat_refuse);
        acceptButton = (Button) findViewById(R.id.btn_video_chat_accept);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided at click time from the current phoneChat and cached user, so the same
                // button rejects an incoming call or hangs up an outgoing one.
                if (isIncoming()) {
                    VideoChatDialog.this.listener.onReject(VideoChatDialog.this.phoneChat.getChat_id(), VideoChatDialog.this.phoneChat);
                } else {
                    VideoChatDialog.this.listener.onHangUp(VideoChatDialog.this.phoneChat.getChat_id(), VideoChatDialog.this.phoneChat);
                }
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoChatDialog.this.listener.onAccept(VideoChatDialog.this.phoneChat.getChat_id(), VideoChatDialog.this.phoneChat);
            }
        });
        // Runs last because it writes to the avatar, tip and both buttons found above.
        setPhoneChat(phoneChat);
    }

    public void setPhoneChat(PhoneChatP phoneChat) {
        // Assigned before isIncoming below, which reads this field.
        this.phoneChat = phoneChat;
        imagePresenter.displayImage(phoneChat.getAvatar_small_url(), avatarImage);
        boolean incoming = isIncoming();
        tipText.setText(incoming ? R.string.txt_video_chat_incoming : R.string.txt_video_chat_waiting);
        refuseButton.setText(incoming ? R.string.txt_video_chat_refuse : R.string.txt_video_chat_hang_up);
        // Outgoing calls hide accept, leaving only the hang-up button.
        acceptButton.setVisibility(incoming ? View.VISIBLE : View.GONE);
    }

    private boolean isIncoming() {
        UserSimpleP user = UserControllerImpl.getInstance().getCachedUser();
        // Same rule as the tip and buttons: a null cached user, or a different id, means outgoing.
        return user != null && BaseUtils.isEqual(String.valueOf(user.getId()), phoneChat.getUser_id());
    }

    /**
     * 每次显示都从 0 秒重新计时
     */
    @Override
    public void show() {
        super.show();
        // Dropping any pending tick keeps a repeated show from running two tick chains at once.
        handler.removeCallbacks(tick);
        seconds = 0;
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void dismiss() {
        // Stopped before closing, so no onCountdown arrives after dismiss.
        handler.removeCallbacks(tick);
        super.dismiss();
    }
}
