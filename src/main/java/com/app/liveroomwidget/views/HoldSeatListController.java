/*
 * Bottom popup listing seat applicants, whose single action button depends on the role read at
 * construction. For the host it closes the popup and calls the subclass's onInviteClick; for
 * anyone else it closes the popup and asks LiveRoomPresenter to apply for a seat. Subclasses only
 * supply onInviteClick. setUsers feeds the adapter and toggles the empty hint, and show opens the
 * popup at the bottom of the anchor's window.
 */
package com.app.liveroomwidget.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;

import java.util.List;

/**
 * 普通房的抱麦列表（底部弹出）：房主可把申请的用户抱上麦，或点“邀请”去挑人；
 * 观众看到列表和“申请上麦”
 */
public abstract class HoldSeatListController {
    private PopupWindow popupWindow;
    private SeatApplicantAdapter adapter;
    private TextView emptyText;

    public HoldSeatListController(Activity activity, final LiveRoomPresenter presenter) {
        // The role is read once here and also given to the adapter, so a role change needs a new
        // controller.
        final boolean isHost = presenter.isHostUser();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_hold_seat_list, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recy_hold_seat);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SeatApplicantAdapter(presenter, isHost);
        recyclerView.setAdapter(adapter);
        emptyText = (TextView) contentView.findViewById(R.id.txt_hold_seat_empty);
        TextView actionText = (TextView) contentView.findViewById(R.id.txt_hold_seat_action);
        // Same button, different label and action by role; it is wired just below.
        actionText.setText(isHost ? R.string.room_invite_up_seat : R.string.apply_to_seat);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, so whatever the invite or apply step opens is not
                // layered under it.
                popupWindow.dismiss();
                if (isHost) {
                    onInviteClick();
                } else {
                    // Viewers always pass 0 as the seat argument from this list.
                    presenter.applyForSeat(0);
                }
            }
        });
        // Focusable, with a background and outside touch enabled, so a tap outside or Back
        // dismisses it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
    }

    public void setUsers(List<ApplyUpUserB> users) {
        adapter.setUsers(users);
        // The empty hint shows for both a null list and an empty one; any non-empty list hides it.
        emptyText.setVisibility(users == null || users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void show(View anchor) {
        // Calling show while already open does nothing, so it is safe to call repeatedly.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 房主点了“邀请”
     */
    protected abstract void onInviteClick();
}
