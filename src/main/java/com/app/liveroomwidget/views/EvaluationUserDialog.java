/*
 * Builds an evaluation panel once and reuses it. setData fills it and picks whom the rating is
 * for; show attaches it to the given root on first use and makes it visible. Each of the three
 * choice buttons sends its rating with that target through LiveRoomPresenter, then hides the
 * panel. The close button only hides it, so no rating is sent.
 */
package com.app.liveroomwidget.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.EvaluationInfoP;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;

/**
 * 评价面板：盖在房间页上，显示被评价的人（没有 user_id 时为房主）、提示和礼物，
 * 选“满意 / 一般 / 不满意”（1 / 2 / 3）后提交评价并关闭
 */
public class EvaluationUserDialog {
    private View panel;
    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView tipsText;
    private ImageView giftImage;
    private TextView giftText;
    private LiveRoomPresenter presenter;
    private int targetUserId;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    public EvaluationUserDialog(Activity activity, LiveRoomPresenter presenter) {
        this.presenter = presenter;
        // Inflated against the content view so its layout params (bottom of the page) are kept.
        panel = LayoutInflater.from(activity).inflate(R.layout.layout_evaluation_user,
                (ViewGroup) activity.findViewById(android.R.id.content), false);
        avatarImage = (ImageView) panel.findViewById(R.id.img_evaluation_avatar);
        nicknameText = (TextView) panel.findViewById(R.id.txt_evaluation_nickname);
        tipsText = (TextView) panel.findViewById(R.id.txt_evaluation_tips);
        giftImage = (ImageView) panel.findViewById(R.id.img_evaluation_gift);
        giftText = (TextView) panel.findViewById(R.id.txt_evaluation_gift);
        bindChoice(R.id.txt_evaluation_good, 1);
        bindChoice(R.id.txt_evaluation_normal, 2);
        bindChoice(R.id.txt_evaluation_bad, 3);
        panel.findViewById(R.id.txt_evaluation_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each button captures its fixed rating, but targetUserId is read at click time, so a tap
     * always uses the latest setData call.
     */
    private void bindChoice(int viewId, final int evaluate) {
        panel.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestSeatUpdate(targetUserId, evaluate);
                dismiss();
            }
        });
    }

    public void setData(UserBasicInfo user, EvaluationInfoP info, int hostId) {
        // A null user, or a user_id of 0 or less, falls back to hostId; for example user_id 0 with
        // hostId 88 rates user 88.
        targetUserId = user != null && user.getUser_id() > 0 ? user.getUser_id() : hostId;
        // With a null user the avatar and nickname keep whatever an earlier call put there.
        if (user != null) {
            imagePresenter.displayImage(user.getAvatar_small_url(), avatarImage);
            nicknameText.setText(user.getNickname());
        }
        // With null info the tips and gift views also keep their earlier state.
        if (info != null) {
            tipsText.setText(info.getTips());
            // Gift views appear only for a positive gift id and are hidden otherwise, so a panel
            // reused for a gift-less rating does not show a stale gift.
            if (info.getGift_id() > 0) {
                giftImage.setVisibility(View.VISIBLE);
                giftText.setVisibility(View.VISIBLE);
                imagePresenter.displayImage(info.getGift_image_small_url(), giftImage);
                // A null or empty name gives just the count; for example name null and num 2
                // produces " x2".
                giftText.setText((TextUtils.isEmpty(info.getGift_name()) ? "" : info.getGift_name()) + " x" + info.getGift_num());
            } else {
                giftImage.setVisibility(View.GONE);
                giftText.setVisibility(View.GONE);
            }
        }
    }

    public void show(ViewGroup rootView) {
        // The panel is added only while it has no parent, so repeated show calls never add it
        // twice; after dismiss it stays attached and only becomes visible again.
        if (panel.getParent() == null) {
            rootView.addView(panel);
        }
        panel.setVisibility(View.VISIBLE);
    }

    private void dismiss() {
        panel.setVisibility(View.GONE);
    }
}
