/*
 * Submits an edited user profile through the user controller singleton and reports the result to
 * the view. uploadHead starts the loading state. The callback then calls onUploadSuccess or toasts
 * the server's error_reason. requestDataFinish ends the loading state whatever the response was.
 */
package com.app.yueai.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IUploadHeadView;

public class UploadHeadPresenter extends BasePresenter {
    IUploadHeadView view;
    IUserController userController;

    public UploadHeadPresenter(IUploadHeadView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    /**
     * 提交用户资料
     * @param simpleP
     */
    public void uploadHead(UserSimpleP simpleP){
        getIView().startRequestData();
        userController.updateUserSimple(simpleP, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP obj) {
                handleUploadResult(obj);
            }

            // view and getIView() return the same object here, so every call below reaches one
            // view.
            public void handleUploadResult(UserSimpleP obj) {
                if (checkCallbackData(obj, false)) {
                    if (obj.isErrorNone()) {
                        view.onUploadSuccess();
                    } else {
                        getIView().showToast(obj.getError_reason());
                    }
                }
                getIView().requestDataFinish();
            }
        });
    }

    @Override
    public IView getIView() {
        return view;
    }
}
