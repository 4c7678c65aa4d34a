/*
 * Submits identity-card authentication through the user controller in three variants, each
 * reporting to an INameAuthView. submitNameAuth also routes error code -7 to onNeedOrmosia.
 * submitNameAuthAlt reports only success or the reason. updateNameAuth reports through
 * onUpdateNameAuthSuccess and does not start the loading state. onRequestFailed is overridden to
 * call onNeedRecharge.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.IdCardsAuthP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.INameAuthView;

/**
 * 处理实名认证的表示层
 */
public class NameAuthPresenter extends BasePresenter {

    private INameAuthView view;
    UserControllerImpl userController;

    public NameAuthPresenter(INameAuthView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    public void submitNameAuth(IdCardsAuthP entity) {
        view.startRequestData();
        userController.submitIdCardsAuth(entity, new RequestDataCallback<IdCardsAuthP>() {
            @Override
            public void dataCallback(IdCardsAuthP entity) {
                if (checkCallbackData(entity, false)) {
                    {
                        if (entity.isErrorNone()) {
                            view.onSubmitNameAuthSuccess(entity);
                        } else if (entity.getError_code() == -7) {
                            if (!TextUtils.isEmpty(entity.getError_reason())) {
                                view.onNeedOrmosia(entity.getError_reason());
                            }
                        } else {
                            entity.getError_code();
                        }
                        // Runs independently of the branch above, so a -7 response with a reason
                        // triggers both onNeedOrmosia and requestDataFail.
                        if (!TextUtils.isEmpty(entity.getError_reason()))
                            view.requestDataFail(entity.getError_reason());
                    }
                }
                // Ends the loading state after every response, including rejected ones.
                view.requestDataFinish();

            }
        });
    }

    public void submitNameAuthAlt(IdCardsAuthP entity) {
        view.startRequestData();
        userController.submitIdCardsAuth(entity, new RequestDataCallback<IdCardsAuthP>() {
            @Override
            public void dataCallback(IdCardsAuthP entity) {
                if (checkCallbackData(entity, false)) {
                    {
                        if (entity.isErrorNone()) {
                            view.onSubmitNameAuthSuccess(entity);
                        }
                        // A non-empty reason is reported even when isErrorNone is true.
                        if (!TextUtils.isEmpty(entity.getError_reason()))
                            view.requestDataFail(entity.getError_reason());
                    }
                }
                view.requestDataFinish();

            }
        });
    }


    /**
     * Unlike the submit variants, this one never calls startRequestData, yet it still calls
     * requestDataFinish at the end.
     */
    public void updateNameAuth(IdCardsAuthP entity) {
        userController.submitIdCardsAuth(entity, new RequestDataCallback<IdCardsAuthP>() {
            @Override
            public void dataCallback(IdCardsAuthP entity) {
                if (checkCallbackData(entity, false)) {
                    {
                        if (entity.isErrorNone()) {
                            view.onUpdateNameAuthSuccess(entity);
                        }
                        if (!TextUtils.isEmpty(entity.getError_reason()))
                            view.requestDataFail(entity.getError_reason());
                    }
                }
                view.requestDataFinish();

            }
        });
    }
    @Override
    public IView getIView() {
        return view;
    }

    @Override
    public void onRequestFailed(BaseProtocol baseProtocol) {
        view.onNeedRecharge();
    }
}
