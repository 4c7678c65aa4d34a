package chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.controller.impl.UserControllerImpl;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.hyphenate.util.DateUtils;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 喜欢adapter
 * */

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.ViewHolder> {

    /**
     * Adapter for the "like" chat list. It owns its own list, created here and changed only
     * through the methods below.
     */
    private Context context;
    private List<ChatListP.User> users;
    private ImagePresenter imagePresenter;
    private UserSimpleP currentUser;
    private OnItemClickListener itemClickListener;

    public LikeAdapter(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        users = new ArrayList<>();
        imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        currentUser = UserControllerImpl.getInstance().getCachedUser();
        this.itemClickListener = itemClickListener;

    }

    /**
     * Returns the live list. Changes made through it need a notify call to show.
     */
    public List<ChatListP.User> getUsers() {
        return users;
    }

    /**
     * true replaces the contents and false appends. The incoming list must not be null, or addAll
     * throws.
     */
    public void refreshUsers(boolean isClear, List<ChatListP.User> users) {
        currentUser = UserControllerImpl.getInstance().getCachedUser();
        if (isClear) {
            this.users.clear();
        }
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * 刷新item：0替换第一条，-1插入到最前，其他位置移到最前
     */
    public void updateUser(int position, ChatListP.User user) {
        currentUser = UserControllerImpl.getInstance().getCachedUser();
        if (position == 0) {
            MLog.d("XX", "刷新第一条");
            this.users.set(0, user);
        } else if (position == -1) {
            MLog.d("XX", "刷新全部");
            this.users.add(0, user);
        } else {
            MLog.d("XX", "刷新全部");
            this.users.remove(position);
            this.users.add(0, user);
        }
        notifyDataSetChanged();
    }

    /**
     * A single press timestamp shared by every row. It is set on ACTION_DOWN and reset to 0 on
     * ACTION_UP.
     */
    private long lastPressTime;

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView headView;
        TextView countView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView beforeView;
        ImageView lockIcon;
        Space spaceView;
        View centerView;
        View touchView;

        ViewHolder(View itemView) {
            super(itemView);
            this.headView = (CircleImageView) itemView.findViewById(R.id.iv_head);
            this.countView = (TextView) itemView.findViewById(R.id.tv_count);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.contentView = (TextView) itemView.findViewById(R.id.tv_content);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
            this.beforeView = (TextView) itemView.findViewById(R.id.tv_before);
            this.lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
            this.centerView = itemView.findViewById(R.id.v_center);
            this.touchView = itemView.findViewById(R.id.v_touch);
            this.spaceView = (Space) itemView.findViewById(R.id.v_space);

        }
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
        View inflater = LayoutInflater.from(context).inflate(R.layout.layout_like_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(inflater);
        return viewHolder;
    }

    /**
     * @param holder   ViewHolder
     * @param position 绑定到列表中的位置
     */
    public void bindItem(ViewHolder holder, int position) {
        bindUserItem(holder, position);
    }

    /**
     * 绑定单聊类型item
     *
     * @param position 绑定到列表中的位置
     */
    private void bindUserItem(ViewHolder holder, final int position) {
        final ChatListP.User user = users.get(position);
        ChatListP.User.Chat fromChat = user.getChat();

        if (!BaseUtils.isEmpty(user.getAvatar_small_url())) {//头像
            imagePresenter.displayImage(user.getAvatar_small_url(), holder.headView,
                    R.drawable.avatar_default_round);
        } else {
            holder.headView.setImageResource(R.drawable.avatar_default_round);
        }

        if (!BaseUtils.isEmpty(user.getNickname())) {//用户名
            holder.nameView.setText(user.getNickname());
        } else {
            holder.nameView.setText("");
        }

        // Content and time are only written when chat data exists.
        if (!BaseUtils.isNull(fromChat)) {
            String messageType = fromChat.getContent_type();//单聊消息类型
            // The chat text is shown when the last message status is 2 or 3, or when the lock is
            // off. Otherwise age and address are shown instead.
            if (user.getLast_message_status()==2||user.getLast_message_status()==3||!user.isIs_show_lock()){
                setContentText(holder,user,messageType);//展示聊天内容
            }else {//显示年龄地址
                // Age comes first and the address is appended with a separator, e.g. 25 and "X"
                // give "25岁 | X". An age of 0 shows the address alone.
                holder.contentView.setText("");
                if (user.getAge() > 0) {//年龄
                    holder.contentView.setText(String.valueOf(user.getAge()) + "岁");
                }

                if (BaseUtils.isEmpty(BaseUtils.getText(holder.contentView))) {//地址
                    if (!BaseUtils.isEmpty(user.getAddress_name())) {
                        holder.contentView.setText(user.getAddress_name());
                    }

                } else {
                    if (!BaseUtils.isEmpty(user.getAddress_name())) {
                        holder.contentView
                                .setText(BaseUtils.getText(holder.contentView)
                                        + " | " +user.getAddress_name());
                    }
                }
            }

            if (fromChat.getCreated_at() > 0) {//时间
                // created_at is in seconds and is multiplied to milliseconds, e.g. 60 becomes
                // 60000. The long literal makes the product long, so values in the billions stay
                // in range.
                holder.timeView.setText(DateUtils.getTimestampString(new Date(fromChat.getCreated_at() * 1000l)));
            } else {
                holder.timeView.setText("");
            }
        }

        if (!user.isIs_show_lock()) {//不显示消息锁
            holder.lockIcon.setVisibility(View.GONE);
        } else {//显示消息锁
            holder.lockIcon.setVisibility(View.VISIBLE);
        }

        //未读显示红点
        if (user.getUnread_num() > 0) {
            holder.countView.setText(String.valueOf(user.getUnread_num()));
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        // Returning true consumes every event, so tap and long press are decided here by elapsed
        // time rather than by the view's own click handling.
        holder.touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        //长按时候使用
                        lastPressTime = System.currentTimeMillis();
                        MLog.d("zsh", "按下" + lastPressTime);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long timeStap=System.currentTimeMillis();
                        long time_diff = timeStap - lastPressTime;//计算长按的时间
                        lastPressTime = 0;
                        MLog.d("zsh", "抬起"+timeStap+"时长:" + time_diff);
                        // For example, a down at 1000 and an up at 1300 give 300, which counts as
                        // a tap. An up at 1600 gives 600, which counts as a long press. A
                        // difference of exactly 0 ms triggers neither.
                        if (time_diff > 0 && time_diff < 500) {//点击时间小于500ms
                            itemClickListener.onItemClick(v, position);
                        } else if (time_diff >= 500) {//长按触发
                            // The long press is reported against centerView, not the touched view.
                            itemClickListener.onItemLongClick(holder.centerView, position);
                        }
                        break;
                    }
                }
                return true;
            }
        });

        holder.headView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    //显示聊天内容
    private void setContentText(ViewHolder holder,ChatListP.User user,String messageType){
        // The message type picks a label: gift, image, voice, or a named gif shown as "[name]".
        // Anything else shows text, with a video-chat prefix when status > 0 or the message type
        // is video_call. Empty text falls back to txt_chat_extra.
        ChatListP.User.Chat fromChat = user.getChat();
        if (BaseUtils.isEqual(messageType, "goods/gift")) {//礼物消息
            holder.beforeView.setText(context.getString(R.string.msg_gift));
            holder.beforeView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
        } else if (BaseUtils.isEqual(messageType, "image/image")) {//聊天图片
            holder.beforeView.setText(context.getString(R.string.photo));
            holder.beforeView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
        } else if (BaseUtils.isEqual(messageType, "audio/mp3")) {//聊天音频
            holder.beforeView.setText(context.getString(R.string.msg_voice));
            holder.beforeView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
        } else if (BaseUtils.isEqual(messageType, "image/gif") &&
                !BaseUtils.isEmpty(fromChat.getDynamic_name())) {//聊天动图
            String dynamicName = fromChat.getDynamic_name();
            holder.beforeView.setText("[" + dynamicName + "]");
            holder.beforeView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
        } else {
            if (fromChat.getStatus() > 0 || BaseUtils.isEqual(fromChat.getMessage_type(),
                    "video_call")) {
                holder.beforeView.setText(context.getString(R.string.txt_video_chat));
                holder.beforeView.setVisibility(View.VISIBLE);
            } else {
                holder.beforeView.setVisibility(View.GONE);
            }
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(BaseUtils.isEmpty(fromChat.getContent()) ?
                    context.getString(R.string.txt_chat_extra) : fromChat.getContent());
            // The spacer is shown only when no prefix label is visible.
            if (holder.beforeView.getVisibility() == View.VISIBLE) {
                holder.spaceView.setVisibility(View.GONE);
            } else {
                holder.spaceView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 删除对应条目的对象
     */
    public void removeUser(ChatListP.User user) {
        // An empty list returns at once. Otherwise the item is removed by equals, and the list is
        // refreshed even when nothing matched.
        if (BaseUtils.isEmpty(users)) {
            return;
        }
        users.remove(user);
        notifyDataSetChanged();
    }

    private void setColoredText(TextView tv, String text) {
        // Text longer than 20 characters becomes its first 17 plus "...", e.g. 25 characters
        // become 20.
        if (text.length() > 20) {
            text = text.subSequence(0, 17) + "...";
        }
        SpannableString sp = new SpannableString(text);//创建一个SpannableString对象
        //设置指定位置文本的前景色
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7458")), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv.setMovementMethod(LinkMovementMethod.getInstance());//设置TextView可点击
        tv.setText(sp);

    }

    public void clearUsers() {
        users.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public ChatListP.User getUser(int position) {
        return users.get(position);
    }
}
