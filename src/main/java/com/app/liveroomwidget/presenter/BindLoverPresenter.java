/*
 * Presenter that sends couple-binding requests through the LiveController singleton and reports
 * them to an IBindLoverView. bindLover shows a loading state and ends it in every callback.
 * sendBindInvite neither starts nor ends the loading state and only reports success or an error
 * reason.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.liveroomwidget.iview.IBindLoverView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.BindLoverP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

public class BindLoverPresenter extends BasePresenter {

    private IBindLoverView view;
    private LiveController liveController;

    @Override
    public IView getIView() {
        return getView();
    }

    public BindLoverPresenter(IBindLoverView view) {
        this.view = view;
        this.liveController = LiveController.getInstance2();

    }

    /**
     * 处理情侣绑定
     */
    public void bindLover(int type, int user_id, int love_id) {
        getView().startRequestData();
        // type, user_id and love_id are forwarded unchanged; because of the else-if, an error
        // reason is reported only for results that are not a success.
        liveController.bindLover(type, user_id, love_id, new RequestDataCallback<BindLoverP>() {

            @Override
            public void dataCallback(BindLoverP object) {
                onResult(object);
            }

            public void onResult(BindLoverP bindLoverP) {
                if (checkCallbackData(bindLoverP, false)) {
                    if (bindLoverP.isErrorNone()) {
                        getView().onBindLoverResult(bindLoverP);
                    } else if (!TextUtils.isEmpty(bindLoverP.getError_reason())) {
                        getView().requestDataFail(bindLoverP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    /**
     * 发送情侣绑定请求
     */
    public void sendBindInvite(final String user_id) {
        // The id string goes to blockByString. The callback hands the same captured string to
        // onBindInviteSent, since nothing else is read from GeneralResultP.
        liveController.blockByString(user_id, new RequestDataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        getView().onBindInviteSent(user_id);
                    }
                    // Checked separately from isErrorNone, so a successful result with a reason
                    // also calls requestDataFail.
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        getView().requestDataFail(generalResultP.getError_reason());
                    }
                }
            }
        });

    }

    public IBindLoverView getView() {
        return view;
    }
}
