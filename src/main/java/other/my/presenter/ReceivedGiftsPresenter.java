/*
 * Pages through the list of gifts the user received or sent, chosen by type, and backs the
 * return-gift flow. That flow needs the gift panel's contents and two ways of giving a gift.
 * getFirstPage resets paging and, until the panel contents have once loaded, also fetches them.
 * Both giving calls open a request with startRequestData and share onGiven, which reports the
 * outcome and always calls requestDataFinish. Paging follows lastResult as in the other list
 * presenters: failures keep it, and successes replace it.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.my.iview.IReceivedGiftsView;

/**
 * 收到（type 1）或送出的礼物：/api/users/send_receive_gift 分页；回礼用的礼物列表和赠送
 */
public class ReceivedGiftsPresenter extends BasePresenter {
    private IReceivedGiftsView view;
    private UserControllerImpl userController;
    /**
     * Passed unchanged to every list request; it is 0 unless setType runs before the first load.
     */
    private int type;
    private GiftListP lastResult;
    /**
     * Set only after the panel contents arrive without error, so a failed fetch is tried again on
     * the next getFirstPage.
     */
    private boolean giftInfoLoaded;

    public ReceivedGiftsPresenter(IReceivedGiftsView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return view;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 当前结果是第一页（刷新时替换列表，之后的页追加）
     */
    public boolean isFirstPage() {
        return lastResult == null || lastResult.getCurrent_page() <= 1;
    }

    private void requestGiftList() {
        userController.updateGiftList(type, lastResult, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        lastResult = result;
                        if (result.getLists() != null && result.getLists().size() > 0) {
                            view.showGiftList(result);
                        } else if (isFirstPage()) {
                            view.showNoData();
                        }
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 第一页；礼物面板的礼物还没有取过时一并取
     */
    public void getFirstPage() {
        lastResult = null;
        requestGiftList();
        // The panel request goes out right after the list request without waiting for it, and it
        // has its own callback.
        if (!giftInfoLoaded) {
            requestGiftInfo();
        }
    }

    public void getNextPage() {
        if (lastResult != null && lastResult.getCurrent_page() < lastResult.getTotal_page()) {
            requestGiftList();
        } else {
            if (lastResult != null) {
                view.showToast(R.string.txt_no_more);
            }
            view.requestDataFinish();
        }
    }

    private void requestGiftInfo() {
        GiftInfoP p = new GiftInfoP();
        p.setSrc(GivingGiftP.TYPE_GIFTS_LIST);
        p.setGift_type(1);
        userController.saveGiftInfo(p, new RequestDataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP result) {
                // A failure here is silent: no reason is shown and requestDataFinish is not
                // called, so it never touches the list's loading state.
                if (result != null && result.isErrorNone()) {
                    giftInfoLoaded = true;
                    view.showGiftInfo(result);
                }
            }
        });
    }

    public void givingGift(GivingGiftP p) {
        view.startRequestData();
        userController.sendGivingGift(p, new RequestDataCallback<GivingGiftP>() {
            @Override
            public void dataCallback(GivingGiftP result) {
                onGiven(result);
            }
        });
    }

    /**
     * 从背包赠送
     */
    public void givingBack(GivingBackP p) {
        view.startRequestData();
        userController.sendGivingBack(p, new RequestDataCallback<GivingGiftP>() {
            @Override
            public void dataCallback(GivingGiftP result) {
                onGiven(result);
            }
        });
    }

    /**
     * On success the view gets the result, then a toast whose text is the response's error_reason.
     * On failure the reason is shown only when it is non-empty. Either way requestDataFinish
     * closes what startRequestData opened.
     */
    private void onGiven(GivingGiftP result) {
        if (checkCallbackData(result, false)) {
            if (result.isErrorNone()) {
                view.givingGiftSuccess(result);
                view.showToast(result.getError_reason());
            } else if (!TextUtils.isEmpty(result.getError_reason())) {
                view.requestDataFail(result.getError_reason());
            }
        }
        view.requestDataFinish();
    }
}
