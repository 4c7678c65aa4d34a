/*
 * Binds UserSimpleP rows in a RecyclerView and passes every tap to an optional OnClickListener.
 * Whether setUsers replaces or appends depends on presenter.isRefreshing() at the time of the
 * call. The presenter's refresh state must therefore be set before results are delivered. Each row
 * shows avatar, name, an age and area line, badges, an optional visit time and one action button
 * whose meaning follows the user's said-hello flag.
 */
package chat.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.presenter.WatchMePresenter;

import com.app.click.SingleClick;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客/关注列表。presenter 刷新时 setUsers 换掉原有的行，加载更多时接在后面。
 * clickFrom 为 0（访客）时显示访问时间。点击的回调都带用户 id。
 */
public class WatchMeAdapter extends RecyclerView.Adapter<WatchMeAdapter.ViewHolder> {

    /**
     * Callbacks for row taps. It may be left unset, in which case taps are ignored.
     */
    public interface OnClickListener {
        void onItemClick(int userId);

        void onChatClick(String imId, String nickname, int userId, String avatar);

        void onSayHiClick(int userId);
    }

    private Activity activity;
    private WatchMePresenter presenter;
    /**
     * Screen mode, and only 0 shows the visit time.
     */
    private int clickFrom;
    private List<UserSimpleP> users = new ArrayList<>();
    private OnClickListener clickListener;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    public WatchMeAdapter(Activity activity, WatchMePresenter presenter, int clickFrom) {
        this.activity = activity;
        this.presenter = presenter;
        this.clickFrom = clickFrom;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setUsers(List<UserSimpleP> users) {
        // While refreshing, the new page replaces the rows; otherwise it is appended. For example,
        // 20 rows plus a 10-row load-more page gives 30.
        if (presenter.isRefreshing()) {
            this.users.clear();
        }
        // A null list adds nothing, but a refresh still clears, leaving the list empty.
        if (users != null) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_watch_me, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserSimpleP user = users.get(position);
        imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatarView, R.drawable.avatar_default_round);
        holder.nameView.setText(BaseUtils.nullToEmpty(user.getNickname()));
        // Builds text such as "25岁 | area". With no age it is just the area, with no area just the
        // age, and it is empty when both are missing.
        StringBuilder info = new StringBuilder();
        if (!BaseUtils.isEmpty(user.getAge())) {
            info.append(user.getAge()).append("岁");
        }
        if (!BaseUtils.isEmpty(user.getAddress_name())) {
            if (info.length() > 0) {
                info.append(" | ");
            }
            info.append(user.getAddress_name());
        }
        holder.infoView.setText(info.toString());
        // The time is hidden when missing or outside mode 0. Visibility is set in both branches
        // because rows are recycled.
        if (clickFrom == 0 && !BaseUtils.isEmpty(user.getCreated_at_text())) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(user.getCreated_at_text());
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        AddUserBadgeUtil.addBadges(user, holder.badgeLayout);
        // 打过招呼的显示私信，没打过的显示打招呼
        holder.actionView.setText(user.isSaidHello() ? "私信" : "打招呼");
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                // Checked again at click time on the bound user, so the action matches the label
                // shown.
                if (user.isSaidHello()) {
                    // Chat needs the IM id, nickname, id and avatar, while say-hi needs only the
                    // id.
                    clickListener.onChatClick(user.getEmchat_id(), user.getNickname(), user.getId(), user.getAvatar_small_url());
                } else {
                    clickListener.onSayHiClick(user.getId());
                }
            }
        });
        // A whole-row tap opens the user by id. The listener is set anew on each bind, so recycled
        // rows point at the current user.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(user.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView infoView;
        TextView timeView;
        LinearLayout badgeLayout;
        TextView actionView;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            infoView = (TextView) itemView.findViewById(R.id.tv_data);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            badgeLayout = (LinearLayout) itemView.findViewById(R.id.ll_img);
            actionView = (TextView) itemView.findViewById(R.id.tv_say_hi);
        }
    }
}
