/*
 * Shows the end-of-live screen built from the RoomEndingForm passed in as the page parameter: the
 * owner's avatar and name, the statistics text, one row per valid seat guest, a follow button and
 * a close button. The presenter is created before any click can happen. The follow click sends a
 * request through it, and the answer comes back through onFollowSuccess, which updates the same
 * follow view kept in a field. Any part of the form may be null: missing parts are skipped, and
 * without an owner the follow button is hidden.
 */
package com.app.liveroomwidget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.liveroomwidget.form.RoomEndingForm;
import com.app.liveroomwidget.iview.IThreePeopleEndingView;
import com.app.liveroomwidget.presenter.ThreePeopleEndingPresenter;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.yuaihunlian.main.R;

/**
 * 直播结束：房主、本场统计和麦上嘉宾；观众可关注房主
 */
public class ThreePeopleEndingActivity extends BaseActivity implements IThreePeopleEndingView {
    /**
     * Created lazily by getPresenter; onCreateContent calls that before wiring the follow click,
     * so the listener never finds it null.
     */
    private ThreePeopleEndingPresenter presenter;
    /**
     * Kept in a field so onFollowSuccess can change the same button after the follow request
     * returns.
     */
    private TextView followView;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new ThreePeopleEndingPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_three_people_ending);
        super.onCreateContent(savedInstanceState);
        // Called for its side effect: it fills the presenter field before the follow listener
        // below can use it.
        getPresenter();
        ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        followView = (TextView) findViewById(R.id.tv_ending_follow);
        RoomEndingForm form = (RoomEndingForm) getParam();
        // owner is non-null only when form is non-null, so the form.isHost read below needs no
        // separate form check.
        final UserBasicInfo owner = form == null ? null : form.getRoomOwner();
        if (owner != null) {
            imagePresenter.displayImage(owner.getAvatar_small_url(), (ImageView) findViewById(R.id.civ_ending_owner));
            ((TextView) findViewById(R.id.tv_ending_owner_name)).setText(owner.getNickname());
        }
        if (form != null && form.statistics != null) {
            ((TextView) findViewById(R.id.tv_ending_statistics)).setText(form.statistics);
        }
        // Hidden for the host and when no owner is known; the || stops before form.isHost when
        // owner is null, which also covers a null form.
        if (owner == null || form.isHost) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.followUser(owner.getUser_id());
                }
            });
        }
        if (form != null && form.getSeatUsers() != null) {
            LinearLayout guests = (LinearLayout) findViewById(R.id.ll_ending_guests);
            for (UserBasicInfo user : form.getSeatUsers()) {
                // Null entries and users whose id is zero or negative get no row; e.g. [id 5,
                // null, id 0] adds one guest.
                if (user == null || user.getId() <= 0) {
                    continue;
                }
                // Inflated against the guest container with attachToRoot false, so it gets that
                // layout's params but is attached only by the addView below.
                View item = LayoutInflater.from(this).inflate(R.layout.item_ending_guest, guests, false);
                imagePresenter.displayImage(user.getAvatar_small_url(), (ImageView) item.findViewById(R.id.civ_ending_guest));
                ((TextView) item.findViewById(R.id.tv_ending_guest_name)).setText(user.getNickname());
                guests.addView(item);
            }
        }
        findViewById(R.id.tv_ending_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onFollowSuccess(int userId) {
        // Disabling the view stops further clicks, so the follow request is not sent twice from
        // this screen.
        followView.setText(R.string.unfollowed);
        followView.setEnabled(false);
    }

    /**
     * 服务端的提示（已请出、已拉黑）由 presenter 显示
     */
    @Override
    public void onKickOrBlockSuccess(SimpleResultP result) {
    }
}
