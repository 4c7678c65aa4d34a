/*
 * RecyclerView adapter for the blacklist. Each row shows the user's badges, avatar, nickname, a
 * details line and monologue, plus a remove button. setUsers appends pages of users, clearing the
 * list first while the presenter reports a refresh. Row taps send the user id to OnClickListener.
 * Remove taps go straight to DeFriendListPresenter.removeFromBlacklist, and this adapter removes
 * no row itself.
 */
package other.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.DeFriendListPresenter;

public class DeFriendListAdapter extends RecyclerView.Adapter<DeFriendListAdapter.ViewHolder> {

    private Context context;
    private List<UserSimpleP> users = new ArrayList<>();
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
    private OnClickListener clickListener;
    private DeFriendListPresenter presenter;

    public DeFriendListAdapter(Context context, DeFriendListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * While the presenter is refreshing, the new users replace the current rows. Otherwise they
     * are appended after them with no duplicate check.
     */
    public void setUsers(List<UserSimpleP> users) {
        if (presenter.isRefreshing()) {
            this.users.clear();
        }
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_defriend_list, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        final UserSimpleP user = users.get(position);
        // Badges are added into detailsLayout on every bind, before the text fields are filled.
        AddUserBadgeUtil.addBadges(user, holder.detailsLayout, true);
        // A null or empty avatar URL sets the default round avatar directly, so a recycled row
        // does not keep another user's image.
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            imagePresenter.displayImage(user.getAvatar_url(), holder.avatarView, R.drawable.avatar_default_round);
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            holder.nicknameText.setText(user.getNickname());
        } else {
            holder.nicknameText.setText("");
        }
        // Joins address, age and industry with " | ", skipping the empty ones. Address A, age 25
        // and industry B give "A | 25" plus txt_of_age plus " | B". Address and age alone give "A
        // | 25" plus txt_of_age. Address and industry give "A | B". Address alone gives "A".
        StringBuffer sbf = new StringBuffer();
        if (!TextUtils.isEmpty(user.getIndustry_name())) {
            if (!TextUtils.isEmpty(user.getAge())) {
                if (!TextUtils.isEmpty(user.getAddress_name())) {
                    sbf.append(user.getAddress_name() + " | ");
                }
                sbf.append(user.getAge() + context.getString(R.string.txt_of_age) + " | ");
            } else {
                if (!TextUtils.isEmpty(user.getAddress_name())) {
                    sbf.append(user.getAddress_name() + " | ");
                }
            }
            sbf.append(user.getIndustry_name());
        } else {
            if (!TextUtils.isEmpty(user.getAge())) {
                if (!TextUtils.isEmpty(user.getAddress_name())) {
                    sbf.append(user.getAddress_name() + " | ");
                }
                sbf.append(user.getAge() + context.getString(R.string.txt_of_age));
            } else {
                if (!TextUtils.isEmpty(user.getAddress_name())) {
                    sbf.append("" + user.getAddress_name());
                }
            }
        }
        if (!TextUtils.isEmpty(sbf.toString())) {
            holder.detailsText.setText(sbf.toString());
        } else {
            holder.detailsText.setText("");
        }
        if (!TextUtils.isEmpty(user.getMonologue())) {
            holder.signText.setText(user.getMonologue());
        } else {
            holder.signText.setText("");
        }
        // The listener must be set through setClickListener before a row is tapped. It receives
        // the user's id, not the row position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(user.getId());
            }
        });
        holder.removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the presenter is told here. The row stays until the users list is changed
                // through setUsers.
                presenter.removeFromBlacklist(user.getId());
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        TextView nicknameText;
        TextView detailsText;
        TextView signText;
        LinearLayout detailsLayout;
        TextView removeText;

        ViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.iv_head);
            this.nicknameText = itemView.findViewById(R.id.tv_nickname);
            this.detailsText = itemView.findViewById(R.id.tv_details);
            this.signText = itemView.findViewById(R.id.tv_sign);
            this.detailsLayout = itemView.findViewById(R.id.v_details);
            this.removeText = itemView.findViewById(R.id.tv_remove);
        }
    }

    /**
     * Receives the id of the tapped user.
     */
    public interface OnClickListener {
        void onItemClick(int uid);
    }

}
