/*
 * Turns a list of UserSimpleP records into rows of item_users_list. Each row shows the avatar, the
 * nickname, a joined profile line, a message line, an on-seat badge, user badges and a three-way
 * action button. The mode given at construction decides whether the message line shows distance
 * instead of the monologue, and whether the action button is hidden. Taps on the row body, the
 * avatar area and the action button all go to the single OnItemClickListener with the bound
 * position, so the listener must tell them apart by the clicked view. The adapter keeps the
 * caller's list itself, not a copy.
 */
package other.meeting;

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
import com.wyb.otherpagelib.R;

import java.util.List;

public class UsersListAdapter extends RecyclerView.Adapter {

    /**
     * Read on every bind and by getItemCount. Since the caller's list is kept, the caller's
     * changes to it show up here once the adapter is notified.
     */
    private List<UserSimpleP> users;
    private Context context;
    private OnItemClickListener itemClickListener;

    private ImagePresenter imagePresenter;
    /**
     * Only MODE_DISTANCE and MODE_NO_SAY_HI are tested, by equality. Any other value renders
     * exactly like MODE_DEFAULT.
     */
    private int mode = MODE_DEFAULT;//模式，用于显示距离或隐藏喜欢的按钮


    public static final int MODE_DEFAULT = 0;//默认模式，正常显示喜欢按钮
    public static final int MODE_DISTANCE = 1;//距离模式，显示距离
    public static final int MODE_NO_SAY_HI = 2;//不显示喜欢的按钮




    /**
     * Leaves mode at MODE_DEFAULT, so the message line shows the monologue and the action button
     * is visible.
     */
    public UsersListAdapter(Context context,  List<UserSimpleP> users,
                            OnItemClickListener itemClickListener) {
        this.context = context;
        this.users = users;
        this.itemClickListener = itemClickListener;
        imagePresenter=new ImagePresenter(0);
    }

    public UsersListAdapter(Context context,  List<UserSimpleP> users,
                            OnItemClickListener itemClickListener, int mode){
        this.context = context;
        this.users = users;
        this.itemClickListener = itemClickListener;
        this.mode = mode;
        imagePresenter=new ImagePresenter(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeViewHolder(parent, viewType);
    }

    /**
     * Inflates with attachToRoot false, so the parent supplies layout params but RecyclerView does
     * the attaching itself.
     */
    public ViewHolder makeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_users_list, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * A null entry skips all binding, so the row's views keep whatever they last showed.
     */
    public void bindItem(ViewHolder holder, final int position) {
        UserSimpleP user = users.get(position);
        if (user != null) {

            //头像
            if (!BaseUtils.isEmpty(user.getAvatar_small_url())) {
                imagePresenter.displayImage(user.getAvatar_small_url(),holder.imgHead,R.drawable.avatar_default_round);
            } else {
                holder.imgHead.setImageResource(R.drawable.avatar_default_round);
            }
            //昵称
            if (!BaseUtils.isEmpty(user.getNickname())) {
                holder.tvName.setText(user.getNickname());
            } else {
                holder.tvName.setText("");
            }

            // Cleared first because the address, age and occupation steps below append to the text
            // already there. Without this, a recycled row would start from the previous user's
            // line.
            holder.tvData.setText("");

            //地址
            if (!BaseUtils.isEmpty(user.getAddress_name())) {
                holder.tvData.setText(user.getAddress_name());
            }

            //年龄
            if (!BaseUtils.isEmpty(user.getAge())) {
                // The " | " separator is added only when text is already present. For example,
                // address "A", age 25 and occupation "B" give "A | 25岁 | B", while only age 25
                // gives "25岁".
                holder.tvData.setText(holder.tvData.getText().toString()+(holder.tvData.getText().length()>0?" | ":"")+user.getAge() + "岁");
            }

            //职业
            if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                holder.tvData.setText(holder.tvData.getText().toString()+(holder.tvData.getText().length()>0?" | ":"")+user.getOccupation_name());
            }


            // 如果是距离模式，显示距离
            if (mode == MODE_DISTANCE){
                Drawable drawable= context.getResources().getDrawable(R.drawable.icon_address);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvMsg.setCompoundDrawables(drawable, null, null, null);//只放左边
                holder.tvMsg.setCompoundDrawablePadding(BaseUtils.dp2px(context,3.0F));
                // The distance text is shown as given, with no empty check.
                holder.tvMsg.setText(user.getDistance());
            }else {
                //自言自语
                if (!BaseUtils.isEmpty(user.getMonologue())) {
                    holder.tvMsg.setText(user.getMonologue());
                }else {
                    holder.tvMsg.setText("");
                }
            }

            //是否在麦上
            if(user.isIs_on_seat()){
                if (user.getCurrent_room_live_type()== 5){
                    holder.imgHead.setBorder( Color.parseColor("#FFB61E"), BaseUtils.dp2px(context,1.0F));
                    holder.tvBlindDate.setText(context.getString(R.string.blind_date2));
                    holder.llBlindDate.setBackgroundResource(R.drawable.shape_blind_date2);
                }else {
                    holder.imgHead.setBorder(Color.parseColor("#FF5F4C"), BaseUtils.dp2px(context,1.0F));
                    holder.tvBlindDate.setText(context.getString(R.string.blind_date));
                    holder.llBlindDate.setBackgroundResource(R.drawable.shape_blind_date);
                }
                holder.llBlindDate.setVisibility(View.VISIBLE);
            }else {
                holder.imgHead.setBorder(Color.parseColor("#FFFFFF"));
                holder.llBlindDate.setVisibility(View.INVISIBLE);
            }

            //佩戴徽章
            AddUserBadgeUtil.addBadges(user,holder.llImg);

            //item点击
            holder.rlItemContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    // Uses the position captured at bind time, not one looked up at click time.
                    itemClickListener.onItemClick(v, position);
                }
            });
            //头像点击
            holder.rlHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });

            // 如果是不显示喜欢按钮的模式，不显示喜欢按钮
            if (mode == MODE_NO_SAY_HI){
                holder.llSayHi.setVisibility(View.GONE);
            }else {
                holder.llSayHi.setVisibility(View.VISIBLE);
            }

            //视频按钮、喜欢按钮或消息按钮
            if(user.getUser_role()!=0 && !user.isIs_on_seat() && BaseRuntimeData.getInstance().getHomeConfigP()!=null && !BaseRuntimeData.getInstance().getHomeConfigP().isHide_video_call()){//视频通话未隐藏 且 不在麦上
                holder.imgSayHi.setImageResource(R.drawable.icon_user_video);
                holder.tvSayHi.setText("视频");
                holder.tvSayHi.setTextColor(Color.parseColor("#FF7D3D"));
            }else  if(user.getSay_hi_status()==0){
                holder.imgSayHi.setImageResource(R.drawable.icon_hi);
                holder.tvSayHi.setText("喜欢");
                holder.tvSayHi.setTextColor(Color.parseColor("#FF533E"));
            }else {
                holder.imgSayHi.setImageResource(R.drawable.icon_go_chat);
                holder.tvSayHi.setText("消息");
                holder.tvSayHi.setTextColor(Color.parseColor("#40B1FF"));
            }

            //喜欢点击
            holder.llSayHi.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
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
     * Looks up each child view once when the holder is created, so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        private RelativeLayout rlItemContent;//item_content
        private CircleImageView imgHead;//头像
        private LinearLayout llImg;//等级、徽章、vip
        private TextView tvName;//昵称
        private TextView tvData;//年龄  地址  职业
        private TextView tvMsg;
        private LinearLayout llSayHi;//喜欢
        private ImageView imgSayHi;
        private TextView tvSayHi;
        private LinearLayout llBlindDate;//麦上标识
        private RelativeLayout rlHead;
        private TextView tvBlindDate;


        public ViewHolder(View itemView) {
            super(itemView);

            rlItemContent = (RelativeLayout) itemView.findViewById(R.id.rl_item_content);
            imgHead=(CircleImageView)itemView.findViewById(R.id.img_head);
            llImg=(LinearLayout)itemView.findViewById(R.id.ll_img);
            tvName=(TextView)itemView.findViewById(R.id.tv_name);
            tvData=(TextView)itemView.findViewById(R.id.tv_data);
            tvMsg=(TextView)itemView.findViewById(R.id.tv_msg);

            llSayHi=(LinearLayout)itemView.findViewById(R.id.ll_say_hi);
            imgSayHi=(ImageView)itemView.findViewById(R.id.img_say_hi);
            tvSayHi=(TextView)itemView.findViewById(R.id.tv_say_hi);

            llBlindDate=(LinearLayout)itemView.findViewById(R.id.ll_blind_date);

            rlHead=(RelativeLayout)itemView.findViewById(R.id.rl_head);
            tvBlindDate=(TextView)itemView.findViewById(R.id.tv_blind_date);

        }

    }

}
