/*
 * Abstract RecyclerView adapter for users who have applied for a seat. A subclass supplies what
 * happens on avatar taps, hang-up taps and connect taps. The mode fixed at construction picks the
 * row layout: modes 0 and 1 show the connect button, and any other value shows sex, flower value,
 * rank medals and an optional first-row check mark instead. The data list belongs to the adapter
 * and is filled through updateApplyUsers, which either appends or replaces depending on
 * setClearOnSet. No method here calls a notify method, so the caller must refresh the list after
 * updating it.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class ApplyMikeAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * Created empty and owned by the adapter. Incoming lists are copied into it element by
     * element, so later changes to the caller's list do not reach it.
     */
    private List<ApplyUpUserB> applyUsers = new ArrayList<>();
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
    /**
     * False by default, which makes updateApplyUsers append, as for paging.
     */
    private boolean clearOnSet;
    private boolean showConnectButton;
    private boolean showFirstCheck;
    private int mode;

    protected ApplyMikeAdapter(Context context, boolean showConnectButton, int mode) {
        this.context = context;
        this.showConnectButton = showConnectButton;
        this.mode = mode;
    }


    public void setShowFirstCheck(boolean showFirstCheck) {
        this.showFirstCheck = showFirstCheck;
    }

    public List<ApplyUpUserB> getApplyUsers() {
        return applyUsers;
    }

    /**
     * With clearOnSet false, 3 existing users plus an update of 2 gives 5 rows; with it true, the
     * same update leaves 2. A null argument would throw from addAll.
     */
    public void updateApplyUsers(List<ApplyUpUserB> applyUsers) {
        if (this.clearOnSet && this.applyUsers.size() > 0) {
            this.applyUsers.clear();
        }
        this.applyUsers.addAll(applyUsers);
    }

    public void setClearOnSet(boolean clearOnSet) {
        this.clearOnSet = clearOnSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUserView((ViewHolder) holder, position);
    }

    public ApplyMikeAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int type) {
        ApplyMikeAdapter.ViewHolder holder = new ApplyMikeAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apply_mike, parent, false));
        return holder;
    }

    /**
     * One medal per top position, indexed directly by adapter position 0 to 2.
     */
    private int[] rankIcons = {
            R.drawable.img_red_rank_1,
            R.drawable.img_red_rank_2,
            R.drawable.img_red_rank_3,
    };

    public void bindUserView(ApplyMikeAdapter.ViewHolder viewHolder, final int position) {
        if (applyUsers == null) {
            return;
        }
        final ApplyUpUserB user = applyUsers.get(position);

        // Mode 1 matches mode 0 except that it never sets the sex icon's visibility, so that icon
        // keeps its layout default.
        if (mode == 0) {
            viewHolder.tvApplyLianmai.setVisibility(View.VISIBLE);
            viewHolder.tvSafflowerValue.setVisibility(View.GONE);
            viewHolder.ivCheckAngle.setVisibility(View.GONE);
            viewHolder.ivRank.setVisibility(View.GONE);
            viewHolder.ivSex.setVisibility(View.GONE);
        } else if (mode == 1) {
            viewHolder.tvApplyLianmai.setVisibility(View.VISIBLE);
            viewHolder.tvSafflowerValue.setVisibility(View.GONE);
            viewHolder.ivCheckAngle.setVisibility(View.GONE);
            viewHolder.ivRank.setVisibility(View.GONE);
        } else {
            viewHolder.tvSafflowerValue.setVisibility(View.VISIBLE);
            viewHolder.tvApplyLianmai.setVisibility(View.GONE);
            viewHolder.ivSex.setVisibility(View.VISIBLE);
            if (user.getSex() == 0) {
                viewHolder.ivSex.setImageResource(R.drawable.icon_sex_girl);
            } else {
                viewHolder.ivSex.setImageResource(R.drawable.icon_sex_boy);
            }
            // A value of 120 shows "120红花值"; zero or a negative value shows an empty label, while
            // the view stays visible.
            if (user.getFlower_num() > 0) {
                viewHolder.tvSafflowerValue.setText(user.getFlower_num() + "红花值");
            } else {
                viewHolder.tvSafflowerValue.setText("");
            }
            // Only the first row can carry the check mark, and only while showFirstCheck is set.
            // Every other row hides it, so recycled holders do not keep a stale mark.
            if (showFirstCheck) {
                if (position == 0) {
                    viewHolder.ivCheckAngle.setVisibility(View.VISIBLE);
                    viewHolder.ivCheckAngle.setImageResource(R.drawable.img_check_angle_true);
                } else {
                    viewHolder.ivCheckAngle.setVisibility(View.GONE);
                }
            } else {
                viewHolder.ivCheckAngle.setVisibility(View.GONE);
            }
            // Positions 0, 1 and 2 map to the three medals in rankIcons. Position 3 and beyond
            // hide the medal. The length check only tests that the array is non-empty.
            if (position <= 2 && !BaseUtils.isNull(viewHolder.ivRank) && !BaseUtils.isNull(rankIcons) && rankIcons.length > 0) {
                viewHolder.ivRank.setImageResource(rankIcons[position]);
                viewHolder.ivRank.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivRank.setVisibility(View.GONE);
            }

        }

        // A user already on a seat gets a hang-up button that passes the current seat id, and any
        // other user gets a connect button that passes the applied seat id. Both always pass true
        // as the first argument. In the ranking modes the button was already hidden above but
        // still gets its text and listener here.
        if (showConnectButton) {
            if (user.isIn_room_seat()) {
                viewHolder.tvApplyLianmai.setText(context.getString(R.string.hold_down));
                viewHolder.tvApplyLianmai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onHangUpMike(true, user.getId(),
                                user.getCurrent_room_seat_id());
                    }
                });
            } else {
                viewHolder.tvApplyLianmai.setText(context.getString(R.string.connect));
                viewHolder.tvApplyLianmai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //传id
                        onConnectMike(true, user.getId(), user.getApply_room_seat_id());
                    }
                });
            }
        } else {
            viewHolder.tvApplyLianmai.setVisibility(View.GONE);
        }

        // Names longer than 4 chars are cut to 4 chars plus "..". For example, "abcdefg" becomes
        // "abcd..". The cut counts UTF-16 units, not visible characters.
        if (!TextUtils.isEmpty(user.getNickname())) {
            if(user.getNickname().length()>4){
                viewHolder.tvNickname.setText(user.getNickname().substring(0,4)+"..");
            }else{
                viewHolder.tvNickname.setText(user.getNickname());
            }
        } else {
            viewHolder.tvNickname.setText("");
        }

        // Builds "address | age岁 | industry" from whichever parts are non-empty, adding a
        // separator only after an earlier part. For example, address "Shanghai", no age and
        // industry "IT" give "Shanghai | IT".
        StringBuffer strBuf = new StringBuffer();
        if (!TextUtils.isEmpty(user.getAddress_name())) {
            strBuf.append(user.getAddress_name());
        }

        if (!TextUtils.isEmpty(user.getAge())) {
            if (strBuf.length() > 0) {
                strBuf.append(" | ");
            }
            strBuf.append(user.getAge());
            strBuf.append("岁");
        }


        if (!TextUtils.isEmpty(user.getIndustry_name())) {
            if (strBuf.length() > 0) {
                strBuf.append(" | ");
            }
            strBuf.append(user.getIndustry_name());
        }

        if (!TextUtils.isEmpty(strBuf.toString())) {
            viewHolder.tvDetails.setText(strBuf.toString());
        } else {
            viewHolder.tvDetails.setText("");
        }


        // The avatar listener is cleared when there is no URL, so a recycled holder cannot keep
        // firing for the user it showed before.
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imagePresenter.displayImage(user.getAvatar_small_url(), viewHolder.ivHead, R.drawable.avatar_default_round);
            viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAvatarClick(user.getId());
                }
            });
        } else {
            viewHolder.ivHead.setImageResource(R.drawable.avatar_default_round);
            viewHolder.ivHead.setOnClickListener(null);
        }


    }

    @Override
    public int getItemCount() {
        if (applyUsers == null) {
            return 0;
        } else {
            return applyUsers.size();
        }
    }

    /**
     * 点击头像
     * int user_id
     */
    protected abstract void onAvatarClick(int user);

    /**
     * 挂断麦位上用户
     * boolean is_room_seat
     * int user_id 用户id
     * room_seat_id 麦位id
     */
    protected abstract void onHangUpMike(boolean is_room_seat, int user_id, int room_seat_id);

    /**
     * 连麦
     * boolean is_room_seat
     * int user_id 用户id
     * room_seat_id 麦位id
     */
    protected abstract void onConnectMike(boolean is_room_seat, int user_id, int room_seat_id);

    /**
     * Caches the row's child views. All nine ids are looked up in item_apply_mike.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView ivHead;
        TextView tvNickname;
        TextView tvDetails;
        TextView tvApplyLianmai;
        LinearLayout llDetails;
        TextView tvSafflowerValue;

        /**
         * 是否选中
         */
        ImageView ivCheckAngle;

        /**
         * 排名
         */
        ImageView ivRank;

        /**
         * 用户性别
         */
        ImageView ivSex;
        ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvDetails = itemView.findViewById(R.id.tv_details);
            tvApplyLianmai = itemView.findViewById(R.id.tv_apply_lianmai);
            llDetails = itemView.findViewById(R.id.v_details);
            tvSafflowerValue = itemView.findViewById(R.id.tv_safflower_value);
            ivCheckAngle = itemView.findViewById(R.id.img_check_angle);
            ivRank = itemView.findViewById(R.id.img_rank);
            ivSex = itemView.findViewById(R.id.img_sex);
        }
    }
}
