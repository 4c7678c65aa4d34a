/*
 * Turns the profile's gift list into grid cells. It adds a leading send-gift cell when the
 * presenter has a target user, that is, when another user's profile is shown. The send cell shifts
 * every gift down one position, but taps report the raw adapter position, so the listener has to
 * undo that shift itself. Gift counts show only when showGiftNum is on.
 */
package other.my.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.GiftInfoB;
import com.app.presenter.ImagePresenter;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.DetailsPresenter;

/**
 * 资料页礼物墙：每格礼物图、名字和（showGiftNum 时）收到的数量。看别人时第一格是“送礼物”
 */
public class DetailsGiftAdapter extends RecyclerView.Adapter<DetailsGiftAdapter.ViewHolder> {

    public interface OnClickListener {
        void onItemClick(int position, View view);
    }

    private Activity activity;
    private DetailsPresenter presenter;
    private List<GiftInfoB> gifts = new ArrayList<>();
    private boolean showGiftNum;
    private OnClickListener onClickListener;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.icon_gift_default);

    public DetailsGiftAdapter(Activity activity, DetailsPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Does not refresh the list itself; the new setting takes effect on the next bind.
     */
    public void setShowGiftNum(boolean showGiftNum) {
        this.showGiftNum = showGiftNum;
    }

    public void setGiftList(List<GiftInfoB> gifts) {
        // Null becomes an empty list. Otherwise the caller's list itself is kept, so later changes
        // to it appear on the next bind.
        this.gifts = gifts == null ? new ArrayList<GiftInfoB>() : gifts;
        notifyDataSetChanged();
    }

    /**
     * A target id of 0 means the user's own profile, which has no send cell.
     */
    private boolean hasSendCell() {
        return presenter.getTargetId() > 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_details_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (hasSendCell() && position == 0) {
            holder.giftImage.setImageResource(R.drawable.icon_gift_default);
            holder.nameText.setText(R.string.txt_send_gift);
            holder.numText.setVisibility(View.GONE);
        } else {
            // With a send cell, position 2 shows gifts[1]; without one it shows gifts[2].
            GiftInfoB gift = gifts.get(hasSendCell() ? position - 1 : position);
            imagePresenter.displayImage(gift.getImage_small_url(), holder.giftImage);
            holder.nameText.setText(gift.getName());
            holder.numText.setText("x" + gift.getNum());
            holder.numText.setVisibility(showGiftNum ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Tapping before a listener is set does nothing.
                    onClickListener.onItemClick(position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 3 gifts give 4 cells on another user's profile and 3 on one's own.
        return gifts.size() + (hasSendCell() ? 1 : 0);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView giftImage;
        private TextView nameText;
        private TextView numText;

        ViewHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView) itemView.findViewById(R.id.img_gift);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            numText = (TextView) itemView.findViewById(R.id.tv_gift_num);
        }
    }
}
