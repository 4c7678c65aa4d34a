/*
 * Fetches the current user's profile once per getUserInfo call and shows it on IUserInfoView.
 */
package other.my.presenter;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

import other.my.iview.IUserInfoView;

/**
 * 我的：/api/users/my 的资料、相册和菜单
 */
public class UserInfoPresenter extends BasePresenter {
    private IUserInfoView view;
    private UserControllerImpl userController;

    public UserInfoPresenter(IUserInfoView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return view;
    }

    public void getUserInfo() {
        userController.requestUserSimpleDefault(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP result) {
                // The profile is shown only for a checked, error-free result; requestDataFinish
                // follows regardless, so the view's loading state always ends.
                if (checkCallbackData(result, true) && result.isErrorNone()) {
                    view.showUserInfo(result);
                }
                view.requestDataFinish();
            }
        });
    }
}
