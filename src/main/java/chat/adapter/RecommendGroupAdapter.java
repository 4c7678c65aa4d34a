/*
 * Backs a list or grid view with its own copy of group entries. setGroups replaces the whole copy
 * and redraws. getView reuses rows through a ViewHolder kept in the view tag, binds avatar, name
 * and member count, and attaches a click that routes by membership. Members are sent to the group
 * chat through the function router with the group's chat id and group id, while others open the
 * group details.
 */
package chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.bean.GroupB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐群组（宫格）：头像、群名和人数，点击时群成员进群聊，其他人看群资料
 */
public class RecommendGroupAdapter extends BaseAdapter {

    private Context context;
    /**
     * setGroups copies entries into this list, so later changes to the caller's list do not show
     * until setGroups runs again.
     */
    private List<GroupB> groups = new ArrayList<>();
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.img_group_avatar);

    public RecommendGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * 换成新的一组，null 清空
     */
    public void setGroups(List<GroupB> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setGroups calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given. A recycled view's tag already
        // holds its ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupB group = groups.get(position);
        imagePresenter.displayImage(group.getAvatar_file_small_url(), holder.headImage, R.drawable.img_group_avatar);
        holder.nameText.setText(BaseUtils.nullToEmpty(group.getName()));
        // The count is followed by the character for people, e.g. 12 gives "12人".
        holder.countText.setText(group.getUser_number() + "人");
        // The listener is replaced on every bind, so a recycled row opens the group it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                if (group.isIs_member()) {
                    // The completion callback is left empty, and nothing here reacts to entering
                    // the chat.
                    BaseControllerFactory.getFunctionRouter().goToGroupChat(group.getEmchat_group_id(), group.getId(),
                            new HttpListenerForChat() {
                                @Override
                                public void onSuccess() {

                                }
                            });
                } else {
                    BaseControllerFactory.getFunctionRouter().gotoGroupDetails(group.getId());
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        CircleImageView headImage;
        TextView nameText;
        TextView countText;

        ViewHolder(View view) {
            headImage = (CircleImageView) view.findViewById(R.id.iv_head);
            nameText = (TextView) view.findViewById(R.id.tv_group_name);
            countText = (TextView) view.findViewById(R.id.tv_line_count);
        }
    }
}
