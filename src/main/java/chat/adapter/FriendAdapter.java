/*
 * Backs a RecyclerView of friend rows, built from UserSimpleP entries. The adapter owns its list:
 * refreshUsers either replaces it or appends to it, depending on whether the presenter reports a
 * refresh. Each bind fills in the avatar, a display name and a combined details line. It then
 * picks one status badge by priority and adds user badges. The presenter's load-more flag switches
 * every row between two modes: a row tap that opens a chat, or an invite button that calls
 * presenter.updateFriendStatus.
 */
package chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.presenter.FriendPresenter;

import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Created empty in the constructor and changed through refreshUsers and clearUsers, which
     * redraw the list. getUsers returns this same list, so a caller that edits it must notify the
     * adapter itself.
     */
    private List<UserSimpleP> users;
    /**
     * Read during refresh, bind and click. isRefreshing decides between replacing and appending in
     * refreshUsers. getLoadMore switches rows between chat mode and invite mode.
     */
    private FriendPresenter presenter;
    private ImagePresenter imagePresenter;

    private OnItemClickListener itemClickListener;


    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Index-based callbacks for tap and long press, stored through setItemClickListener.
     */
    public interface OnItemClickListener {

        void onItemClick(int i);

        void onItemLongClick(int i);

    }

    public List<UserSimpleP> getUsers() {
        return users;
    }

    /**
     * During a refresh the incoming page replaces the rows; otherwise it is added after them. For
     * example, with 20 rows shown and 10 arriving, a refresh leaves 10 rows and a later page
     * leaves 30. The whole list is redrawn either way.
     */
    public void refreshUsers(List<UserSimpleP> users) {
        if (presenter.isRefreshing()) {
            this.users.clear();
        }
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public void clearUsers() {
        this.users.clear();
        notifyDataSetChanged();
    }

    /**
     * The presenter must be non-null, because refreshUsers, binding and the click handlers all
     * call it.
     */
    public FriendAdapter(Context context, FriendPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imagePresenter = new ImagePresenter(0);
        users = new ArrayList<>();
    }

    /**
     * Inflated against the parent so its layout params apply, but not attached, because
     * RecyclerView attaches item views itself.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(ViewHolder holder, final int position) {


        // A null entry skips every setter below, so the recycled row keeps whatever it last
        // showed.
        final UserSimpleP user = users.get(position);
        if (user != null) {
            // Each branch sets an image, so a recycled row never keeps the previous user's avatar;
            // an empty URL falls back to the round default.
            if (!BaseUtils.isEmpty(user.getAvatar_small_url()))
                imagePresenter.displayImage(user.getAvatar_small_url(), holder.headImage, R.drawable.avatar_default_round);
            else
                holder.headImage.setImageResource(R.drawable.avatar_default_round);
            // Name precedence is friend note, then nickname, then an empty string. Every path
            // writes the text, which clears recycled rows.
            if (!TextUtils.isEmpty(user.getFriend_note()))
                holder.nameText.setText(user.getFriend_note());
            else if (!BaseUtils.isEmpty(user.getNickname()))
                holder.nameText.setText(user.getNickname());
            else
                holder.nameText.setText("");
            // The address goes in first because age and occupation are appended to whatever this
            // leaves in the view.
            if (!BaseUtils.isEmpty(user.getAddress_name()))
                holder.dataText.setText(user.getAddress_name());
            else
                holder.dataText.setText("");

            // Age and occupation are appended to the address text. For address "A", age 25 and
            // occupation "B" the line reads "A | 25岁 | B".
            if (!BaseUtils.isEmpty(user.getAge())) {
                // The separator is added only when text is already present, so a user with no
                // address and age 25 gets just "25岁".
                holder.dataText.setText(holder.dataText.getText().toString() + (holder.dataText.getText().length() > 0 ? " | " : "") + user.getAge() + "岁");
            }

            if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                holder.dataText.setText(holder.dataText.getText().toString() + (holder.dataText.getText().length() > 0 ? " | " : "") + user.getOccupation_name());
            }
            if (!BaseUtils.isEmpty(user.getMonologue()))
                holder.msgText.setText(user.getMonologue());
            else
                holder.msgText.setText("");
            // Only one status is shown, in priority order: on seat, then a positive coupler id,
            // then guard. A user who is on seat and also has a coupler therefore gets the seat
            // badge.
            if (user.isIs_on_seat()) {
                // Live type 5 selects the blind_date2 text and shape; every other type uses
                // blind_date.
                if (user.getCurrent_room_live_type() == 5) {
                    holder.headImage.setBorder(Color.parseColor("#FFB61E"), BaseUtils.dp2px(context, 1.0F));
                    holder.blindDateText.setText(context.getString(R.string.blind_date2));
                    holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date2);
                } else {
                    holder.headImage.setBorder(Color.parseColor("#FF5F4C"), BaseUtils.dp2px(context, 1.0F));
                    holder.blindDateText.setText(context.getString(R.string.blind_date));
                    holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date);
                }
                holder.blindDateLayout.setVisibility(View.VISIBLE);
            } else if (user.getCoupler_id() > 0) {
                holder.blindDateLayout.setVisibility(View.VISIBLE);
                holder.headImage.setBorder(Color.parseColor("#FF57A4"), BaseUtils.dp2px(context, 1.0F));
                holder.blindDateText.setText(context.getString(R.string.txt_lover));
                holder.blindDateLayout.setBackgroundResource(R.drawable.img_friend_more_lovers);
            } else if (user.is_my_guard) {
                holder.blindDateLayout.setVisibility(View.VISIBLE);
                holder.headImage.setBorder(Color.parseColor("#FFA12F"), BaseUtils.dp2px(context, 1.0F));
                holder.blindDateText.setText(context.getString(R.string.guard));
                holder.blindDateLayout.setBackgroundResource(R.drawable.img_friend_guard);
            } else {

                // With no status the border is set without a width, and the badge is made
                // INVISIBLE rather than GONE so it still takes up its space in the row.
                holder.headImage.setBorder(Color.parseColor("#FFFFFF"));
                holder.blindDateLayout.setVisibility(View.INVISIBLE);
            }

            AddUserBadgeUtil.addBadges(user, holder.imageContainer);
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View view) {

                    // Taps do nothing while the presenter's load-more flag is set, because in that
                    // mode rows serve as invite targets.
                    if (presenter.getLoadMore())
                        return;
                    // Passes the nickname rather than the friend note, along with the avatar, user
                    // id and emchat id. onSuccess is empty, so nothing follows a successful open.
                    BaseControllerFactory.getFunctionRouter().gotoChat(

                            user.getNickname(), user.getAvatar_small_url(), user.getId(), user.getEmchat_id(),
                            new HttpListenerForChat() {
                                @Override
                                public void onSuccess() {

                                }
                            });

                }
            });

            // In load-more mode the invite button sends the id of the user at the bound position,
            // together with that position, to the presenter.
            if (presenter.getLoadMore()) {
                holder.inviteText.setVisibility(View.VISIBLE);
                holder.inviteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.updateFriendStatus(users.get(position).getId(), position);
                    }
                });
            } else
                holder.inviteText.setVisibility(View.GONE);

            // Users who were already invited get no invite button
            if (user.isInvite) {
                holder.inviteText.setVisibility(View.GONE);
            }


        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this inner ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // One row per user, with no header or footer rows.
        return users.size();
    }

    /**
     * Looks up every row view once, so binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private CircleImageView headImage;
        private LinearLayout imageContainer;
        private TextView nameText;
        private TextView dataText;
        private TextView msgText;
        private LinearLayout blindDateLayout;
        private RelativeLayout headLayout;
        private TextView blindDateText;

        private TextView inviteText;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_content);
            headImage = (CircleImageView) itemView.findViewById(R.id.img_head);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.ll_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            dataText = (TextView) itemView.findViewById(R.id.tv_data);
            msgText = (TextView) itemView.findViewById(R.id.tv_msg);
            blindDateLayout = (LinearLayout) itemView.findViewById(R.id.ll_blind_date);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.rl_head);
            blindDateText = (TextView) itemView.findViewById(R.id.tv_blind_date);
            inviteText = (TextView) itemView.findViewById(R.id.tv_invite_group);
        }
    }
}
