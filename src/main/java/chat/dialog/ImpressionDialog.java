/*
 * Shows a bottom sheet built from a WebSocketMsgForm: the other user's avatar, an optional gift
 * image, the nickname, an age and place line, the impression text and two buttons. The constructor
 * sets up the window and then calls initViews, which loads the images and hands the form to
 * bindData for the text and click handlers. The wait button reports the user id to the
 * ImpressionListener. The gift button reports the user id, gift id and gift count. Both buttons
 * then close the dialog.
 */
package chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.WebSocketMsgForm;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import org.jetbrains.annotations.NotNull;

/**
 * 对方印象
 */

public class ImpressionDialog extends Dialog {
    private WebSocketMsgForm msgForm;
    private ImpressionListener listener;
    /**
     * Kept only for the null check in the button handlers.
     */
    private Context context;
    private CircleImageView avatarView;
    private ImageView giftImage;
    private TextView nicknameView, impressionView, detailsView;
    private TextView waitButton, knowButton;

    public ImpressionDialog(@NotNull Context context, @NotNull WebSocketMsgForm msgForm, @NotNull ImpressionListener listener) {
        super(context, R.style.bottom_dialog);
        this.msgForm = msgForm;
        this.listener = listener;
        this.context = context;
        setContentView(R.layout.layout_other_impression_dialog);
        // The back key and outside touches are both turned off, so the user can close the dialog
        // only through its two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The window is set up after setContentView. Bottom gravity with MATCH_PARENT width and
        // WRAP_CONTENT height makes it a full-width sheet as tall as its content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //显示在底部，设置全屏
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        initViews();
    }

    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.iv_head);
        giftImage = (ImageView) findViewById(R.id.iv_gift_img);
        // The 2 dp border width is converted to pixels for the current screen density.
        avatarView.setBorder(Color.parseColor("#FFFFFF"), BaseUtils.dp2px(getContext(), 2.0F));
        ImagePresenter presenter = new ImagePresenter(-1);
        // The default round avatar is shown if the URL gives no image.
        presenter.displayImage(msgForm.getAvatar_small_url(), avatarView, R.drawable.avatar_default_round);
        // The gift image is shown only when a small gift URL is present. Otherwise it is GONE and
        // takes no space.
        if (!BaseUtils.isEmpty(msgForm.getGift_image_small_url())) {
            presenter.displayImage(msgForm.getGift_image_small_url(), giftImage);
            giftImage.setVisibility(View.VISIBLE);
        } else
            giftImage.setVisibility(View.GONE);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        nicknameView.setText(BaseUtils.nullToEmpty(msgForm.getNickname()));
        detailsView = (TextView) findViewById(R.id.tv_details);
        bindData(msgForm);
    }

    /**
     * Builds the details line from age and place. For example, age 25 and place P gives "年龄：25 I
     * P", age 0 with place P gives just "P", and age 0 with no place leaves the text untouched.
     */
    public void bindData(final WebSocketMsgForm form) {
        if (form.getAge() > 0) {
            detailsView.setText("年龄：" + form.getAge());
        }
        if (!BaseUtils.isEmpty(form.getAddress_name())) {
            // The " I " separator is added only when the age text is already there.
            if (!BaseUtils.isEmpty(detailsView.getText())) {
                detailsView.setText(BaseUtils.getText(detailsView) + " I " + form.getAddress_name());
            } else {
                detailsView.setText(form.getAddress_name());
            }
        }
        impressionView = (TextView) findViewById(R.id.tv_impression);
        impressionView.setText(BaseUtils.nullToEmpty(form.getContent()));
        waitButton = (TextView) findViewById(R.id.tv_wait);
        knowButton = (TextView) findViewById(R.id.tv_know);
        // The label joins the gift name and count. For example, gift name N with count 3 shows "N
        // X3".
        knowButton.setText(form.getGift_name() + " X" + form.getGift_num());
        // Both handlers capture form, so they report the ids of the form passed to this call.
        waitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtils.isNull(context))
                    return;
                listener.onWait(form.getUser_id());
                dismiss();
            }
        });
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtils.isNull(context))
                    return;
                listener.onSendGift(form.getUser_id(), form.getGift_id(), form.getGift_num());
                dismiss();
            }
        });
    }

    /**
     * Receives the user's choice. The dialog closes itself right after each callback.
     */
    public interface ImpressionListener {
        void onWait(int userId);

        void onSendGift(int userId, int giftId, int giftCount);
    }
}
