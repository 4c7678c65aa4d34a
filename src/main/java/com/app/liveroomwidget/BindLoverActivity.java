/*
 * Lets the room owner pick one guest from each of two rows built from the seat list and bind them.
 * Confirm calls the presenter with the room and both ids. Its result leads to an invite request
 * through the presenter, and once that reports back, an RTM peer message goes to the chosen female
 * guest and the screen closes.
 */
package com.app.liveroomwidget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.agoralib.RTMAgoraHelper;
import com.app.liveroomwidget.form.SeatInfoForm;
import com.app.liveroomwidget.iview.IBindLoverView;
import com.app.liveroomwidget.presenter.BindLoverPresenter;
import com.app.model.protocol.BindLoverP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.google.gson.Gson;
import com.yuaihunlian.main.R;

/**
 * 绑定情侣：房主从麦上选一位男嘉宾和一位女嘉宾，绑定后邀请女嘉宾确认（RTM 点对点 bind_lover_request）
 */
public class BindLoverActivity extends BaseActivity implements IBindLoverView {
    /**
     * Created on first getPresenter call; onCreateContent calls it so the click handlers below can
     * use the field directly.
     */
    private BindLoverPresenter presenter;
    private SeatInfoForm form;
    /**
     * Set when a guest in the male row is tapped; null until then, and confirm refuses to proceed.
     */
    private UserBasicInfo male;
    private UserBasicInfo female;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new BindLoverPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_lover);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.txt_bind_lover);
        getPresenter();
        form = (SeatInfoForm) getParam();
        // Without a form no guests are shown and the confirm button gets no listener.
        if (form == null) {
            return;
        }
        if (!BaseUtils.isEmpty(form.getBindCondition())) {
            ((TextView) findViewById(R.id.tv_bind_condition)).setText(form.getBindCondition());
        }
        if (form.getSeatUsers() != null) {
            for (UserBasicInfo user : form.getSeatUsers()) {
                // Skips null entries and seats with no user id above 0.
                if (user != null && user.getUser_id() > 0) {
                    // Sex 1 goes to the male row; any other value goes to the female row.
                    addGuest(user, (LinearLayout) findViewById(user.getSex() == 1 ? R.id.ll_bind_male : R.id.ll_bind_female));
                }
            }
        }
        findViewById(R.id.tv_bind_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (male == null || female == null) {
                    showToast(R.string.txt_bind_select_guests);
                    return;
                }
                presenter.bindLover(form.getRoomId(), male.getUser_id(), female.getUser_id());
            }
        });
    }

    private void addGuest(final UserBasicInfo user, final LinearLayout row) {
        TextView guest = (TextView) LayoutInflater.from(this).inflate(R.layout.item_bind_guest, row, false);
        guest.setText(user.getNickname());
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks only the tapped view as selected in its row, so each row keeps a single
                // choice.
                for (int i = 0; i < row.getChildCount(); i++) {
                    row.getChildAt(i).setSelected(row.getChildAt(i) == v);
                }
                // The row's id decides which field the tapped user is stored in.
                if (row.getId() == R.id.ll_bind_male) {
                    male = user;
                } else {
                    female = user;
                }
            }
        });
        row.addView(guest);
    }

    @Override
    public void onBindLoverResult(BindLoverP bindLover) {
        // The bind result is not inspected; it is followed by an invite request for the female
        // guest's id as a string.
        presenter.sendBindInvite(String.valueOf(female.getUser_id()));
    }

    @Override
    public void onBindInviteSent(String userId) {
        // 女嘉宾的应用收到后请她确认（MainActivity 的 bind_lover_request）
        RTMPointMessage request = new RTMPointMessage("bind_lover_request");
        request.setRoom_id(form.getRoomId());
        request.setUser_id(female.getUser_id());
        request.setOnwer_user_id(UserControllerImpl.getInstance().getCurrentUser().getId());
        // Sent to the user id the presenter reported back, with the request serialized as JSON.
        RTMAgoraHelper.getInstance().sendPeerMessage(userId, new Gson().toJson(request));
        showToast(R.string.txt_bind_invite_sent);
        finish();
    }
}
