/*
 * Binds UserSimpleP rows of the red-flower ranking into item_red_flower_list views. Row clicks go
 * with their position to the given OnItemClickListener. The shown rank is derived from the row
 * index, so the list has to hold users in ranking order. The users list is kept by reference, and
 * RedFlowerListActivity fills it before notifying this adapter.
 */
package other.meeting.rank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.listener.OnItemClickListener;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.List;

/**
 * 红花榜的一行：名次、头像、昵称、收到的红花数；名次即在榜单中的位置
 */
public class RedFlowerListAdapter extends RecyclerView.Adapter<RedFlowerListAdapter.ViewHolder> {
    private Context context;
    private List<UserSimpleP> users;
    private OnItemClickListener listener;
    private ImagePresenter imagePresenter;

    public RedFlowerListAdapter(Context context, List<UserSimpleP> users, OnItemClickListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
        this.imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_red_flower_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserSimpleP user = users.get(position);
        // Index 0 shows rank 1 and index 9 shows rank 10. The rank follows list order, not a value
        // from the user object.
        holder.rankText.setText(String.valueOf(position + 1));
        imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatar, R.drawable.avatar_default_round);
        holder.nameText.setText(BaseUtils.nullToEmpty(user.getNickname()));
        // A missing flower count is shown as 0 instead of leaving an empty slot in the formatted
        // text.
        holder.flowerText.setText(context.getString(R.string.txt_flower_num, BaseUtils.isEmpty(user.getFlower_num()) ? "0" : user.getFlower_num()));
        // Rebinding replaces the listener, so a recycled holder reports its new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView rankText;
        private CircleImageView avatar;
        private TextView nameText;
        private TextView flowerText;

        ViewHolder(View view) {
            super(view);
            rankText = (TextView) view.findViewById(R.id.tv_rank);
            avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            flowerText = (TextView) view.findViewById(R.id.tv_flower_num);
        }
    }
}
