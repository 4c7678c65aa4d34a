/*
 * Submits the profile filled in after registration. On success it starts a home configuration
 * fetch and tells ICompleteInfoView that the info is complete; both outcomes end the loading
 * state.
 */
package other.my.presenter;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

import other.my.iview.ICompleteInfoView;

public class CompleteInfoPresenter extends BasePresenter {

    private ICompleteInfoView view;
    private UserControllerImpl userController;

    public CompleteInfoPresenter(ICompleteInfoView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    public ICompleteInfoView getCompleteView() {
        return view;
    }


    @Override
    public IView getView() {
        return getCompleteView();
    }

    /**
     * 提交用户信息
     */
    public void submitUserInfo(UserSimpleP userSimpleP) {
        getCompleteView().startRequestData();
        // Tags the request as coming from registration by writing into the caller's object, which
        // keeps the value afterwards.
        userSimpleP.click_from = "register";
        userController.updateUserSimple(userSimpleP, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((UserSimpleP) object);
            }

            public void handleResult(UserSimpleP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        //请求下配置
                        userController.fetchHomeConfigV2(new RequestDataCallback<UserSimpleP>(), null);
                        // The view is told at once, without waiting for the configuration fetch to
                        // return.
                        getCompleteView().onInfoCompleted();
                    } else {
                        // Every non-success result is toasted, even when its reason is empty.
                        getCompleteView().showToast(result.getError_reason());
                    }
                }
                getCompleteView().requestDataFinish();
            }
        });
    }


}
