/*
 * Displays a couple's card and lets the user save it as an image, share it, or move the couple
 * through its cancel states. CpCardPresenter is created lazily, also serves as the base presenter,
 * and after creation loads the couple, answering through the ICpCardView callbacks. onCoupleLoaded
 * fills the views and keeps the couple in coupleInfo, whose cp_status picks both the cancel button
 * label and the dialog a click opens. Saving and sharing both render cardView to an image and
 * cache its path in savedImagePath, so a later request reuses that path. Sharing then either loads
 * share details to build a popup or shows again the popup already built.
 */
package com.app.liveroomwidget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.form.EventBusModel;
import com.app.liveroomwidget.iview.ICpCardView;
import com.app.liveroomwidget.presenter.CpCardPresenter;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.MyCoupleP;
import com.app.notice.NoticeListener;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.util.ToastUtils;
import com.app.utils.BaseUtils;
import com.app.views.CustomDialog;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

public class CpCardActivity extends BaseActivity implements View.OnClickListener, ICpCardView {

    private CircleImageView headView1, headView2;
    private ImageView scaleImage;
    private TextView nameView1, nameView2, timeView, durationView, placeView, cancelCpView;
    private View shareView, savePicturesButton, cardView, buttonsView, scaleView;
    private CpCardPresenter cpCardPresenter;
    /**
     * Built once in onShareDetailsLoaded and shown again on later shares instead of asking the
     * presenter a second time.
     */
    private PopupWindow popupWindow;
    /**
     * Stays null until onCoupleLoaded accepts a couple with both users present; until then a
     * cancel click does nothing.
     */
    private MyCoupleP coupleInfo;
    /**
     * Empty means the card has not been rendered; once a non-empty path is stored, neither saving
     * nor sharing renders again.
     */
    private String savedImagePath = "";

    @Override protected Presenter getPresenter() {
        return getCpCardPresenter();
    }

    /**
     * Creates the presenter on first use, so getPresenter and every caller here share one
     * instance.
     */
    protected CpCardPresenter getCpCardPresenter() {
        if (BaseUtils.isNull(cpCardPresenter)) {
            cpCardPresenter = new CpCardPresenter(this);
        }
        return cpCardPresenter;
    }

    @Override protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cp_card);
        super.onCreateContent(savedInstanceState);
    }

    @Override protected void initializeView() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(getString(R.string.txt_cp_crad_name));
        headView1 = (CircleImageView) findViewById(R.id.iv_head1);
        headView2 = (CircleImageView) findViewById(R.id.iv_head2);
        scaleImage = (ImageView) findViewById(R.id.iv_scale);
        nameView1 = (TextView) findViewById(R.id.tv_name1);
        nameView2 = (TextView) findViewById(R.id.tv_name2);
        timeView = (TextView) findViewById(R.id.tv_time);
        durationView = (TextView) findViewById(R.id.tv_duration);
        placeView = (TextView) findViewById(R.id.tv_place);
        shareView = findViewById(R.id.v_share);
        savePicturesButton = findViewById(R.id.v_save_pictures);
        cancelCpView = (TextView) findViewById(R.id.v_cancel_cp);
        cardView = findViewById(R.id.v_card);
        buttonsView = findViewById(R.id.v_btns);
        scaleView = findViewById(R.id.v_scale);
    }

    @Override protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Loading starts only after base setup; the result arrives in onCoupleLoaded.
        getCpCardPresenter().loadCouple();
    }

    @Override protected void initializeListener() {
        cancelCpView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        savePicturesButton.setOnClickListener(this);
    }

    @SingleClick @Override public void onClick(View v) {
        if (v.getId() == R.id.v_save_pictures) {  //保存图片
            saveCardPicture();
        } else if (v.getId() == R.id.v_share) {  //分享
            shareCard();
        } else if (v.getId() == R.id.v_cancel_cp) {  //取消cp
            if (BaseUtils.isNull(coupleInfo)) {
                return;
            }
            //状态 0是解除bind,1是对方确认解除bind,2是等待对方确认解除bind
            if (coupleInfo.getCp_status() == 0) {
                // Status 0 opens the relieve dialog, 1 the confirm dialog and 2 the repeal dialog;
                // any other value does nothing.
                showRelieveDialog(coupleInfo.getBind_duration());
            } else if (coupleInfo.getCp_status() == 1) {
                showConfirmCancelDialog(coupleInfo.getBind_duration());
            } else if (coupleInfo.getCp_status() == 2) {
                showRepealDialog();
            }
        }
    }

    /**
     * Renders the card first if no image path is cached, then shares. The first share asks the
     * presenter for share details, which builds the popup; later shares show the stored popup.
     */
    private void shareCard() {
        //保存card图片
        if (BaseUtils.isEmpty(savedImagePath)) {
            // buttonsView is hidden and scaleView shown before the capture starts, so the image is
            // taken in that state.
            buttonsView.setVisibility(View.GONE);
            scaleView.setVisibility(View.VISIBLE);
            showProgress(getString(R.string.txt_saving));
            BaseUtils.saveViewImage(cardView, new NoticeListener() {
                @Override public void dealMessage(Object t) {
                    try {
                        // A non-String result throws ClassCastException, which the catch only
                        // logs; the views are still restored below.
                        savedImagePath = (String) t;
                        MLog.log("cpcard", "保存成功：" + savedImagePath);
                        if (BaseUtils.isEmpty(savedImagePath)) {
                            showToast(getString(R.string.txt_save_fail));
                        } else {
                            // A failed render leaves the path empty, so the next save or share
                            // tries rendering again.
                            if (BaseUtils.isNull(popupWindow)) {
                                getCpCardPresenter().loadShareDetails();
                            } else {
                                popupWindow.showAtLocation(shareView, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    } catch (Exception e) {
                        MLog.log("cpcard", "保存card图片失败");
                    }
                    // These restore steps sit after the try/catch, so the buttons come back and
                    // progress hides whether the render worked or failed.
                    buttonsView.setVisibility(View.VISIBLE);
                    scaleView.setVisibility(View.GONE);
                    hideProgress();
                }
            });
        } else {
            if (BaseUtils.isNull(popupWindow)) {
                getCpCardPresenter().loadShareDetails();
            } else {
                popupWindow.showAtLocation(shareView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * With a cached path it only reports success, without rendering the card again.
     */
    private void saveCardPicture() {
        if (BaseUtils.isEmpty(savedImagePath)) {
            showProgress(getString(R.string.txt_saving));
            buttonsView.setVisibility(View.GONE);
            scaleView.setVisibility(View.VISIBLE);
            BaseUtils.saveViewImage(cardView, new NoticeListener() {
                @Override public void dealMessage(Object t) {
                    try {
                        savedImagePath = (String) t;
                        MLog.log("cpcard", "保存成功：" + savedImagePath);
                        if (BaseUtils.isEmpty(savedImagePath)) {
                            showToast(getString(R.string.txt_save_fail));
                        } else {
                            showToast(getString(R.string.txt_save_success));
                        }
                    } catch (Exception e) {
                        MLog.log("cpcard", "保存card图片失败");
                    }
                    buttonsView.setVisibility(View.VISIBLE);
                    scaleView.setVisibility(View.GONE);
                    hideProgress();
                }
            });
        } else {
            showToast(getString(R.string.txt_save_success));
        }
    }

    /**
     * Cancel sits on the left with no action; the right button calls loadCoupleHistory.
     */
    public void showRepealDialog() {
        new CustomDialog.Builder(this).setTitle(getString(R.string.txt_warm_front))
                .setMessage(getString(R.string.txt_repeal_cancel_cp)).setCancelable(false)
                .setLeftButton(getString(R.string.cancel), null)
                .setRightButton(getString(R.string.txt_repeal), new CustomDialog.OnClickButton() {
                    @Override public void onClick2(Button button) {
                        getCpCardPresenter().loadCoupleHistory();
                    }
                }).show();
    }

    /**
     * The message is prompt1 + days + prompt2; for a duration of 30 it reads prompt1, "30",
     * prompt2. Unlike the repeal dialog, the action (loadCoupleRanking) is on the left and cancel
     * is on the right.
     */
    public void showRelieveDialog(int duration) {
        new CustomDialog.Builder(this).setTitle(getString(R.string.txt_warm_front))
                .setMessage(getString(R.string.txt_cancel_cp_prompt1) + duration + getString(R.string.txt_cancel_cp_prompt2)).setMessage2(getString(R.string.txt_cancel_cp_prompt3))
                .setLeftButton(getString(R.string.txt_relieve), new CustomDialog.OnClickButton() {
                    @Override public void onClick2(Button button) {
                        getCpCardPresenter().loadCoupleRanking();
                    }
                }).setRightButton(getString(R.string.cancel), null).show();
    }

    /**
     * Uses the same day-count message as the relieve dialog with a different second line; the left
     * button calls loadCoupleRecords.
     */
    public void showConfirmCancelDialog(int duration) {
        new CustomDialog.Builder(this).setTitle(getString(R.string.txt_warm_front))
                .setMessage(getString(R.string.txt_cancel_cp_prompt1) + duration + getString(R.string.txt_cancel_cp_prompt2)).setMessage2(getString(R.string.txt_cancel_cp_prompt4))
                .setLeftButton(getString(R.string.txt_confirm_cancel), new CustomDialog.OnClickButton() {
                    @Override public void onClick2(Button button) {
                        getCpCardPresenter().loadCoupleRecords();
                    }
                }).setRightButton(getString(R.string.cancel), null).show();
    }

    /**
     * Returns early when either user is missing, keeping coupleInfo at its old value. Otherwise it
     * stores the couple, and each avatar loads, and becomes clickable to open that user's details,
     * only when its URL is non-empty.
     */
    @Override public void onCoupleLoaded(final MyCoupleP couple) {
        final UserSimpleP user = couple.getUser();
        final UserSimpleP coupler = couple.getCoupler();
        if (BaseUtils.isNull(user) || BaseUtils.isNull(coupler)) {
            return;
        }
        coupleInfo = couple;
        if (!BaseUtils.isEmpty(user.getAvatar_small_url())) {
            Glide.with(this).load(user.getAvatar_small_url())
                    .placeholder(R.drawable.avatar_default_round)
                    .error(R.drawable.avatar_default_round)
                    .into(headView1);
            headView1.setOnClickListener(new View.OnClickListener() {
                @SingleClick @Override public void onClick(View v) {
                    BaseControllerFactory.getFunctionRouter().gotoOtherDetails(user.getId(), 1);
                }
            });
        }
        if (!BaseUtils.isEmpty(coupler.getAvatar_small_url())) {
            Glide.with(this).load(coupler.getAvatar_small_url())
                    .placeholder(R.drawable.avatar_default_round)
                    .error(R.drawable.avatar_default_round)
                    .into(headView2);
            headView2.setOnClickListener(new View.OnClickListener() {
                @SingleClick @Override public void onClick(View v) {
                    BaseControllerFactory.getFunctionRouter()
                            .gotoOtherDetails(coupler.getId(), 1);
                }
            });
        }
        // Empty text fields keep whatever the layout already shows.
        if (!BaseUtils.isEmpty(user.getNickname())) {
            nameView1.setText(user.getNickname());
        }
        if (!BaseUtils.isEmpty(coupler.getNickname())) {
            nameView2.setText(coupler.getNickname());
        }
        if (!BaseUtils.isEmpty(couple.getBind_time())) {
            timeView.setText(couple.getBind_time());
        }
        if (!BaseUtils.isEmpty(couple.getCard_office())) {
            placeView.setText(couple.getCard_office());
        }
        // Built as prefix + days + suffix, e.g. a bind_duration of 12 gives prefix, "12", suffix.
        durationView.setText(
                getString(R.string.txt_card_sended) + couple.getBind_duration()
                        + getString(R.string.txt_day));
        //状态 0是解除bind,1是对方确认解除bind,2是等待对方确认解除bind
        if (couple.getCp_status() == 0) {
            cancelCpView.setText(getString(R.string.txt_cancel_cp));
        } else if (couple.getCp_status() == 1) {
            cancelCpView.setText(getString(R.string.txt_confirm_cancel));
        } else if (couple.getCp_status() == 2) {
            cancelCpView.setText(getString(R.string.txt_repeal_cancel));
        }
        // scaleImage is hidden when getDown_url_qrcode is empty; otherwise it is shown and loaded
        // from that URL.
        if (BaseUtils.isEmpty(couple.getDown_url_qrcode())) {
            hideView(scaleImage);
        } else {
            showView(scaleImage);
            new ImagePresenter(0).displayImage(couple.getDown_url_qrcode(), scaleImage);
        }
    }

    @Override public void onShareDetailsLoaded(ShareDetailsP shareDetails) {
        if (BaseUtils.isNull(shareDetails)) {
            return;
        }
        // The share image is replaced with the locally rendered card path, which both share paths
        // set before details are requested.
        shareDetails.setImage_url(savedImagePath);
        popupWindow = UmengShareManager.getInstance().createSharePopup(this, shareDetails);
        popupWindow.showAtLocation(shareView, Gravity.BOTTOM, 0, 0);
    }

    @Override public void onCancelRequested(MyCoupleP couple) {
        // Works on coupleInfo rather than the passed couple; status 2 makes the next click open
        // the repeal dialog.
        cancelCpView.setText(getString(R.string.txt_repeal_cancel));
        coupleInfo.setCp_status(2);
    }

    @Override public void onCancelRepealed(MyCoupleP couple) {
        // Status 0 makes the next click open the relieve dialog again.
        cancelCpView.setText(getString(R.string.txt_cancel_cp));
        coupleInfo.setCp_status(0);
    }

    @Override public void onCoupleDissolved(MyCoupleP couple) {
        // The event with code 5 is posted before finishing, so subscribers learn of the
        // dissolution even though this screen closes.
        EventBusModel eventBusModel = new EventBusModel();
        eventBusModel.setCode(5);
        EventBus.getDefault().post(eventBusModel);
        finish();
        ToastUtils.show(this, getString(R.string.txt_cancled_lover), 0);
    }
}
