/*
 * Binds a grid of cars for either the shop page or the owned-cars page, reading the page index and
 * the chosen car id from the shared AutoCarPresenter. Buy or renew taps build a GivingGiftP and
 * hand it to the listener for confirmation, and image taps ask for a preview. On the owned page a
 * row tap stores that car as the presenter's car id and reports its status. The selection is kept
 * as a position and is re-derived from the car id whenever data arrives.
 */
package other.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GiftInfoB;
import com.app.presenter.ImagePresenter;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.presenter.AutoCarPresenter;

/**
 * 座驾格子：商城页（页 0）可购买，我的座驾页（页 1）可续费，点选一辆后底部按钮使用或取消它；点图片预览动画
 */
public class AutoShopAdapter extends RecyclerView.Adapter<AutoShopAdapter.ViewHolder> {
    private Context context;
    private AutoCarPresenter presenter;
    private List<GiftInfoB> gifts = new ArrayList<>();
    private OnClickListener clickListener;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.icon_gift_default);
    /**
     * -1 means nothing is selected; the highlight only shows on page 1.
     */
    private int selectedPosition = -1;

    public AutoShopAdapter(Context context, AutoCarPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list must not be null; its items are copied into the adapter's own list. The loop does
     * not stop at a match, so with duplicate ids the last matching row is selected.
     */
    public void setData(List<GiftInfoB> list) {
        gifts.clear();
        gifts.addAll(list);
        selectedPosition = -1;
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.get(i).getGift_id() == presenter.getCarId()) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 切换页面前清空
     */
    public void reset() {
        gifts.clear();
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_autoshop, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GiftInfoB gift = gifts.get(position);
        // Read on each bind, so a page switch followed by a notify changes the button text and the
        // selection rules.
        final boolean myCars = presenter.getPageIndex() == 1;
        imagePresenter.displayImage(gift.getImage_small_url(), holder.carImage);
        holder.nameText.setText(gift.getName());
        holder.priceText.setText(context.getString(R.string.txt_car_price, gift.getAmount()));
        holder.buyText.setText(myCars ? R.string.txt_car_renew : R.string.txt_car_buy);
        holder.itemView.setSelected(myCars && position == selectedPosition);
        holder.buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSimpleP me = UserControllerImpl.getInstance().getCurrentUser();
                // Without a current user the receiver id is sent as an empty string.
                GivingGiftP p = new GivingGiftP(gift.getGift_id(), 1, 0,
                        me == null ? "" : String.valueOf(me.getId()), GivingGiftP.TYPE_GIFTS_LIST);
                // clickListener must be set before any tap, because it is called without a null
                // check.
                clickListener.onConfirmBuy(p, gift.getName());
            }
        });
        holder.carImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onGiftSelected(gift);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!myCars) {
                    return;
                }
                // Uses the position captured at bind time; notifying the whole set clears the old
                // highlight and draws the new one.
                selectedPosition = position;
                presenter.setCarId(gift.getGift_id());
                clickListener.updateGiftStatus(gift.getStatus());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView carImage;
        TextView nameText;
        TextView priceText;
        TextView buyText;

        ViewHolder(View itemView) {
            super(itemView);
            carImage = (ImageView) itemView.findViewById(R.id.iv_car);
            nameText = (TextView) itemView.findViewById(R.id.tv_car_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_car_price);
            buyText = (TextView) itemView.findViewById(R.id.tv_car_buy);
        }
    }

    public interface OnClickListener {
        /**
         * 购买（商城）或续费（我的座驾）前确认；title 是座驾名
         */
        void onConfirmBuy(GivingGiftP gift, String title);

        /**
         * 选中的座驾的状态（1 正在使用）
         */
        void updateGiftStatus(int status);

        /**
         * 预览座驾动画
         */
        void onGiftSelected(GiftInfoB gift);
    }
}
