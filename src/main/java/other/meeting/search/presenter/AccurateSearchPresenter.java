/*
 * Runs a paged user search for an IAccurateSearchView, keeping one UserSearchP as both the request
 * sent to the user controller and the record of where paging stands. The query must be supplied
 * through setSearch before loadFirstPage, since the field starts out null. Each successful reply
 * copies its current and total page back into that query, and loadNextPage reads them to decide
 * whether another page exists, so the two loaders share the query's state. The view's
 * requestDataFinish is called after each reply and after each paging check that sends no request.
 */
package other.meeting.search.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSearchP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.meeting.search.iview.IAccurateSearchView;

public class AccurateSearchPresenter extends BasePresenter {
    private IUserController userController ;
    private IAccurateSearchView view ;
    public AccurateSearchPresenter(IAccurateSearchView view){
        this.view = view ;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return view;
    }

    /**
     * Starts null; loadFirstPage and requestSearch use it without a check, so setSearch has to
     * come first.
     */
    private UserSearchP search ;


    public UserSearchP getSearch() {
        return search;
    }

    public void setSearch(UserSearchP search) {
        this.search = search;
    }

    public void requestSearch(){
        userController.searchUsers(search, new RequestDataCallback<UserSearchP>() {
            @Override
            public void dataCallback(UserSearchP result) {
                handleSearchResult(result);
            }

            private void handleSearchResult(UserSearchP p) {
                // requestDataFinish runs on every path, including when checkCallbackData rejects the
                // reply or the error has no reason text.
                if (checkCallbackData(p,false)){
                    if (p.isErrorNone()){
                        // Storing the server's page numbers in the query is what lets loadNextPage
                        // pick the following page.
                        search.setCurrent_page(p.getCurrent_page());
                        search.setTotal_page(p.getTotal_page());
                        view.showSearchResult(p);
                    }else {
                        if (!TextUtils.isEmpty(p.getError_reason())){
                            view.requestDataFail(p.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void loadFirstPage(){
        search.setPage(1);
        search.setPer_page(10);
        requestSearch();
    }


    public void loadNextPage(){
        if (search != null){
            // Example: current page 2 of 5 requests page 3 with 10 per page; page 5 of 5 shows the
            // no-more toast instead.
            if (search.getCurrent_page()<search.getTotal_page()){
                search.setPage(search.getCurrent_page()+1);
                search.setPer_page(10);
                requestSearch();
            }else {
                getIView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        }else {
            // With no query set there is nothing to page, so the loading state is just ended.
            view.requestDataFinish();
        }
    }
}
