/*
 * Shows applicants as rows with an avatar, a name and an accept button, and callers fill it
 * through setUsers. Pressing accept sends agreeUpSeat through the presenter given at construction.
 * It then removes that row locally at once, without waiting for the request's outcome. The button
 * appears only when the adapter was built for the host and the applicant is not already seated.
 */
package com.app.liveroomwidget.views;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.presenter.ImagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请上麦的用户列表（抱麦列表、7人房申请列表共用）：房主在申请者一行有“抱上麦”，抱上后该行移除
 */
public class SeatApplicantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ApplyUpUserB> users = new ArrayList<>();
    private LiveRoomPresenter presenter;
    private boolean isHost;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    public SeatApplicantAdapter(LiveRoomPresenter presenter, boolean isHost) {
        this.presenter = presenter;
        this.isHost = isHost;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list have
     * no effect; null simply empties the rows.
     */
    public void setUsers(List<ApplyUpUserB> list) {
        users.clear();
        if (list != null) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seat_applicant, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed just to
        // wrap the inflated row.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ApplyUpUserB user = users.get(position);
        View view = holder.itemView;
        imagePresenter.displayImage(user.getAvatar_small_url(), (ImageView) view.findViewById(R.id.img_applicant_avatar));
        ((TextView) view.findViewById(R.id.txt_applicant_name)).setText(user.getNickname());
        TextView upText = (TextView) view.findViewById(R.id.txt_applicant_up);
        // Example: the host sees no button for an applicant whose isIn_room_seat() is true, and a
        // non-host never sees it.
        upText.setVisibility(isHost && !user.isIn_room_seat() ? View.VISIBLE : View.GONE);
        upText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same argument order as the room's own accept: seat, false, user, 0.
                presenter.agreeUpSeat(user.getApply_room_seat_id(), false, user.getId(), 0);
                // Looks the user up again instead of trusting the bound position, because earlier
                // removals shift positions; -1 means the row is already gone, for example after
                // setUsers replaced the list.
                int index = users.indexOf(user);
                if (index >= 0) {
                    users.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
