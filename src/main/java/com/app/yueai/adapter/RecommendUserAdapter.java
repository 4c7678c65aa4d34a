/*
 * Binds user summaries into recommendation rows. Each row has an avatar, name, age and address
 * chips, occupation, a monologue or distance line, an on-seat marker, badges, an online indicator,
 * and an action button whose icon and label depend on the user's role and greeting state. The
 * display mode is fixed at construction: distance mode replaces the monologue with a distance
 * line, and compact mode hides the action button. Every tap target forwards to one
 * OnItemClickListener with the clicked view and position. hideOnlineStatus is read only during
 * binding, so a change shows up only on rows bound afterwards.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.listener.OnItemClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.yuaihunlian.main.R;

import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter<RecommendUserAdapter.ViewHolder> {

    /**
     * These are the display modes passed to the four-argument constructor; the three-argument
     * constructor keeps STYLE_NORMAL.
     */
    public static final int STYLE_NORMAL = 0; //正常

    public static final int STYLE_DISTANCE = 1; //展示 距离
    public static final int STYLE_COMPACT = 2; //隐藏招呼按钮

    /**
     * This is set only in a constructor, so every row of one adapter is bound in the same mode.
     * That is why the compound drawable set in the distance branch never has to be cleared by
     * another branch.
     */
    private int displayMode = STYLE_NORMAL;

    private Context context;
    private List<UserSimpleP> users;
    private ImagePresenter imagePresenter;
    private OnItemClickListener itemClickListener;
    private boolean hideOnlineStatus;


    public RecommendUserAdapter(Context context, List<UserSimpleP> users, OnItemClickListener itemClickListener) {
        this.context = context;
        this.users = users;
        this.itemClickListener = itemClickListener;
        imagePresenter = new ImagePresenter(0);
    }

    public RecommendUserAdapter(Context context, List<UserSimpleP> users, OnItemClickListener itemClickListener, int style) {
        this.context = context;
        this.users = users;
        this.itemClickListener = itemClickListener;
        this.displayMode = style;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Only stores the flag and does not notify the adapter, so rows already on screen keep their
     * indicator until they are rebound.
     */
    public void setHideOnlineStatus(boolean hideOnlineStatus) {
        this.hideOnlineStatus = hideOnlineStatus;
    }

    public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_users_list, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        final UserSimpleP user = users.get(position);
        // A null entry returns before any view or listener is set, so the holder keeps whatever it
        // showed last.
        if (user == null) {
            return;
        }

        //头像
        if (!BaseUtils.isEmpty(user.getAvatar_100x100_url())) {
            // The 2dp corner radius is applied only when a URL exists; the fallback branch leaves
            // the radius as it was.
            holder.avatarView.setCornerRadius(BaseUtils.dp2px(context, 2.0F), BaseUtils.dp2px(context, 2.0F));
            imagePresenter.displayImage(user.getAvatar_100x100_url(), holder.avatarView, com.app.hx_lib.R.drawable.avatar_default_round);
        } else {
            holder.avatarView.setImageResource(com.app.hx_lib.R.drawable.avatar_default_round);
        }

        //用户名
        if (!BaseUtils.isEmpty(user.getNickname())) {
            holder.nameView.setText(user.getNickname());
        } else {
            holder.nameView.setText("");
        }

        //地址
        if (!BaseUtils.isEmpty(user.getAddress_name())) {
            holder.addressView.setText(user.getAddress_name());
            holder.addressView.setVisibility(View.VISIBLE);
        } else {
            holder.addressView.setVisibility(View.GONE);
        }

        //年龄
        if (!BaseUtils.isEmpty(user.getAge())) {
            holder.ageView.setText(user.getAge() + "岁");
            // Sex 0 picks the first age background, and any other value picks the second.
            if (user.getSex() == 0) {
                holder.ageView.setBackgroundResource(R.drawable.shape_recommend_user_age_bg);
            } else {
                holder.ageView.setBackgroundResource(R.drawable.shape_recommend_user_age_bg2);
            }
            holder.ageView.setVisibility(View.VISIBLE);
        } else {
            holder.ageView.setVisibility(View.GONE);
        }

        //职业名称
        if (!BaseUtils.isEmpty(user.getOccupation_name())) {
            holder.occupationView.setText(user.getOccupation_name());
        } else {
            holder.occupationView.setText("");
        }

        // There are three cases. Outside distance mode, a non-empty monologue is shown. In
        // distance mode, the distance is shown with an address icon, whatever the monologue holds.
        // Otherwise the text is cleared.
        if (displayMode != STYLE_DISTANCE && !BaseUtils.isEmpty(user.getMonologue())) {
            holder.monologueView.setText(user.getMonologue());
        } else if (displayMode == STYLE_DISTANCE) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_address);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first; 3dp is converted to pixels for the gap to the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.monologueView.setCompoundDrawables(drawable, null, null, null);
            holder.monologueView.setCompoundDrawablePadding(BaseUtils.dp2px(context, 3.0F));
            holder.monologueView.setText(user.getDistance());
        } else {
            holder.monologueView.setText("");
        }

        if (user.isIs_on_seat()) {
            // Only users on a seat get the marker: live type 5 selects the blind_date2 string and
            // its background, and any other type selects the blind_date pair. INVISIBLE keeps the
            // marker's space when the user is off seat.
            if(user.getCurrent_room_live_type() == 5){
                holder.blindDateText.setText(context.getString(com.app.hx_lib.R.string.blind_date2));
                holder.blindDateLayout.setBackgroundResource(R.drawable.img_many_blind_date);
            }else{
                holder.blindDateText.setText(context.getString(com.app.hx_lib.R.string.blind_date));
                holder.blindDateLayout.setBackgroundResource(com.wyb.otherpagelib.R.drawable.img_blind_date);
            }
            holder.blindDateLayout.setVisibility(View.VISIBLE);
        } else {
            holder.blindDateLayout.setVisibility(View.INVISIBLE);
        }

        //身份标签布局
        AddUserBadgeUtil.addBadges(user, holder.imageLayout);

        // The content, avatar and action button all call the same listener with the same position,
        // and only the clicked view tells them apart. The avatar listener lacks the @SingleClick
        // annotation that the other two carry.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
        // Compact mode hides the whole action button but still binds its icon, text and listener
        // below.
        if (displayMode == STYLE_COMPACT) {
            holder.sayHiLayout.setVisibility(View.GONE);
        } else {
            holder.sayHiLayout.setVisibility(View.VISIBLE);
        }


        // The video action needs all four conditions: a non-zero user role, the user not on a
        // seat, a loaded home config, and that config not hiding video calls. A null config falls
        // through to the greeting branch.
        if (user.getUser_role() != 0 && !user.isIs_on_seat() && BaseRuntimeData.getInstance().getHomeConfigP() != null && !BaseRuntimeData.getInstance().getHomeConfigP().isHide_video_call()) {   //是主播 且没在麦上 显示视频按钮
            holder.sayHiIcon.setImageResource(R.drawable.icon_user_video);
            holder.sayHiText.setText("视频");
            holder.sayHiText.setTextColor(Color.parseColor("#FF7D3D"));
        } else {
            // Greeting status 0 shows the 喜欢 action, and any other value shows the 消息 action, each
            // with its own icon and text color.
            if (user.getSay_hi_status() == 0) { //喜欢
                holder.sayHiIcon.setImageResource(R.drawable.icon_hi);
                holder.sayHiText.setText("喜欢");
                holder.sayHiText.setTextColor(Color.parseColor("#FF533E"));
            } else {  //聊天
                holder.sayHiIcon.setImageResource(R.drawable.icon_go_chat);
                holder.sayHiText.setText("消息");
                holder.sayHiText.setTextColor(Color.parseColor("#40B1FF"));
            }
        }

        // Status 1 and 2 both show the indicator with the user's online text and differ only in
        // the icon; any other status hides it.
        if (user.getUser_online_time_status() == 1) {
            holder.onlineLayout.setVisibility(View.VISIBLE);
            holder.onlineIcon.setImageResource(R.drawable.icon_online);
            holder.onlineText.setText(user.getUser_online_time_text());
        } else if (user.getUser_online_time_status() == 2) {
            holder.onlineLayout.setVisibility(View.VISIBLE);
            holder.onlineIcon.setImageResource(R.drawable.icon_online2);
            holder.onlineText.setText(user.getUser_online_time_text());
        } else {
            holder.onlineLayout.setVisibility(View.GONE);
        }

        // Runs after the status check so that the flag overrides it, hiding the indicator even for
        // status 1 or 2.
        if (hideOnlineStatus) {
            holder.onlineLayout.setVisibility(View.GONE);
        }

        holder.sayHiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Looks up each child view once, when the row is inflated. The ids come from the app's own R
     * and from two library R classes, and the inflated layout has to provide all of them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private CircleImageView avatarView;//头像
        private LinearLayout imageLayout;//身份标签布局
        private TextView nameView;//用户昵称
        private TextView ageView;//用户年龄
        private TextView addressView;//居住地址
        private TextView occupationView;//职业名称
        private TextView monologueView;//自白内容

        private LinearLayout sayHiLayout; //招呼
        private ImageView sayHiIcon;
        private TextView sayHiText;

        private LinearLayout blindDateLayout;//约会
        private TextView blindDateText;

        private LinearLayout onlineLayout;
        private ImageView onlineIcon;
        private TextView onlineText;


        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_content);
            avatarView = (CircleImageView) itemView.findViewById(com.app.hx_lib.R.id.img_head);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.ll_img);
            nameView = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_name);
            ageView = (TextView) itemView.findViewById(R.id.tv_age);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            occupationView = (TextView) itemView.findViewById(R.id.tv_data);
            monologueView = (TextView) itemView.findViewById(R.id.tv_msg);
            sayHiLayout = (LinearLayout) itemView.findViewById(R.id.ll_say_hi);
            sayHiIcon = (ImageView) itemView.findViewById(R.id.img_say_hi);
            sayHiText = (TextView) itemView.findViewById(R.id.tv_say_hi);
            blindDateLayout = (LinearLayout) itemView.findViewById(R.id.ll_blind_date);
            blindDateText = (TextView) itemView.findViewById(R.id.tv_blind_date);
            onlineLayout = (LinearLayout) itemView.findViewById(R.id.ll_on_line);
            onlineIcon = (ImageView) itemView.findViewById(R.id.img_on_line);
            onlineText = (TextView) itemView.findViewById(R.id.tv_on_line);

        }
    }
}
