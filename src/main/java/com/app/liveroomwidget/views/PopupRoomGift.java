/*
 * Drives the gift popup. setGiftInfo loads the gift list and the red bean balance, setReceivers
 * builds one toggleable name chip per receiver, and show opens the popup at the bottom, optionally
 * with the receiver row. Selection lives in fields shared by the click handlers and the adapter:
 * selectedGift indexes gifts, numIndex indexes GIFT_NUMS, and receiverViews runs parallel to
 * receivers. Send passes the chosen gift id, count and all-seats flag to SendGiftListener;
 * getSelectedGiftIds supplies the chosen receivers.
 */
package com.app.liveroomwidget.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.GiftInfoB;
import com.app.presenter.ImagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板：礼物（或背包）列表、收礼人、数量、红豆余额和“赠送”
 */
public class PopupRoomGift {
    /**
     * The counts offered by the count button, cycled in this order; numIndex points into this
     * array.
     */
    private static final int[] GIFT_NUMS = {1, 10, 66, 99, 188, 520, 1314};
    /**
     * gift_type value that marks the list as backpack items, which show an owned quantity instead
     * of a price.
     */
    private static final int GIFT_TYPE_BAG = 3;

    private Context context;
    private SendGiftListener listener;
    private PopupWindow popupWindow;
    private View receiversView;
    private LinearLayout receiversLayout;
    private TextView allSeatsText;
    private TextView ormosiaText;
    private TextView giftNumText;
    private GiftAdapter giftAdapter;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    private GiftInfoP giftInfo;
    private List<GiftInfoB> gifts = new ArrayList<>();
    /**
     * -1 means no gift is chosen; send does nothing in that state.
     */
    private int selectedGift = -1;
    private int numIndex;
    private List<UserBasicInfo> receivers = new ArrayList<>();
    /**
     * Chip views kept in the same order as receivers, so index i in one matches index i in the
     * other; setReceivers rebuilds both together.
     */
    private List<TextView> receiverViews = new ArrayList<>();
    /**
     * Changed only by the all-seats button and reset by setReceivers; tapping a single chip does
     * not change it.
     */
    private boolean selectAll;

    public PopupRoomGift(Context context, SendGiftListener listener) {
        this.context = context;
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_room_gift, null);
        receiversView = view.findViewById(R.id.ll_gift_receivers);
        receiversLayout = (LinearLayout) view.findViewById(R.id.ll_receiver_list);
        allSeatsText = (TextView) view.findViewById(R.id.tv_gift_all_seats);
        ormosiaText = (TextView) view.findViewById(R.id.tv_gift_ormosia);
        giftNumText = (TextView) view.findViewById(R.id.tv_gift_num);
        RecyclerView giftList = (RecyclerView) view.findViewById(R.id.rv_gift_list);
        giftList.setLayoutManager(new GridLayoutManager(context, 4));
        giftAdapter = new GiftAdapter();
        giftList.setAdapter(giftAdapter);

        allSeatsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the all-seats state and forces every chip to match it, so a second tap
                // deselects all chips, including one that was preselected.
                selectAll = !selectAll;
                for (TextView receiverView : receiverViews) {
                    receiverView.setSelected(selectAll);
                }
                allSeatsText.setSelected(selectAll);
            }
        });
        giftNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps past the last count: from index 6 (1314) the next tap returns to index 0
                // (1).
                numIndex = (numIndex + 1) % GIFT_NUMS.length;
                giftNumText.setText("x" + GIFT_NUMS[numIndex]);
            }
        });
        view.findViewById(R.id.tv_gift_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards both against no selection and against an index left over from a longer
                // list.
                if (selectedGift < 0 || selectedGift >= gifts.size()) {
                    return;
                }
                // Receivers are not part of this call; getSelectedGiftIds supplies them.
                PopupRoomGift.this.listener.onSendGift(gifts.get(selectedGift).getId(), GIFT_NUMS[numIndex], selectAll);
            }
        });
        // Shows the starting count, x1, before any tap.
        giftNumText.setText("x" + GIFT_NUMS[numIndex]);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable on a focusable, outside-touchable popup lets an
        // outside tap or Back close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * @param src 礼物来源（GivingGiftP.TYPE_*）
     */
    public void setGiftInfo(GiftInfoP giftInfo, int src) {
        this.giftInfo = giftInfo;
        gifts.clear();
        if (giftInfo != null && giftInfo.getGifts() != null) {
            gifts.addAll(giftInfo.getGifts());
        }
        // Keeps the previous choice while it still fits the new list. For example, index 5 with 3
        // new gifts resets to -1 and then to 0 below; an empty list leaves it at -1.
        if (selectedGift >= gifts.size()) {
            selectedGift = -1;
        }
        if (selectedGift < 0 && gifts.size() > 0) {
            selectedGift = 0;
        }
        giftAdapter.notifyDataSetChanged();
        // With null giftInfo the list is emptied, but the balance text keeps its old value.
        if (giftInfo != null) {
            setOrmosia(giftInfo.getOrmosia());
        }
    }

    public void setOrmosia(int ormosia) {
        // The balance is formatted through a string resource that takes the number as its
        // argument.
        ormosiaText.setText(context.getString(R.string.txt_gift_ormosia, ormosia));
    }

    /**
     * 收礼人；selectedUserId 的人先选中（用户卡片的送礼物），为 0 时第一位先选中
     */
    public void setReceivers(List<UserBasicInfo> users, int selectedUserId) {
        // Each call starts over: old chips are removed and the all-seats state is cleared before
        // the new list is built.
        receivers.clear();
        receiverViews.clear();
        receiversLayout.removeAllViews();
        selectAll = false;
        allSeatsText.setSelected(false);
        if (users != null) {
            receivers.addAll(users);
        }
        for (int i = 0; i < receivers.size(); i++) {
            final TextView receiverView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.item_gift_receiver, receiversLayout, false);
            receiverView.setText(receivers.get(i).getNickname());
            // With selectedUserId 42, only the chip whose user_id is 42 starts selected, and none
            // does if no such user is present. With 0 or less, only the first chip does.
            receiverView.setSelected(selectedUserId > 0 ? receivers.get(i).getUser_id() == selectedUserId : i == 0);
            receiverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receiverView.setSelected(!receiverView.isSelected());
                }
            });
            receiverViews.add(receiverView);
            receiversLayout.addView(receiverView);
        }
    }

    /**
     * 选中的收礼人id，用逗号隔开；没有选中时为空
     */
    public String getSelectedGiftIds() {
        // Walks the chips in order and joins the selected ones. For example, chips 1 and 3
        // selected, with user_id 7 and with user_id 0 but id 9, give "7,9". Returns an empty
        // string when none is selected.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < receiverViews.size(); i++) {
            if (receiverViews.get(i).isSelected()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                UserBasicInfo user = receivers.get(i);
                // Uses id whenever user_id is not positive.
                ids.append(user.getUser_id() > 0 ? user.getUser_id() : user.getId());
            }
        }
        return ids.toString();
    }

    public boolean isBagGift() {
        return giftInfo != null && giftInfo.getGift_type() == GIFT_TYPE_BAG;
    }

    public void show(View anchor) {
        show(anchor, false);
    }

    /**
     * @param showReceivers 显示收礼人一栏（房间里）
     */
    public void show(View anchor, boolean showReceivers) {
        // The receiver row is set on every show, so a later show without receivers hides a row
        // that was shown before.
        receiversView.setVisibility(showReceivers ? View.VISIBLE : View.GONE);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {

        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_gift, parent, false));
        }

        @Override
        public void onBindViewHolder(GiftHolder holder, final int position) {
            GiftInfoB gift = gifts.get(position);
            imagePresenter.displayImage(gift.getImage_small_url(), holder.giftImage, R.drawable.icon_gift_default);
            holder.nameText.setText(gift.getName());
            // Backpack lists show the owned count, such as x3; other lists show the price through
            // a string resource.
            if (isBagGift()) {
                holder.priceText.setText("x" + gift.getNum());
            } else {
                holder.priceText.setText(context.getString(R.string.txt_gift_price, gift.getAmount()));
            }
            // The selected state of the row view marks the chosen gift; it is set on every bind
            // because rows are recycled.
            holder.itemView.setSelected(position == selectedGift);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Makes this row the chosen gift and rebinds every row, so the old highlight
                    // clears.
                    selectedGift = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }

    /**
     * Looks up the three child views once per row, so binding does not search the layout again.
     */
    private static class GiftHolder extends RecyclerView.ViewHolder {
        ImageView giftImage;
        TextView nameText;
        TextView priceText;

        GiftHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView) itemView.findViewById(R.id.iv_gift);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_gift_price);
        }
    }
}
