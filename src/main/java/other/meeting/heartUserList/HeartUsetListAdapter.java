/*
 * Binds UserSimpleP records into item_heart_user_list rows. Each row shows the avatar, the
 * nickname, badges, a profile line, the last active time, the monologue and a heart count. Every
 * text field is set on each bind, with an empty string where data is missing, so recycled rows
 * never keep an earlier user's text. Taps on the row body and on the avatar both go to the single
 * OnItemClickListener with the bound position.
 */
package other.meeting.heartUserList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.listener.OnItemClickListener;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.List;

public class HeartUsetListAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed in and read on every bind and by getItemCount, so it must be non-null.
     */
    private List<UserSimpleP> users;
    private Context context;
    private OnItemClickListener itemClickListener;

    private ImagePresenter imagePresenter;



    public HeartUsetListAdapter(Context context, List<UserSimpleP> users,
                            OnItemClickListener itemClickListener) {
        this.context = context;
        this.users = users;
        this.itemClickListener = itemClickListener;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeViewHolder(parent, viewType);
    }

    public ViewHolder makeViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params; attachToRoot is false because RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_heart_user_list, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder holder, final int position) {
        UserSimpleP user = users.get(position);
        // A null entry skips all binding, so the row's views keep whatever they last showed.
        if (user != null) {
            //头像
            if (!BaseUtils.isEmpty(user.getAvatar_small_url())) {
                imagePresenter.displayImage(user.getAvatar_small_url(),holder.civAvatar,R.drawable.avatar_default_round);
            } else {
                holder.civAvatar.setImageResource(R.drawable.avatar_default_round);
            }

            //昵称
            if (!BaseUtils.isEmpty(user.getNickname())) {
                holder.tvName.setText(user.getNickname());
            } else {
                holder.tvName.setText("");
            }

            //徽章
            AddUserBadgeUtil.addBadges(user,holder.llImg, true);

            //来源地 年龄 职业
            if (!BaseUtils.isEmpty(user.getAge())) {
                if (!BaseUtils.isEmpty(user.getAddress_name())) {
                    if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                        holder.tvContent.setText(user.getAge() + "岁 | " + user.getAddress_name() + " | " +user.getOccupation_name());
                    } else {
                        holder.tvContent.setText(user.getAge() + "岁 | " + user.getAddress_name());
                    }
                } else {
                    if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                        holder.tvContent.setText(user.getAge() + "岁 | " + user.getOccupation_name());
                    } else {
                        holder.tvContent.setText(user.getAge() + "岁");
                    }
                }

            } else {
                if (!BaseUtils.isEmpty(user.getAddress_name())) {
                    if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                        holder.tvContent.setText(user.getAddress_name() + " | " +user.getOccupation_name());
                    } else {
                        holder.tvContent.setText(user.getAddress_name());
                    }
                } else {
                    if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                        holder.tvContent.setText(user.getOccupation_name());
                    } else {
                        // With all three empty, the line is cleared rather than left alone.
                        holder.tvContent.setText("");
                    }
                }
            }

            //最近活跃时间
            if (!BaseUtils.isEmpty(user.getActive_time_text())) {
                holder.tvActiveTime.setText(user.getActive_time_text());
            } else {
                holder.tvActiveTime.setText("");
            }

            //自言自语
            if (!BaseUtils.isEmpty(user.getMonologue())) {
                holder.tvMonologue.setText(user.getMonologue());
            } else {
                holder.tvMonologue.setText("");
            }

            //心动次数
            if (user.getHeart_num()>0) {
                Drawable drawable= context.getResources().getDrawable(R.drawable.icon_heart);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvHeartNum.setCompoundDrawables(drawable, null, null, null);//只放左边
                holder.tvHeartNum.setCompoundDrawablePadding(BaseUtils.dp2px(context,2.0F));
                holder.tvHeartNum.setText("心动"+user.getHeart_num()+"次");
            } else {
                holder.tvHeartNum.setCompoundDrawables(null, null, null, null);
                holder.tvHeartNum.setText("");
            }

            //item click
            holder.rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
            //头像 click
            holder.civAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // Calls size on the list, so the list must be non-null.
        return users.size();
    }

    /**
     * Finds each child view once, at creation, so bindItem only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView civAvatar; //头像
        private LinearLayout llImg;//等级、vip、徽章
        private TextView tvName;//昵称
        private TextView tvContent;
        private TextView tvActiveTime;//最近活跃时间
        private RelativeLayout rlContent;
        private TextView tvHeartNum;//心动次数
        private TextView tvMonologue;//自言自语



        public ViewHolder(View itemView) {
            super(itemView);
            civAvatar = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvActiveTime=(TextView)itemView.findViewById(R.id.tv_active_time);
            rlContent=(RelativeLayout)itemView.findViewById(R.id.rl_content);
            tvHeartNum=(TextView)itemView.findViewById(R.id.tv_heart_num);
            tvMonologue=(TextView)itemView.findViewById(R.id.tv_monologue);
            llImg=(LinearLayout)itemView.findViewById(R.id.ll_img);
        }
    }
}
