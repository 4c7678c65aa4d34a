/*
 * Feeds a ListView with group rows built from GroupB entries. replaceGroups swaps in a whole new
 * list. getView reuses rows through a ViewHolder stored as the view tag, then binds the avatar
 * (loaded with Glide), the name, the member count, a user name whose background depends on sex,
 * and a shortened introduction. A tap sends members to the group chat and everyone else to the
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
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupB;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter. replaceGroups copies the entries in, so later changes to the caller's
     * list do not show up until the next replace.
     */
    private List<GroupB> groups;

    @Override
    public Object getItem(int position) {
        // Delegates to getGroup, so an index out of range throws from List.get.
        return getGroup(position);
    }

    public GroupAdapter(Context context) {
        this.context = context;
        groups = new ArrayList<>();
    }

    /**
     * Clears before adding, so the list shows exactly the given groups, with no leftovers from the
     * previous call.
     */
    public void replaceGroups(List<GroupB> list) {
        this.groups.clear();
        this.groups.addAll(list);
        notifyDataSetChanged();
    }

    public void clearGroups() {
        this.groups.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    public GroupB getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow a group when replaceGroups changes the
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View root = null;
        // A fresh holder inflates its own row and is saved as the tag. A recycled view gets its
        // holder back from that tag, which requires every convertView to have come from this
        // adapter.
        if (BaseUtils.isNull(convertView)) {
            viewHolder = new ViewHolder();
            root = viewHolder.rootView;

            root.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView
                    .getTag();
            root = convertView;
        }
        final GroupB item = getGroup(position);
        if (!BaseUtils.isEmpty(item.getAvatar_file_small_url())) {
            // The stored avatar path is resolved through RuntimeData before Glide loads it as a
            // bitmap.
            Glide.with(context).load(RuntimeData.getInstance().getURL(item.getAvatar_file_small_url())).asBitmap().into(viewHolder.headImage);
        } else {
            // Clearing cancels any pending load on a recycled image view, so an earlier group's
            // avatar cannot replace the placeholder after it is set.
            Glide.clear(viewHolder.headImage);
            viewHolder.headImage.setImageResource(R.drawable.img_group_avatar);
        }
        viewHolder.groupNameText.setText(BaseUtils.nullToEmpty(item.getName()));
        viewHolder.lineCountText.setText(BaseUtils.nullToEmpty(String
                .valueOf(item.getUser_number())));


        viewHolder.redManText.setText(BaseUtils.nullToEmpty(item.getUser_name()));
        // Sex 1 selects the bg2 shape; any other value gets the default shape.
        if (item.getSex() == 1) {
            viewHolder.redManText
                    .setBackgroundResource(R.drawable.shape_red_man_bg2);
        } else {
            viewHolder.redManText
                    .setBackgroundResource(R.drawable.shape_red_man_bg);
        }

        String txtIntroduce = BaseUtils.nullToEmpty(item.getIntroduce());
        // Longer introductions keep their first 15 characters plus "...". For example, a
        // 20-character text becomes 18 characters, while text of 15 characters or fewer is
        // unchanged.
        if (txtIntroduce.length() > 15) {
            txtIntroduce = txtIntroduce.substring(0, 15) + "...";
        }
        viewHolder.introduceText.setText(txtIntroduce);

        // The listener is replaced on every bind, so it always acts on the group currently bound
        // to this row.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                // Members open the group chat, others see the group details
                if (item.isIs_member())
                    BaseControllerFactory
                            .getFunctionRouter()
                            .goToGroupChat(item.getEmchat_group_id(),
                                    item.getId(), new HttpListenerForChat() {
                                        @Override
                                        public void onSuccess() {

                                        }
                                    });
                else
                    BaseControllerFactory.getFunctionRouter().gotoGroupDetails(item.getId());
            }
        });

        return root;
    }

    /**
     * An inner class, because initView inflates with the adapter's context.
     */
    public class ViewHolder {
        CircleImageView headImage;
        TextView groupNameText;
        TextView lineCountText;
        TextView introduceText;
        TextView redManText;
        View rootView;

        public ViewHolder() {
            initView();
        }

        void initView() {
            // Inflated without a parent; the ListView attaches the returned row.
            rootView = LayoutInflater.from(context).inflate(R.layout.item_group_list, null);

            headImage = (CircleImageView) rootView.findViewById(R.id.iv_head);
            groupNameText = (TextView) rootView
                    .findViewById(R.id.tv_group_name);
            introduceText = (TextView) rootView
                    .findViewById(R.id.tv_introduce);
            redManText = (TextView) rootView.findViewById(R.id.tv_red_man);
            lineCountText = (TextView) rootView.findViewById(R.id.tv_line_count);
        }

    }

}
