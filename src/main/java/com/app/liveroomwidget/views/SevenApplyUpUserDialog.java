/*
 * Wraps a bottom-anchored, full-width dialog around a SeatApplicantAdapter. The constructor builds
 * everything once, and each setUsers call refills the rows, toggles the empty hint and shows the
 * dialog if it is hidden. Hosts get the accept buttons inside the rows. Everyone else gets an
 * apply button that calls applyForSeat(0) and closes the dialog.
 */
package com.app.liveroomwidget.views;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;

import java.util.List;

/**
 * 7人房的申请上麦列表：房主可把申请的用户抱上麦；其他人可在这里申请上麦
 */
public class SevenApplyUpUserDialog {
    private Dialog dialog;
    private SeatApplicantAdapter adapter;
    private TextView emptyText;

    public SevenApplyUpUserDialog(Activity activity, final LiveRoomPresenter presenter, boolean isHost) {
        dialog = new Dialog(activity, R.style.custom_dialog2);
        dialog.setContentView(R.layout.dialog_seven_apply_up);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // getWindow can return null, and then the dialog keeps its style's default placement and
        // size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recy_seven_apply);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SeatApplicantAdapter(presenter, isHost);
        recyclerView.setAdapter(adapter);
        emptyText = (TextView) dialog.findViewById(R.id.txt_seven_apply_empty);
        TextView applyText = (TextView) dialog.findViewById(R.id.txt_seven_apply);
        applyText.setVisibility(isHost ? View.GONE : View.VISIBLE);
        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.applyForSeat(0);
                dialog.dismiss();
            }
        });
    }

    /**
     * 填入申请列表并显示
     */
    public void setUsers(List<ApplyUpUserB> users) {
        adapter.setUsers(users);
        // Null and empty lists both show the hint; the adapter already treats null as empty.
        emptyText.setVisibility(users == null || users.isEmpty() ? View.VISIBLE : View.GONE);
        // Checking isShowing lets callers refresh the list while the dialog is open without
        // calling show again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
