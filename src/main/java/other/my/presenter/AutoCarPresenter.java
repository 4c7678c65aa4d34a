/*
 * Loads gift information and a paged gift wall for a user, sends gifts, and issues two carId-keyed
 * requests (unfollowById and blockById), passing every outcome to IAutoCarView. giftInfo and
 * giftWall keep the last successful responses. The refreshing flag tells the callbacks whether a
 * response starts a fresh list or extends the one already shown. refreshGiftWall and
 * loadMoreGiftWall drive paging, and loadMoreGiftWall requests only while the stored page is below
 * the total. setUserId and setCarId must be called before the requests that read them, as both
 * fields otherwise stay 0; the overridden failure and error hooks become a recharge prompt and a
 * membership dialog.
 */
package other.my.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingGiftP;
import com.app.presenter.BasePresenter;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.wyb.otherpagelib.R;

import other.my.iview.IAutoCarView;

public class AutoCarPresenter extends BasePresenter {

    private IAutoCarView view;
    private Context context;
    /**
     * Stored and returned for callers only; no request in this class reads it.
     */
    private int pageIndex = 0;
    /**
     * Last successful gift info response; refreshGifts sets it to null, and finishGiftLoad checks
     * it to decide whether to show the no-more toast.
     */
    private GiftInfoP giftInfo;
    /**
     * Last gift wall page, holding every list item loaded so far; it is handed to updateGiftWall
     * as the previous state and is null before the first page or after refreshGiftWall.
     */
    private GiftWallP giftWall;
    private IUserController userController;
    /**
     * Set by the refresh methods and cleared by loadMoreGiftWall and finishGiftLoad. While it is
     * false, successful gift list responses go to showEmptyState.
     */
    private boolean refreshing = false;
    /**
     * Owner id sent with updateGiftWall; it stays 0 until setUserId is called.
     */
    private int userId;
    /**
     * Id sent by addCar and removeCar, 0 until setCarId is called.
     */
    private int carId = 0;

    public AutoCarPresenter(Context context, final IAutoCarView view) {
        this.view = view;
        this.context = context;
        this.userController = UserControllerImpl.getInstance();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public IView getView() {
        return this.view;
    }

    public void refreshGifts() {
        refreshing = true;
        giftInfo = null;
        requestGiftInfo();
    }

    /**
     * Sends no request: it only clears refreshing and ends the loading state, adding a no-more
     * toast once a gift info response has been stored.
     */
    public void finishGiftLoad() {
        refreshing = false;
        if (giftInfo != null) {
            this.view.showToast(R.string.txt_no_more);
            this.view.requestDataFinish();
        } else {
            this.view.requestDataFinish();
        }
    }

    /**
     * Source 5 and gift type 2 are fixed for every call; unlike requestGiftWall this does not call
     * startRequestData first.
     */
    public void requestGiftInfo() {
        GiftInfoP p = new GiftInfoP();
        p.setSrc(5);
        p.setGift_type(2);
        userController.saveGiftInfo(p, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleResult((GiftInfoP) object);
            }

            public void handleResult(GiftInfoP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        giftInfo = result;
                        // When not refreshing, every successful result goes to showEmptyState, even a
                        // non-empty one.
                        if (refreshing && result != null && result.getGifts() != null && result.getGifts().size() > 0) {
                            view.showGiftList(result.getGifts());
                        } else {
                            view.showEmptyState();
                        }
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                    // Reached only when checkCallbackData accepts the result, so a rejected result
                    // does not end loading here, unlike the other callbacks in this class.
                    view.requestDataFinish();
                }
            }
        });
    }

    public void requestGiftWall() {
        view.startRequestData();
        // Type 2 and the stored giftWall go with the request; after refreshGiftWall the stored
        // page is null.
        userController.updateGiftWall(userId, 2, giftWall, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleResult((GiftWallP) object);
            }

            public void handleResult(GiftWallP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // loadMoreGiftWall clears refreshing first, so a later page is added after
                        // the gifts already loaded; any non-empty list reaches showGiftList.
                        if (!refreshing && giftWall != null && giftWall.getGift_lists() != null
                                && result.getGift_lists() != null) {
                            // Prepending keeps earlier items first: with 10 items stored and 10
                            // new ones, the new result holds 20, the old ones at positions 0 to 9.
                            result.getGift_lists().addAll(0, giftWall.getGift_lists());
                        }
                        // Storing the merged result lets the next page prepend the whole list
                        // again and gives loadMoreGiftWall the current and total page to compare.
                        giftWall = result;
                        if (result != null && result.getGift_lists() != null && result.getGift_lists().size() > 0) {
                            view.showGiftList(result.getGift_lists());
                        } else {
                            view.showEmptyState();
                        }
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void refreshGiftWall() {
        refreshing = true;
        giftWall = null;
        requestGiftWall();
    }

    /**
     * Requests another page only while current_page is below total_page: page 2 of 3 requests,
     * page 3 of 3 shows the no-more toast, and with nothing stored it only ends loading.
     */
    public void loadMoreGiftWall() {
        refreshing = false;
        if (giftWall != null) {
            if (giftWall.getCurrent_page() < giftWall.getTotal_page()) {
                requestGiftWall();
            } else {
                this.view.showToast(R.string.txt_no_more);
                this.view.requestDataFinish();
            }
        } else {
            this.view.requestDataFinish();
        }
    }

    public void sendGift(GivingGiftP p) {
        this.view.startRequestData();
        userController.sendGivingGift(p, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleResult((GivingGiftP) object);
            }

            public void handleResult(GivingGiftP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.onGiftSent(result);
                    }
                    // Success does not skip this check, so a non-empty reason is reported even
                    // after onGiftSent; the message is held back when getError_code returns -2 or
                    // getError returns -3.
                    if (result.getError_code() != -2 && result.getError() != -3 && !TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void addCar() {
        this.view.startRequestData();
        // Sends carId to unfollowById; success calls onShowLoading.
        userController.unfollowById(carId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            public void handleResult(GeneralResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.onShowLoading();
                    }
                    // Runs after success too, so a reason returned with onShowLoading is still
                    // reported through requestDataFail.
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void removeCar() {
        this.view.startRequestData();
        // Sends carId to blockById; success calls onSelectUserInfo, and any non-empty reason is
        // reported just as in addCar.
        userController.blockById(carId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            public void handleResult(GeneralResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.onSelectUserInfo();
                    }
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    @Override
    public void handleFailure(BaseProtocol protocol) {
        // The protocol is not read; every failure asks the view to offer a recharge.
        view.onNeedRecharge();
    }

    @Override
    public void handleError(BaseProtocol protocol) {
        // A null protocol shows no dialog, since there is no error reason to read.
        if (protocol == null) {
            return;
        }
        showVipDialog(protocol.getError_reason());
    }

    /**
     * Builds a two-button dialog with the warm prompt title and the given message. The left button
     * has an empty listener, and the right one opens the membership page through the app
     * controller's function router.
     */
    public void showVipDialog(String message) {
        DialogForm form = new DialogForm(context.getString(com.app.liveroomwidget.R.string.warm_prompt), message, context.getString(com.app.liveroomwidget.R.string.cancel), context.getString(com.app.liveroomwidget.R.string.join_membership));
        BaseDialog.getInstance().showDialog(context, form, new IBaseDialogListener() {
            @Override
            public void leftListener() {
            }

            @Override
            public void rightListener() {
                getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }
        });
    }
}
