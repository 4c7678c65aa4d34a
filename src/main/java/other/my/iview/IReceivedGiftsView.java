/*
 * Callbacks for the received and sent gift pages: the gift list, an empty state, the return-gift
 * panel data and a successful gift.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GivingGiftP;

/**
 * 收到和送出的礼物
 */
public interface IReceivedGiftsView extends IView {

    void showGiftList(GiftListP giftListP);

    void showNoData();

    /**
     * 回礼用的礼物列表和红豆余额
     */
    void showGiftInfo(GiftInfoP giftInfoP);

    void givingGiftSuccess(GivingGiftP givingGiftP);
}
