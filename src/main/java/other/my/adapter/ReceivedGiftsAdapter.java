/*
 * Lists received gifts for one of two sides, chosen by receiveType. A value of 1 shows each gift's
 * sender with the txt_send_you label; any other value shows the user fields with txt_received.
 * Each click (avatar, send, message) reads the same side of the gift record and passes it to the
 * OnClickListener, which has to be set before taps. Pages are merged through setData using the
 * presenter's first-page check.
 */
package other.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.GiftListB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.ReceivedGiftsPresenter;

public class ReceivedGiftsAdapter extends RecyclerView.Adapter<ReceivedGiftsAdapter.ViewHolder> {

    private ImagePresenter imagePresenter;
    private Context context;
    /**
     * Starts empty and collects pages through setData.
     */
    private List<GiftListB> gifts = new ArrayList<>();
    private OnClickListener listener;
    private ReceivedGiftsPresenter presenter;
    /**
     * Fixed at construction. It decides which side's fields are shown and reported in every row.
     */
    private int receiveType;

    public ReceivedGiftsAdapter(Context context, int receiveType, ReceivedGiftsPresenter presenter) {
        this.context = context;
        imagePresenter = new ImagePresenter(-1);
        this.receiveType = receiveType;
        this.presenter = presenter;
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows when the presenter reports the first page and appends them otherwise, for
     * example 10 + 10 = 20 rows. The list is then redrawn in full.
     */
    public void setData(List<GiftListB> beanList) {
        if (presenter.isFirstPage()) {
            gifts.clear();
        }
        gifts.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_received_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GiftListB gift = gifts.get(position);
        // The sender branch and the user branch fill the same three views, so changing one branch
        // usually means changing the other.
        if (receiveType == 1) {
            holder.sendText.setText(R.string.txt_send_you);
            if (!TextUtils.isEmpty(gift.getSender_avatar_small_url()))
                imagePresenter.displayImage(gift.getSender_avatar_small_url(), holder.avatarImage, R.drawable.avatar_default_round);
            else
                holder.avatarImage.setImageResource(R.drawable.avatar_default_round);
            if (!TextUtils.isEmpty(gift.getSender_nickname()))
                holder.nameText.setText(gift.getSender_nickname());
            else
                holder.nameText.setText("");
        } else {
            holder.sendText.setText(R.string.txt_received);
            if (!TextUtils.isEmpty(gift.getUser_avatar_small_url()))
                imagePresenter.displayImage(gift.getUser_avatar_small_url(), holder.avatarImage, R.drawable.avatar_default_round);
            else
                holder.avatarImage.setImageResource(R.drawable.avatar_default_round);
            if (!TextUtils.isEmpty(gift.getUser_nickname()))
                holder.nameText.setText(gift.getUser_nickname());
            else
                holder.nameText.setText("");
        }
        // The time is only shown when created_at is positive, otherwise it is cleared. Appending "" turns the formatted
        // result into a String.
        if (gift.getCreated_at() > 0) {
            holder.timeText.setText(BaseUtils.formatTime(gift.getCreated_at()) + "");
        } else {
            holder.timeText.setText("");
        }
        // The gift image falls back to the round avatar placeholder when the gift has no small
        // image URL.
        if (!TextUtils.isEmpty(gift.getImage_small_url()))
            imagePresenter.displayImage(gift.getImage_small_url(), holder.giftImage, R.drawable.avatar_default_round);
        else
            holder.giftImage.setImageResource(R.drawable.avatar_default_round);
        // The label is the name, "x" and the count with no spaces, for example a gift named Rose
        // with a count of 3 shows "Rosex3". An empty name clears the label even when a count
        // exists.
        if (!TextUtils.isEmpty(gift.getGift_name())) {
            holder.giftNumText.setText(gift.getGift_name() + "x" + gift.getGift_num());
        } else {
            holder.giftNumText.setText("");
        }
        // Passes the id from the same side that the row displays.
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiveType == 1) {
                    listener.onAvatarClick(gift.getSender_id());
                } else {
                    listener.onAvatarClick(gift.getUser_id());
                }
            }
        });
        // Also passes the tapped view, so the listener can anchor UI to it.
        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiveType == 1) {
                    listener.onSendClick(gift.getSender_id(), v);
                } else {
                    listener.onSendClick(gift.getUser_id(), v);
                }
            }
        });
        holder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name, avatar and id follow receiveType, but getEmchat_id is read from the same
                // field in both branches.
                if (receiveType == 1) {
                    listener.onMessageClick(gift.getSender_nickname(), gift.getSender_avatar_small_url(), gift.getSender_id(), gift.getEmchat_id());
                } else {
                    listener.onMessageClick(gift.getUser_nickname(), gift.getUser_avatar_small_url(), gift.getUser_id(), gift.getEmchat_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Looks up the row's views once. Its fields are package-private, so the adapter reads them
     * directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarImage;
        TextView nameText;
        TextView timeText;
        ImageView giftImage;
        TextView giftNumText;
        ImageView sendButton;
        ImageView messageButton;
        TextView sendText;

        ViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.img_photo);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
            giftImage = itemView.findViewById(R.id.iv_gift);
            giftNumText = itemView.findViewById(R.id.tv_gift_num);
            sendButton = itemView.findViewById(R.id.iv_send);
            messageButton = itemView.findViewById(R.id.iv_message);
            sendText = itemView.findViewById(R.id.tv_send);
        }
    }

    /**
     * Each callback receives the id of the side chosen by receiveType. onMessageClick also gets
     * that side's name and avatar URL.
     */
    public interface OnClickListener {
        void onAvatarClick(int uid);

        void onSendClick(int uid, View v);

        void onMessageClick(String username, String avatar, int uid, String chat_id);
    }
}
