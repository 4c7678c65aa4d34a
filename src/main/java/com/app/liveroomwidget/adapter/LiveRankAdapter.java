/*
 * Abstract RecyclerView adapter that shows ranked users' avatars. Subclasses supply onUserClick.
 * updateRankList replaces the whole list and refreshes. bindHolder loads each avatar and attaches
 * a click that forwards the user's id only when it is positive.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.liveroomwidget.R;
import com.app.model.protocol.bean.LiveRankB;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveRankAdapter extends RecyclerView.Adapter<LiveRankAdapter.LiveRankHolder> {
    private List<LiveRankB> rankList;
    Context context;
    private ImagePresenter imagePresenter;
    private int[] topIconIds = new int[]{R.drawable.icon_many_room_fans_top_1, R.drawable.icon_many_room_fans_top_2, R.drawable.icon_many_room_fans_top_3};
    private int[] topColors = new int[]{0xffffc334, 0xffa8d3f1, 0xfff49b7d};

    public LiveRankAdapter(Context context) {
        this.context = context;
        imagePresenter = new ImagePresenter(0);
    }

    /**
     * The list is created on first use and its content is replaced, not appended: 10 rows followed
     * by an update with 3 leaves 3.
     */
    public void updateRankList(List<LiveRankB> rankList) {
        if (this.rankList == null)
            this.rankList = new ArrayList<>();
        if(this.rankList.size()>0)
            this.rankList.clear();
        this.rankList.addAll(rankList);
        notifyDataSetChanged();
    }


    @Override
    public LiveRankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(LiveRankHolder holder, int position) {
        bindHolder(holder, position);
    }


    public LiveRankHolder createHolder(ViewGroup parent, int viewType) {
        return new LiveRankHolder(LayoutInflater.from(context).inflate(R.layout.item_live_rank, parent, false));
    }

    public void bindHolder(LiveRankHolder holder, int position) {
        // Guards binding before the first update; getItemCount returns 0 in that state as well.
        if (rankList == null) return;
        final LiveRankB rank = rankList.get(position);

        if (!TextUtils.isEmpty(rank.getAvatar_small_url())) {
            // The corner radius is set only when an avatar URL exists; the default image keeps
            // whatever radius the view already had.
            holder.avatarView.setCornerRadius(5, 5);
            imagePresenter.displayImage(rank.getAvatar_small_url(), holder.avatarView, R.drawable.avatar_default_round);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids of 0 or below are not forwarded to onUserClick.
                    if(rank.getId()>0)
                        onUserClick(rank.getId());
                }
            });
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
            // The listener is cleared so a recycled holder does not forward the previous user's
            // id.
            holder.avatarView.setOnClickListener(null);
        }
    }

    /**
     * Called with a positive user id when an avatar is tapped.
     */
    public abstract void onUserClick(int uid);

    @Override
    public int getItemCount() {
        return rankList == null ? 0 : rankList.size();
    }



    class LiveRankHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private ImageView topIconView;
        private View rowView;

        LiveRankHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            topIconView = (ImageView) itemView.findViewById(R.id.img_fans_top);
            rowView = itemView.findViewById(R.id.ll_live_rank);
        }
    }
}
