/*
 * Fetches one UserSimpleP from the user controller and hands it to an ISearchView, marking the
 * start with startRequestData and the end with requestDataFinish. Unlike the paged search
 * presenters it keeps no query or page state, so each loadSearchData call is one independent
 * request.
 */
package other.meeting.search.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

import other.meeting.search.iview.ISearchView;

public class SearchPresenter extends BasePresenter {
    ISearchView view ;

    private UserControllerImpl userController ;

    public SearchPresenter(ISearchView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance() ;
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void loadSearchData(){
        getIView().startRequestData();
        userController.requestUserSimple(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP result) {
                handleSimpleResult(result);
            }

            private void handleSimpleResult(UserSimpleP p) {
                // requestDataFinish below runs on every path, so the loading state ends even for a
                // rejected reply or an empty error reason.
                if (checkCallbackData(p,false)){
                    if (p.isErrorNone()){
                        view.showSearchData(p);
                    }else {
                        if (!TextUtils.isEmpty(p.getError_reason())){
                            getIView().requestDataFail(p.getError_reason());
                        }
                    }
                }
                getIView().requestDataFinish();
            }
        });
    }
}
