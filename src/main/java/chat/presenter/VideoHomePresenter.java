/*
 * Loads one user's profile by id for a video home screen and sends chat messages through the chat
 * controller, passing results to the view. setUserId must be called before loadUserInfo, since the
 * id stays 0 until then.
 */
package chat.presenter;

import chat.controller.ChatController;
import chat.iview.IVideoHomeView;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.listener.SendMessageListener;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

public class VideoHomePresenter extends BasePresenter {
    private IVideoHomeView view;
    private IUserController userController;
    /**
     * Id of the profile to load; 0 until setUserId runs.
     */
    private int userId;

    @Override
    public IView getBaseView() {
        return getView();
    }

    public void setUserId(int userId) {
        this.userId = userId;

    }

    public VideoHomePresenter(IVideoHomeView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public void loadUserInfo() {
        view.startRequestData();
        userController.requestUserSimpleById(userId, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleUserInfo((UserSimpleP) object);
            }

            public void handleUserInfo(UserSimpleP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showUserInfo(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
                // Reached after success, an error or a failed check, so each start in loadUserInfo
                // is paired with a finish.
                view.requestDataFinish();
            }
        });
    }

    public IVideoHomeView getView() {
        return view;
    }

    public void sendMessage(SendMessageP sendMessageP) {
        // Only successful sends are forwarded to the view; the failure callback does nothing.
        ChatController.getInstance().sendMessage2(sendMessageP, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP sendMessageP, ReportMessageP p) {
                getView().onMessageSent(sendMessageP, p);
            }

            @Override
            public void onSendFailure(SendMessageP sendMessageP, ReportMessageP p) {

            }
        });
    }
}
