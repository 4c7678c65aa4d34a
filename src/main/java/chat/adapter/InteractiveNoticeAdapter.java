/*
 * Shows a list of NoticeB interaction notices in a RecyclerView: bindItem fills each row's avatar,
 * title, action text and time, and shows the notice's target text only when it has one. The target
 * text is styled as a highlighted button for notice types 3 and 6 and as plain grey text
 * otherwise. Tapping the target text reports the row position to the OnItemClickListener, while
 * tapping the avatar routes straight through BaseControllerFactory's function router to a user or
 * group details screen, depending on the notice's type.
 */
package chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.bean.NoticeB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.List;

/*
 * 互动中心adapter
 * */

public class InteractiveNoticeAdapter extends RecyclerView.Adapter<InteractiveNoticeAdapter.ViewHolder> {

    private Context context;
    private List<NoticeB> notices;
    private OnItemClickListener itemClickListener;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    public InteractiveNoticeAdapter(Context context, List<NoticeB> notices, OnItemClickListener itemClickListener) {
        this.context = context;
        this.notices = notices;
        this.itemClickListener = itemClickListener;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView applyAddView;
        TextView nicknameView;
        TextView dateView;
        TextView statusView;

        ViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (CircleImageView) itemView.findViewById(R.id.iv_head);
            this.nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.applyAddView = (TextView) itemView.findViewById(R.id.tv_apply_add);
            this.dateView = (TextView) itemView.findViewById(R.id.tv_date);
            this.statusView = (TextView) itemView.findViewById(R.id.tv_status);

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
        return notices.size();
    }

    /**
     * 绑定item布局文件
     *
     * @param viewGroup 父容器
     * @param viewType  视图类型：可用于多种item类型展示
     */
    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's, and with
        // attachToRoot false so RecyclerView adds the row itself.
        View inflater = LayoutInflater.from(context).inflate(R.layout.item_interactive_notice_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(inflater);
        return viewHolder;
    }

    /**
     * Each view is written on both branches of its check because rows are recycled; without the
     * empty-string resets a row would keep the previous notice's text.
     */
    public void bindItem(ViewHolder holder, final int position) {
        final NoticeB notice = notices.get(position);

        //头像
        if (!BaseUtils.isEmpty(notice.getAvatar_url())) {
            imagePresenter.displayImage(notice.getAvatar_url(), holder.avatarView,
                    R.drawable.avatar_default_round);
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
        }

        //昵称
        if (!BaseUtils.isEmpty(notice.getTitle())) {
            holder.nicknameView.setText(notice.getTitle());
        } else {
            holder.nicknameView.setText("");
        }

        //动作描述
        if (!BaseUtils.isEmpty(notice.getContent())) {
            holder.applyAddView.setText(notice.getContent());
        } else {
            holder.applyAddView.setText("");
        }

        //时间
        if (!BaseUtils.isEmpty(notice.getCreated_at_text())) {
            holder.dateView.setText(notice.getCreated_at_text());
        } else {
            holder.dateView.setText("");
        }


        //留言
        if (!BaseUtils.isEmpty(notice.getTarget())) {
            // When target is empty the status view is only hidden; its colour, background and
            // listener below are still set.
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(notice.getTarget());
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        // Types 3 and 6 get white text on the shape_chat_invite background; every other type gets
        // #969696 text and setBackground(null), which removes a background left by a recycled type
        // 3 or 6 row.
        if (notice.getNotice_type() == 3 || notice.getNotice_type() == 6) {
            holder.statusView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.statusView.setBackgroundResource(R.drawable.shape_chat_invite);
        } else {
            holder.statusView.setTextColor(Color.parseColor("#969696"));
            holder.statusView.setBackground(null);
        }

        // The listener receives the status view and the position captured at bind time.
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens the details of the notice's user; any other type value, not only a
                // group type, opens the details of its group id.
                if (notice.getType()==1){//个人
                    BaseControllerFactory.getFunctionRouter().gotoOtherDetails(notice.getUser_id(), 1);
                }else {//群
                    BaseControllerFactory.getFunctionRouter().gotoGroupDetails(notice.getGroup_id());
                }
            }
        });
    }
}
