/*
 * Presenter that loads couple data and share details for a couple card view and reports each
 * result to an ICpCardView. The couple requests go through the UserControllerImpl singleton, each
 * with its own controller method and its own view callback; share details come from
 * LiveController. Every method wraps its request in startRequestData and a requestDataFinish that
 * runs on any callback. It extends Presenter rather than BasePresenter.
 */
package com.app.liveroomwidget.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.iview.ICpCardView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.bean.MyCoupleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;

public class CpCardPresenter extends Presenter {
    private ICpCardView view;

    /**
     * Obtained once in the constructor and used by all four couple methods.
     */
    private IUserController userController;

    @Override
    public IView getIView() {

        return getView();
    }

    public CpCardPresenter(ICpCardView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public ICpCardView getView() {
        return view;
    }

    /**
     * 加载情侣
     */
    public void loadCouple() {
        getView().startRequestData();
        // Any failed result goes to showToast with its error_reason as is; there is no emptiness
        // check on this path.
        userController.requestMyCoupleAlt(new RequestDataCallback<MyCoupleP>() {
            @Override
            public void dataCallback(MyCoupleP object) {
                onResult(object);
            }

            public void onResult(MyCoupleP myCoupleP) {
                if (checkCallbackData(myCoupleP, false)) {
                    if (myCoupleP.isErrorNone()) {
                        getView().onCoupleLoaded(myCoupleP);
                    } else {
                        getView().showToast(myCoupleP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });

    }

    /**
     * 加载分享详情
     */
    public void loadShareDetails() {
        getView().startRequestData();
        // The controller is fetched on each call rather than held in a field; the fixed arguments
        // -1 and 2 are passed unchanged.
        LiveController.getInstance2().requestShareDetails(-1,2, new RequestDataCallback<ShareDetailsP>() {
            @Override
            public void dataCallback(ShareDetailsP object) {
                onResult(object);
            }

            public void onResult(ShareDetailsP shareDetailsP) {
                if (checkCallbackData(shareDetailsP, false)) {
                    if (shareDetailsP.isErrorNone()) {
                        getView().onShareDetailsLoaded(shareDetailsP);
                    } else {
                        getView().showToast(shareDetailsP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });

    }

    /**
     * 确认解除情侣（对方已申请解除）
     */
    public void loadCoupleRecords() {
        getView().startRequestData();

        // Success goes to onCoupleDissolved. The toast check is independent of it, so a successful
        // result that carries a reason shows both.
        userController.requestMyCoupleStatus(new RequestDataCallback<MyCoupleP>() {
            @Override
            public void dataCallback(MyCoupleP object) {
                onResult(object);
            }

            public void onResult(MyCoupleP myCoupleP) {
                if (checkCallbackData(myCoupleP, false)) {
                    if (myCoupleP.isErrorNone()) {
                        getView().onCoupleDissolved(myCoupleP);
                    }
                    if (!BaseUtils.isEmpty(myCoupleP.getError_reason())) {
                        getView().showToast(myCoupleP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    /**
     * 撤回解除情侣的申请
     */
    public void loadCoupleHistory() {
        getView().startRequestData();

        // Uses requestMyCoupleList and reports success through onCancelRepealed, with the same
        // independent toast check as loadCoupleRecords.
        userController.requestMyCoupleList(new RequestDataCallback<MyCoupleP>() {
            @Override
            public void dataCallback(MyCoupleP object) {
                onResult(object);
            }

            public void onResult(MyCoupleP myCoupleP) {
                if (checkCallbackData(myCoupleP, false)) {
                    if (myCoupleP.isErrorNone()) {
                        getView().onCancelRepealed(myCoupleP);
                    }
                    if (!BaseUtils.isEmpty(myCoupleP.getError_reason())) {
                        getView().showToast(myCoupleP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    /**
     * 申请解除情侣
     */
    public void loadCoupleRanking() {
        getView().startRequestData();

        // Uses requestMyCoupleInfo and reports success through onCancelRequested, with the same
        // error handling as the two methods above.
        userController.requestMyCoupleInfo(new RequestDataCallback<MyCoupleP>() {
            @Override
            public void dataCallback(MyCoupleP object) {
                onResult(object);
            }

            public void onResult(MyCoupleP myCoupleP) {
                if (checkCallbackData(myCoupleP, false)) {
                    if (myCoupleP.isErrorNone()) {
                        getView().onCancelRequested(myCoupleP);
                    }
                    if (!BaseUtils.isEmpty(myCoupleP.getError_reason())) {
                        getView().showToast(myCoupleP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

}
