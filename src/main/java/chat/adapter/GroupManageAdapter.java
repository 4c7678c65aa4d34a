/*
 * Binds group member rows to a RecyclerView in one of two modes, member or manage. The list
 * belongs to the caller and is used directly. Mode chooses the badge variant and whether an
 * add-manager button appears. A separate edit flag shows or hides a remove icon on every row. The
 * add-manager button, the remove icon and the row itself all report to one OnItemClickListener
 * with the clicked view and the position, so the listener has to tell these three apart by view.
 */
package chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.List;

public class GroupManageAdapter extends RecyclerView.Adapter {
    /**
     * Mode values passed to the constructor. Any other value adds no badges and hides the
     * add-manager button.
     */
    public static final int MODE_MEMBER = 1, MODE_MANAGE = 2;

    /**
     * The caller's list, kept by reference. Changes made by the caller appear after they notify
     * the adapter.
     */
    private List<UserSimpleP> users;
    private Context context;
    private OnItemClickListener itemClickListener;
    private ImagePresenter imagePresenter;
    private boolean inEditMode;
    private int mode;

    /**
     * Redraws every row so the remove icons appear or disappear together.
     */
    public void setEditMode(boolean editMode) {
        inEditMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return inEditMode;
    }

    /**
     * The listener must be non-null, since each of the three click targets calls it. Mode is fixed
     * for the adapter's lifetime.
     */
    public GroupManageAdapter(Context context, List<UserSimpleP> users, OnItemClickListener itemClickListener, int mode) {
        this.users = users;
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.mode = mode;
        imagePresenter = new ImagePresenter(0);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_manage, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(ViewHolder holder, final int position) {


        final UserSimpleP user = users.get(position);


        // Both branches set an image, so a recycled row does not keep an old avatar.
        if (!BaseUtils.isEmpty(user.getAvatar_small_url()))
            imagePresenter.displayImage(user.getAvatar_small_url(), holder.headImage, R.drawable.avatar_default_round);
        else
            holder.headImage.setImageResource(R.drawable.avatar_default_round);
        // Name precedence is friend note, then nickname, then empty text.
        if (!TextUtils.isEmpty(user.getFriend_note()))
            holder.nameText.setText(user.getFriend_note());
        else if (!BaseUtils.isEmpty(user.getNickname()))
            holder.nameText.setText(user.getNickname());
        else
            holder.nameText.setText("");
        // The address is written first because age and occupation are appended after it.
        if (!BaseUtils.isEmpty(user.getAddress_name()))
            holder.dataText.setText(user.getAddress_name());
        else
            holder.dataText.setText("");

        // Age and occupation are appended to the address. For address "A", age 25 and occupation
        // "B" the line reads "A | 25岁 | B".
        if (!BaseUtils.isEmpty(user.getAge())) {
            holder.dataText.setText(holder.dataText.getText().toString() + (holder.dataText.getText().length() > 0 ? " | " : "") + user.getAge() + "岁");
        }

        if (!BaseUtils.isEmpty(user.getOccupation_name())) {
            holder.dataText.setText(holder.dataText.getText().toString() + (holder.dataText.getText().length() > 0 ? " | " : "") + user.getOccupation_name());
        }
        if (!BaseUtils.isEmpty(user.getMonologue()))
            holder.msgText.setText(user.getMonologue());
        else
            holder.msgText.setText("");
        // Status comes from a type code rather than the separate flags: 1 is the seat style, 2 is
        // lover, 3 is guard, and anything else gets a white border with an invisible badge.
        if (user.getType() == 1) {
            // Live type 5 selects the blind_date2 text and shape; any other type uses blind_date.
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
        } else if (user.getType() == 2) {
            holder.blindDateLayout.setVisibility(View.VISIBLE);
            holder.headImage.setBorder(Color.parseColor("#FF57A4"), BaseUtils.dp2px(context, 1.0F));
            holder.blindDateText.setText(context.getString(R.string.txt_lover));
            holder.blindDateLayout.setBackgroundResource(R.drawable.img_friend_more_lovers);
        } else if (user.getType() == 3) {
            holder.blindDateLayout.setVisibility(View.VISIBLE);
            holder.headImage.setBorder(Color.parseColor("#FFA12F"), BaseUtils.dp2px(context, 1.0F));
            holder.blindDateText.setText(context.getString(R.string.guard));
            holder.blindDateLayout.setBackgroundResource(R.drawable.img_friend_guard);
        } else {

            // INVISIBLE keeps the badge's space, so rows with and without a status line up the
            // same.
            holder.headImage.setBorder(Color.parseColor("#FFFFFF"));
            holder.blindDateLayout.setVisibility(View.INVISIBLE);
        }

        // Role 1 shows the "群主" label and role 2 the "管理员" label, each on its own background.
        // Other roles hide the label completely.
        if (user.getRole() == 1) {
            holder.roleText.setVisibility(View.VISIBLE);
            holder.roleText.setText("群主");
            holder.roleText.setBackgroundResource(R.drawable.shape_group_member_host_bg);
        } else if (user.getRole() == 2) {
            holder.roleText.setVisibility(View.VISIBLE);
            holder.roleText.setText("管理员");
            holder.roleText.setBackgroundResource(R.drawable.shape_group_member_manage_bg);
        } else
            holder.roleText.setVisibility(View.GONE);

        // Manage mode passes true as the extra argument to addBadges; member mode uses the
        // two-argument call.
        if (mode == MODE_MEMBER)
            AddUserBadgeUtil.addBadges(user, holder.imageContainer);
        else if (mode == MODE_MANAGE)
            AddUserBadgeUtil.addBadges(user, holder.imageContainer, true);

        // Follows the flag set by setEditMode on each bind.
        if (inEditMode) {
            holder.removeIcon.setVisibility(View.VISIBLE);
        } else
            holder.removeIcon.setVisibility(View.GONE);

        if (mode == MODE_MANAGE) {
            holder.addManagerText.setVisibility(View.VISIBLE);
        } else
            holder.addManagerText.setVisibility(View.GONE);
        // All three listeners send the clicked view itself. The handler must branch on that view's
        // id to tell add-manager, remove and row taps apart. The position is captured at bind
        // time.
        holder.addManagerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position);
            }
        });
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position);
            }
        });
        // Only the row tap carries @SingleClick; the add-manager and remove taps do not.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position);
            }
        });
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Looks up every row view once at creation.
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
        private TextView roleText;
        private ImageView removeIcon;
        private TextView addManagerText;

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
            roleText = (TextView) itemView.findViewById(R.id.tv_host_label);
            removeIcon = (ImageView) itemView.findViewById(R.id.iv_remove);
            addManagerText = (TextView) itemView.findViewById(R.id.tv_add_group_manager);
        }
    }
}
