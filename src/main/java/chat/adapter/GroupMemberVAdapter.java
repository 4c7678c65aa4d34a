/*
 * Renders a list of group members in a RecyclerView, one row per UserSimpleP. onCreateViewHolder
 * hands off to inflateViewHolder, which builds a ViewHolder that caches the row's child views, and
 * onBindViewHolder hands off to bindItem. bindItem fills the avatar, display name, a combined info
 * line and the monologue, then picks a badge by the user's type and a tag by role. Clicks on
 * either the avatar area or the content area end in itemClickListener.onItemClick with the row's
 * position.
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

import com.app.click.SingleClick;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.List;

public class GroupMemberVAdapter extends RecyclerView.Adapter<GroupMemberVAdapter.ViewHolder> {

    /**
     * The same list object the caller passed in, not a copy; getItemCount and bindItem index into
     * it directly.
     */
    private List<UserSimpleP> users;
    private Context context;
    private ImagePresenter imagePresenter;
    /**
     * Called without a null check on every row click, so the constructor must be given a non-null
     * listener.
     */
    private OnItemClickListener itemClickListener;

    public GroupMemberVAdapter(Context context, List<UserSimpleP> users,
                               OnItemClickListener itemClickListener) {
        this.users = users;
        this.context = context;
        this.itemClickListener = itemClickListener;
        imagePresenter = new ImagePresenter(0);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = inflateViewHolder(parent, viewType);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * 绑定item布局文件
     *
     * @param viewGroup 父容器
     * @param viewType  视图类型：可用于多种item类型展示
     */
    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving RecyclerView to add the view itself.
        View inflater = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_member_v, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(inflater);
        return viewHolder;
    }

    /**
     * Looks up each child view once when a row is inflated, so bindItem reuses these references
     * each time the row is recycled for another user.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private LinearLayout imageContainer;
        private TextView nameView;
        private TextView labelView;
        private TextView infoView;
        private TextView messageView;
        private LinearLayout blindDateLayout;//小徽章
        private TextView blindDateView;//徽章文字
        private RelativeLayout headLayout;
        private RelativeLayout contentLayout;
        private TextView hostLabelView;

        public ViewHolder(View view) {
            super(view);
            this.contentLayout = (RelativeLayout) view.findViewById(R.id.rl_item_content);
            this.avatarView = (CircleImageView) view.findViewById(R.id.img_head);
            this.imageContainer = (LinearLayout) view.findViewById(R.id.ll_img);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.labelView = (TextView) view.findViewById(R.id.tv_label);
            this.infoView = (TextView) view.findViewById(R.id.tv_data);
            this.messageView = (TextView) view.findViewById(R.id.tv_msg);
            this.blindDateLayout = (LinearLayout) view.findViewById(R.id.ll_blind_date);
            this.headLayout = (RelativeLayout) view.findViewById(R.id.rl_head);
            this.blindDateView = (TextView) view.findViewById(R.id.tv_blind_date);
            this.hostLabelView = (TextView) view.findViewById(R.id.tv_host_label);
        }
    }

    /**
     * 绑定item
     *
     * @param holder   ViewHolder
     * @param position 绑定到列表中的位置
     */
    public void bindItem(ViewHolder holder, int position) {
        // Rows are recycled, so each field below is written on every branch of its check; the
        // empty-string and visibility resets clear whatever the previous user left in the row.
        final UserSimpleP user = users.get(position);
        if (!BaseUtils.isEmpty(user.getAvatar_small_url())) {//头像
            imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatarView,
                    R.drawable.avatar_default_round);
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);//默认头像
        }

        // The display name prefers the friend note, then the nickname, and falls back to an empty
        // string.
        if (!TextUtils.isEmpty(user.getFriend_note())) {//用户名
            holder.nameView.setText(user.getFriend_note());
        } else if (!BaseUtils.isEmpty(user.getNickname())) {
            holder.nameView.setText(user.getNickname());
        } else {
            holder.nameView.setText("");
        }

        // The info line is built up inside infoView itself: this step resets it to the address or
        // to empty, and the age and occupation steps append to whatever text it then holds.
        if (!BaseUtils.isEmpty(user.getAddress_name())) {//地址
            holder.infoView.setText(user.getAddress_name());
        } else {
            holder.infoView.setText("");
        }

        // Age gets the 岁 suffix and is joined with " | " only when text is already present; e.g.
        // address Beijing, age 25, occupation Teacher gives "Beijing | 25岁 | Teacher", while no
        // address gives "25岁 | Teacher".
        if (!BaseUtils.isEmpty(user.getAge())) {//年龄
            holder.infoView.setText(TextUtils.isEmpty(holder.infoView.getText()) ? user.getAge()+"岁"
                    : holder.infoView.getText().toString()+" | "+user.getAge()+"岁");
        }

        // Occupation is appended the same way, so with only an occupation set the line is just
        // that occupation with no leading separator.
        if (!BaseUtils.isEmpty(user.getOccupation_name())) {//职业
            holder.infoView.setText(TextUtils.isEmpty(holder.infoView.getText()) ? user.getOccupation_name()
                    : holder.infoView.getText().toString()+" | "+user.getOccupation_name());
        }

        if (!BaseUtils.isEmpty(user.getMonologue())) {//独白
            holder.messageView.setText(user.getMonologue());
        } else {
            holder.messageView.setText("");
        }

        //徽章
        if (user.getType() == 1) {//相亲
            // Type 1 has two looks chosen by current_room_live_type: 5 gets the #FFB61E border
            // with blind_date2 text and background, any other value the #FF5F4C variant; either
            // way the badge and name show and the label is hidden.
            if (user.getCurrent_room_live_type() == 5) {
                holder.avatarView.setBorder(Color.parseColor("#FFB61E"), BaseUtils.dp2px(context, 1.0F));
                holder.blindDateView.setText(context.getString(R.string.blind_date2));
                holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date2);
            } else {
                holder.avatarView.setBorder(Color.parseColor("#FF5F4C"), BaseUtils.dp2px(context, 1.0F));
                holder.blindDateView.setText(context.getString(R.string.blind_date));
                holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date);
            }
            holder.blindDateLayout.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.labelView.setVisibility(View.GONE);

        } else if (user.getType() == 2) {//情侣
            // Types 2 and 3 hide the name and show the group nickname in labelView instead, each
            // with its own badge text, border colour, label background and text colour; the
            // empty-string branch clears a nickname left by a recycled row.
            holder.blindDateLayout.setVisibility(View.VISIBLE);
            holder.avatarView.setBorder(Color.parseColor("#FF57A4"), BaseUtils.dp2px(context, 1.0F));
            holder.blindDateView.setText(context.getString(R.string.txt_lover));
            holder.blindDateLayout.setBackgroundResource(R.drawable.img_friend_more_lovers);
            holder.nameView.setVisibility(View.GONE);
            holder.labelView.setVisibility(View.VISIBLE);
            if (!BaseUtils.isEmpty(user.getGroup_nickname())) {
                holder.labelView.setText(user.getGroup_nickname());
            } else {
                holder.labelView.setText("");
            }
            holder.labelView.setBackgroundResource(R.drawable.shape_group_member_tv_bg1);//背景
            holder.labelView.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (user.getType() == 3) {//守护
            holder.blindDateLayout.setVisibility(View.VISIBLE);
            holder.avatarView.setBorder(Color.parseColor("#FFA12F"), BaseUtils.dp2px(context, 1.0F));
            holder.blindDateView.setText(context.getString(R.string.guard));
            holder.blindDateLayout.setBackgroundResource(R.drawable.img_friend_guard);
            holder.nameView.setVisibility(View.GONE);
            holder.labelView.setVisibility(View.VISIBLE);
            if (!BaseUtils.isEmpty(user.getGroup_nickname())) {
                holder.labelView.setText(user.getGroup_nickname());
            } else {
                holder.labelView.setText("");
            }
            holder.labelView.setBackgroundResource(R.drawable.shape_group_member_tv_bg2);//背景
            holder.labelView.setTextColor(Color.parseColor("#8A4700"));
        } else {
            // Any type other than 1, 2 or 3 gets a white border and hides the badge with INVISIBLE
            // rather than GONE, so it keeps its space in the layout, while name and label return
            // to the default arrangement.
            holder.avatarView.setBorder(Color.parseColor("#FFFFFF"));
            holder.blindDateLayout.setVisibility(View.INVISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.labelView.setVisibility(View.GONE);
        }

        //主持人标签
        if (user.getRole() == 1) {//群主
            // Role 1 shows the 群主 tag and role 2 the 管理员 tag, each with its own background; any
            // other role hides the tag, which also clears it from a recycled row.
            holder.hostLabelView.setVisibility(View.VISIBLE);
            holder.hostLabelView.setText("群主");
            holder.hostLabelView.setBackgroundResource(R.drawable.shape_group_member_host_bg);
        } else if (user.getRole() == 2) {//管理员
            holder.hostLabelView.setVisibility(View.VISIBLE);
            holder.hostLabelView.setText("管理员");
            holder.hostLabelView.setBackgroundResource(R.drawable.shape_group_member_manage_bg);
        } else {
            holder.hostLabelView.setVisibility(View.GONE);
        }

        AddUserBadgeUtil.addBadges(user, holder.imageContainer, true);//添加头像附属徽章

        //点击头像监听
        holder.headLayout.setOnClickListener(new View.OnClickListener() {
            // For type 1 users the head view itself is reported; for any other type performClick
            // on contentLayout runs the content listener below, so the callback receives
            // contentLayout instead of the head view.
            @Override
            public void onClick(View v) {
                if (user.getType()==1){
                    itemClickListener.onItemClick(v, position);
                }else {
                    holder.contentLayout.performClick();
                }
            }
        });

        //点击item
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            // Set again on every bind, replacing the previous listener, so the position passed on
            // is the one this row was last bound at.
            @SingleClick
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });

    }
}
