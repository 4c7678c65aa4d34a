/*
 * Requests couple data through requestMyCouple and shows it on an ILoverFragmentView, or calls
 * showPrompt when the reply reports an error. The loading state opened by startRequestData is
 * closed in every callback path.
 */
package chat.presenter;

import chat.iview.ILoverFragmentView;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.bean.MyCoupleP;
import com.app.presenter.Presenter;

public class LoverFragmentPresenter extends Presenter {

    private IUserController userController;
    private ILoverFragmentView view;

    @Override
    public IView getIView() {
        return getView();
    }

    public LoverFragmentPresenter(ILoverFragmentView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public ILoverFragmentView getView() {
        return this.view;
    }

    public void loadCouple() {
        getView().startRequestData();
        userController.requestMyCouple(new RequestDataCallback<MyCoupleP>() {
            @Override
            public void dataCallback(MyCoupleP myCoupleP) {
                handleCouple(myCoupleP);
            }

            public void handleCouple(MyCoupleP myCoupleP) {
                // A reply rejected by checkCallbackData shows neither the couple nor the prompt
                // and only closes the loading state.
                if (checkCallbackData(myCoupleP, false)) {
                    if (myCoupleP.isErrorNone()) {
                        getView().showCouple(myCoupleP);
                    } else {
                        getView().showPrompt();
                    }
                }
                getView().requestDataFinish();
            }
        });
    }
}
