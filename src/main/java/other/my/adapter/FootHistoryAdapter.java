/*
 * Shows the owners of visited rooms as rows with avatar, name, an address-and-age line and a live
 * badge. The list grows page by page, and the presenter's isFirstPage decides whether a batch
 * replaces or extends it. The presenter's page state must therefore be updated before setRooms is
 * called. Taps on the avatar, greeting and chat controls pass the row user's id to the listener,
 * and chat also passes name, avatar and conversation id.
 */
package other.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.FootHistoryPresenter;

/**
 * 我的足迹：去过的房间的房主；点头像看资料，打招呼，私聊
 */
public class FootHistoryAdapter extends RecyclerView.Adapter<FootHistoryAdapter.ViewHolder> {
    private Context context;
    private FootHistoryPresenter presenter;
    private List<UserSimpleP> rooms = new ArrayList<>();
    private OnClickListener clickListener;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    public FootHistoryAdapter(Context context, FootHistoryPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 第一页替换列表，之后的页追加
     */
    public void setRooms(List<UserSimpleP> list) {
        // The list must not be null; when isFirstPage is false, items are appended after the
        // current rows.
        if (presenter.isFirstPage()) {
            rooms.clear();
        }
        rooms.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserSimpleP user = rooms.get(position);
        imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatarView);
        holder.nameText.setText(BaseUtils.nullToEmpty(user.getNickname()));
        // Address and age are joined with " | " only when both are present. Address A and age 25
        // give "A | 25" plus the age suffix, no address gives "25" plus the suffix, and no age
        // leaves just the address.
        StringBuilder details = new StringBuilder(BaseUtils.nullToEmpty(user.getAddress_name()));
        if (!BaseUtils.isEmpty(user.getAge())) {
            details.append(details.length() > 0 ? " | " : "").append(user.getAge()).append(context.getString(R.string.txt_of_age));
        }
        holder.detailsText.setText(details);
        // Visibility is set on every bind, so a recycled row never keeps another user's badge.
        holder.liveText.setVisibility(user.isLive_status() ? View.VISIBLE : View.GONE);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener must be set before any tap, because it is called without a null
                // check.
                clickListener.openUserDetails(user.getId());
            }
        });
        holder.sayHiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.sayHi(user.getId());
            }
        });
        holder.chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw nickname is passed here, unlike the label, which shows null as empty.
                clickListener.openChat(user.getNickname(), user.getAvatar_small_url(), user.getId(), user.getEmchat_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameText;
        TextView detailsText;
        TextView liveText;
        TextView sayHiText;
        TextView chatText;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            detailsText = (TextView) itemView.findViewById(R.id.tv_details);
            liveText = (TextView) itemView.findViewById(R.id.tv_live);
            sayHiText = (TextView) itemView.findViewById(R.id.tv_say_hi);
            chatText = (TextView) itemView.findViewById(R.id.tv_chat);
        }
    }

    public interface OnClickListener {
        void openUserDetails(int userId);

        void sayHi(int userId);

        /**
         * 私聊：对方昵称、头像、id 和会话（环信）id
         */
        void openChat(String name, String avatar, int id, String conversationId);
    }
}
