/*
 * Shows a paged list of users, each row with an avatar, a nickname, a combined detail line, an
 * on-seat tag and badges, and passes row and avatar taps to an OnClickListener. Pages arrive
 * through setData, which asks the MeetFatePresenter whether the incoming list is the first page:
 * if so the held rows are replaced, otherwise the new rows are appended. Both click handlers call
 * the listener directly, so setListener has to be called before any row can be tapped.
 */
package other.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.MeetFatePresenter;

public class MeetFateAdapter extends RecyclerView.Adapter<MeetFateAdapter.ViewHolder> {

    private Context context;
    /**
     * Collects rows across pages. It starts empty so getItemCount returns 0 before any data
     * arrives.
     */
    private List<UserSimpleP> userList = new ArrayList<>();
    private ImagePresenter imagePresenter;
    /**
     * Used only by setData, to choose between replacing and appending.
     */
    private MeetFatePresenter presenter;
    private OnClickListener listener;

    public MeetFateAdapter(Context context, MeetFatePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imagePresenter = new ImagePresenter(0);
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the list and redraws, for example before a reload.
     */
    public void clear() {
        userList.clear();
        notifyDataSetChanged();
    }

    /**
     * Example: a first page of 20 and then a second page of 20 give 40 rows, and a later first
     * page of 5 brings the list back to 5 rows. notifyDataSetChanged rebinds every row, not just
     * the added range.
     */
    public void setData(List<UserSimpleP> beanList) {
        if (this.presenter.isFirstPage()) {
            userList.clear();
        }
        userList.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    public MeetFateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_fate_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MeetFateAdapter.ViewHolder holder, int position) {
        final UserSimpleP user = userList.get(position);
        // A null entry skips all binding for that row.
        if (user != null) {
            // Each field has an else branch that resets the view, because a recycled holder still
            // shows the previous user's values.
            if (!BaseUtils.isEmpty(user.getAvatar_small_url())) {
                imagePresenter.displayImage(user.getAvatar_small_url(), holder.headImage, R.drawable.avatar_default_round);
            } else {
                holder.headImage.setImageResource(R.drawable.avatar_default_round);
            }
            if (!BaseUtils.isEmpty(user.getNickname())) {
                holder.nameText.setText(user.getNickname());
            } else {
                holder.nameText.setText("");
            }
            // The detail line is built in the order address, age, occupation, and " | " is added
            // only when text is already present. Example: no address, age 25, occupation Teacher
            // gives "25岁 | Teacher"; address X and age 25 with no occupation gives "X | 25岁".
            if (!BaseUtils.isEmpty(user.getAddress_name())) {
                holder.dataText.setText(user.getAddress_name());
            } else {
                holder.dataText.setText("");
            }
            if (!BaseUtils.isEmpty(user.getAge())) {
                holder.dataText.setText(holder.dataText.getText().toString() + (holder.dataText.getText().length() > 0 ? " | " : "") + user.getAge() + "岁");
            }
            if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                holder.dataText.setText(holder.dataText.getText().toString() + (holder.dataText.getText().length() > 0 ? " | " : "") + user.getOccupation_name());
            }
            // An on-seat user gets a tag whose text and background depend on the room live type: 5
            // and 4 each have their own pair, and any other value uses the default pair. INVISIBLE
            // keeps the tag's space, so the row layout stays the same when it is hidden.
            if (user.isIs_on_seat()) {
                if (user.getCurrent_room_live_type() == 5) {
                    holder.blindDateText.setText(context.getString(R.string.on_blind_date2));
                    holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date2);
                } else if (user.getCurrent_room_live_type() == 4) {
                    holder.blindDateText.setText(context.getString(R.string.blind_vip));
                    holder.blindDateLayout.setBackgroundResource(R.drawable.shape_vip_blind_date);
                } else {
                    holder.blindDateText.setText(context.getString(R.string.on_blind_date));
                    holder.blindDateLayout.setBackgroundResource(R.drawable.shape_blind_date);
                }
                holder.blindDateLayout.setVisibility(View.VISIBLE);
            } else {
                holder.blindDateLayout.setVisibility(View.INVISIBLE);
            }
            // Adds the user's badges into imageLayout. The third argument is passed as true.
            AddUserBadgeUtil.addBadges(user, holder.imageLayout, true);
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    // A row tap is forwarded only when the current room id is positive. A tap on a
                    // user with no room does nothing.
                    if (user.getCurrent_room_id() > 0)
                        listener.onRoomClick(user.getCurrent_room_id());
                }
            });
            holder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An avatar tap always forwards the user id, whatever the seat state.
                    listener.onAvatarClick(user.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does no findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private CircleImageView headImage;
        private LinearLayout imageLayout;
        private TextView nameText;
        private TextView dataText;
        private LinearLayout blindDateLayout;
        private TextView blindDateText;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.rl_item_content);
            headImage = itemView.findViewById(R.id.img_head);
            imageLayout = itemView.findViewById(R.id.ll_img);
            nameText = itemView.findViewById(R.id.tv_name);
            dataText = itemView.findViewById(R.id.tv_data);
            blindDateLayout = itemView.findViewById(R.id.ll_blind_date);
            blindDateText = itemView.findViewById(R.id.tv_blind_date);
        }
    }

    /**
     * Receives the room id for a row tap and the user id for an avatar tap.
     */
    public interface OnClickListener {
        void onRoomClick(int roomId);

        void onAvatarClick(int userId);
    }
}
