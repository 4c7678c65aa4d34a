/*
 * View callbacks a presenter uses to drive the car shop and owned-cars pages: the car list, an
 * empty state, a sent gift, reloads and a recharge prompt.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.bean.GiftInfoB;

import java.util.List;

/**
 * 座驾商城和我的座驾
 */
public interface IAutoCarView extends IView {

    void showGiftList(List<GiftInfoB> list);

    void showEmptyState();

    void onGiftSent(GivingGiftP giftP);

    /**
     * 使用座驾成功后重新加载我的座驾
     */
    void onShowLoading();

    /**
     * 取消使用座驾成功后重新加载我的座驾，重新选出在用的座驾
     */
    void onSelectUserInfo();

    void onNeedRecharge();
}
