/*
 * Backs the settings screen with two independent server calls. init fetches the user's basic
 * profile and tells the view only when that fails. logout wraps its request in startRequestData
 * and requestDataFinish, and calls onLogout only for a checked, error-free result.
 */
package other.my.presenter;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

import other.my.iview.ISettingView;

/**
 * 设置：刷新本地保存的用户（绑定的手机号），退出登录
 */
public class SettingPresenter extends BasePresenter {
    private ISettingView view;
    private UserControllerImpl userController;

    public SettingPresenter(ISettingView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return view;
    }

    /**
     * 从服务器取一次基本资料并保存在本地，手机号一栏以它为准
     */
    public void init() {
        userController.requestUserSimple(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP result) {
                // Success needs no view call here; a null result or one carrying an error both go
                // to onNoData.
                if (result == null || !result.isErrorNone()) {
                    view.onNoData();
                }
            }
        });
    }

    public void logout() {
        view.startRequestData();
        userController.requestDefaultGeneral(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                // onLogout needs both checks to pass, while requestDataFinish runs in every case.
                if (checkCallbackData(result, true) && result.isErrorNone()) {
                    view.onLogout(result);
                }
                view.requestDataFinish();
            }
        });
    }
}
