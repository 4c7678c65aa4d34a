/*
 * Presenter that loads the guard ranking for one user through UserControllerImpl and hands it to
 * an IGuardRankingView. loadGuardRanking starts the view's loading state and shows the GuardsP on
 * success, or shows a non-empty error reason as a toast. It ends loading on every callback.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.iview.IGuardRankingView;
import com.app.model.protocol.GuardsP;
import com.app.presenter.BasePresenter;

public class GuardRankingPresenter extends BasePresenter {
    private IGuardRankingView view;
    private UserControllerImpl userController;

    public GuardRankingPresenter(IGuardRankingView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    /**
     * 加载守护榜
     */
    public void loadGuardRanking(int user_id) {
        view.startRequestData();
        // The fixed "guard_me" string goes with the user id on every ranking request.
        userController.requestGuards(user_id,"guard_me",new RequestDataCallback<GuardsP>() {
            @Override
            public void dataCallback(GuardsP object) {
                onResult(object);
            }

            public void onResult(GuardsP guardsP) {
                if (checkCallbackData(guardsP,false)){
                    if (guardsP.isErrorNone()){
                        view.showGuardRanking(guardsP);
                    }else if (!TextUtils.isEmpty(guardsP.getError_reason())){
                        view.showToast(guardsP.getError_reason());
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
}
