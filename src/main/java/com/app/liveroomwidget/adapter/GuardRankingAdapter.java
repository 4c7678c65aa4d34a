/*
 * RecyclerView adapter for a guard ranking. Each row shows a rank number, an avatar, a nickname
 * and a guard value with a flower icon. Tapping a row opens that user's detail page through the
 * function router. rankType picks which of two value labels is used and whether the first row gets
 * a priority icon. rankFromSecond shifts the numbering so the first row reads 2. updateGuards
 * replaces all rows and refreshes the list, while the two setters do not refresh, so they should
 * be called before updateGuards.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.liveroomwidget.R;
import com.app.model.protocol.bean.GuardsB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GuardRankingAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned by the adapter and refilled by copying, so the caller's list is never modified.
     */
    private List<GuardsB> guards = new ArrayList<>();
    private ImagePresenter imagePresenter;
    /**
     * When true, numbering starts at 2 and the priority icon is never touched.
     */
    private boolean rankFromSecond = false;
    /**
     * Only the value 1 changes behaviour: it selects the my-guard value label and enables the
     * first-row priority icon. Any other value uses the plain flower label.
     */
    private int rankType = 0;

    public GuardRankingAdapter(Context context) {
        this.context = context;
        imagePresenter = new ImagePresenter(0);
    }

    public void setRankType(int rankType){
        this.rankType = rankType;
    }

    public void setRankFromSecond(boolean rankFromSecond){

        this.rankFromSecond = rankFromSecond;
    }

    /**
     * Clears and then copies. For example, 5 existing guards and an update with 3 leave 3 rows. A
     * null argument would throw from addAll.
     */
    public void updateGuards(List<GuardsB> guards) {
        if (!BaseUtils.isEmpty(this.guards)) {
            this.guards.clear();
        }
        this.guards.addAll(guards);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGuardView((GuardRankingAdapter.ViewHolder) holder, position);
    }

    public GuardRankingAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guard_list, parent, false);
        GuardRankingAdapter.ViewHolder holder = new GuardRankingAdapter.ViewHolder(view);
        return holder;
    }

    public void bindGuardView(GuardRankingAdapter.ViewHolder viewHolder, final int position) {

        final GuardsB item = guards.get(position);
            // Position 0 shows "2", position 1 shows "3", and so on.
            if(rankFromSecond){
                //头像旁序号
                viewHolder.tvRank.setText(String.valueOf(position + 2));//第一个不显示
            }else{
                //头像旁序号
                viewHolder.tvRank.setText(String.valueOf(position + 1));
                // Only the first row of a rankType 1 list shows the priority icon. Every other row
                // hides it, so recycled holders do not keep it.
                if(rankType == 1&&position==0){
                    viewHolder.ivPriorityDisplay.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.ivPriorityDisplay.setVisibility(View.GONE);
                }
            }
            //头像
            if (!TextUtils.isEmpty(item.getAvatar_100x100_url())) {
                imagePresenter.displayImage(item.getAvatar_100x100_url(), viewHolder.ivAvatar, R.drawable.avatar_default_round);
            } else {
                viewHolder.ivAvatar.setImageResource(R.drawable.avatar_default_round);
            }

        if (!TextUtils.isEmpty(item.getNickname())) {
            viewHolder.tvNickname.setText(item.getNickname());
        } else {
            viewHolder.tvNickname.setText("");
        }
            //守护值、红花值
            if (rankType == 1) {
                viewHolder.tvFlowerNum.setVisibility(View.GONE);

                if (item.getGuard() > 0) {
                    viewHolder.tvFlowerNumMyGuard.setVisibility(View.VISIBLE);

                    // The drawable is loaded on every bind. The 5 dp gap is converted to pixels
                    // for the current screen density before it is applied.
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_guard_red_flower);
                    viewHolder.tvFlowerNumMyGuard.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    //图标与文字间距
                    viewHolder.tvFlowerNumMyGuard.setCompoundDrawablePadding(BaseUtils.dp2px(context, 5.0F));
                    viewHolder.tvFlowerNumMyGuard.setText(String.valueOf(item.getGuard()));
                } else {
                    viewHolder.tvFlowerNumMyGuard.setVisibility(View.GONE);
                }

            } else {
                viewHolder.tvFlowerNumMyGuard.setVisibility(View.GONE);
                if (item.getGuard() > 0) {
                    viewHolder.tvFlowerNum.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_guard_red_flower);
                    viewHolder.tvFlowerNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    //图标与文字间距
                    viewHolder.tvFlowerNum.setCompoundDrawablePadding(BaseUtils.dp2px(context, 5.0F));
                    viewHolder.tvFlowerNum.setText(String.valueOf(item.getGuard()));
                } else {
                    viewHolder.tvFlowerNum.setVisibility(View.GONE);
                }

            }
        // The item is captured when the row is bound, so a tap opens the user shown at that time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseControllerFactory.getFunctionRouter().gotoOtherDetails(item.getId(),0);
            }
        });

        }

    @Override
    public int getItemCount() {
        return guards.size();
    }

    /**
     * Caches the row's child views from item_guard_list, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivAvatar;//头像
        private TextView tvRank;//排名
        private TextView tvNickname;//昵称
        private TextView tvData;
        private TextView tvFlowerNum;//红花值
        private ImageView ivPriorityDisplay;//优先显示图标
        private TextView tvFlowerNumMyGuard;//红花值（我的守护）

        public ViewHolder(final View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.img_avatar);
            tvRank = itemView.findViewById(R.id.tv_rank);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvData = itemView.findViewById(R.id.tv_data);
            tvFlowerNum = itemView.findViewById(R.id.tv_flower_num);
            ivPriorityDisplay = itemView.findViewById(R.id.iv_priority_display);
            tvFlowerNumMyGuard = itemView.findViewById(R.id.tv_flower_num_my_guard);

        }
    }

    public interface OnGuardRankingClickListener{
        void onItemClick(View view, int position);
    }

}
