/*
 * Binds a list of LiveRoomUserB rows to round avatar cells. On a tap it turns the tapped row into
 * a new UserBasicInfo and passes it to the subclass's onItemClick. setData replaces the whole
 * list, and binding reads it by position, so the adapter shows the last list handed to it.
 */
package com.app.liveroomwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间顶部的在线用户头像列表，点头像交给 onItemClick
 */
public abstract class RoomUserListAdapter extends RecyclerView.Adapter<RoomUserListAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private List<LiveRoomUserB> users = new ArrayList<>();
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    /**
     * 复制一份列表再刷新
     */
    public void setData(List<LiveRoomUserB> users) {
        // Later changes to the caller's list do not reach the adapter until setData runs again; a
        // null argument throws from the ArrayList constructor.
        this.users = new ArrayList<>(users);
        // Every row is rebound, since no finer change notice is given.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LiveRoomUserB user = users.get(position);
        imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatarView, R.drawable.avatar_default_round);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built fresh on each tap; user_id and id both get the row's id, and the other
                // fields are copied one by one.
                UserBasicInfo info = new UserBasicInfo();
                info.setUser_id(user.getId());
                info.setId(user.getId());
                info.setNickname(user.getNickname());
                info.setAvatar_small_url(user.getAvatar_small_url());
                info.setSex(user.getSex());
                onItemClick(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    protected abstract void onItemClick(UserBasicInfo userBasicInfo);

    /**
     * Looks the avatar view up once per inflated cell, so binding a recycled cell only reloads the
     * image.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_room_user);
        }
    }
}
