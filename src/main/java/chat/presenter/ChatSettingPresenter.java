/*
 * Sends settings changes for a chat partner through UserControllerImpl and reports them to an
 * IChatSettingView. Each method calls startRequestData first and requestDataFinish after whatever
 * response arrives. View state changes only when the response reports no error.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IChatSettingView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

public class ChatSettingPresenter extends BasePresenter {

    private IChatSettingView view;

    private UserControllerImpl userController;

    public ChatSettingPresenter(IChatSettingView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return view;
    }

    /**
     * Sends only userId through removeById; status is not sent and is applied to the view only
     * after success. The reason text is toasted whenever checkCallbackData passes, success or not.
     */
    public void updateStatus(final boolean status, final int userId) {
        view.startRequestData();
        userController.removeById(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.setStatus(status);
                    }
                    view.showToast(p.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }

    //屏蔽好友消息提示
    public void blockUser(int userId) {
        view.startRequestData();
        userController.clearNotificationById(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP p) {
                if (checkCallbackData(p, false)) {
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.showToast(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    //修改好友备注
    public void updateAlias(int userId, final String alias) {
        view.startRequestData();
        userController.submitIdAndString(userId, alias, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.setAlias(alias);
                    }
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.showToast(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

}
