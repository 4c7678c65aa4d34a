/*
 * Pages through user search results for an IConditionalSearchView using a UserSearchP that the
 * constructor creates empty and the view can replace through setSearch. loadFirstPage and
 * loadNextPage set the page and page size on that query and send it through the user controller.
 * Each successful reply writes its current and total page back into the same object, which is what
 * loadNextPage compares. Server errors with a reason are passed to the view, failed requests go to
 * the view's handleProtocol, and requestDataFinish closes each reply or paging check.
 */
package other.meeting.search.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSearchP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.meeting.search.iview.IConditionalSearchView;

public class ConditionalSearchPresenter extends BasePresenter {

    private IConditionalSearchView view ;
    private IUserController userController ;
    private UserSearchP search ;
    public ConditionalSearchPresenter(IConditionalSearchView view){
        this.view = view ;
        this.userController = UserControllerImpl.getInstance();
        // Created here so the loaders can run before any setSearch call; loadNextPage checks for a
        // null query but loadFirstPage does not, so any replacement should be non-null.
        this.search = new UserSearchP() ;
    }

    @Override
    public IView getIView() {
        return getConditionalView();
    }

    public IConditionalSearchView getConditionalView(){
        return view ;
    }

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
                // A reply rejected by checkCallbackData skips both branches but still reaches
                // requestDataFinish below.
                if (checkCallbackData(p,false)){
                    if (p.isErrorNone()){
                        search.setCurrent_page(p.getCurrent_page());
                        search.setTotal_page(p.getTotal_page());
                        view.showSearchResult(p);
                    }else {
                        // An error without reason text produces no message, only the finish call.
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
            // The query's own current page plus one becomes the next page, e.g. page 3 of 4 asks
            // for page 4.
            if (search.getCurrent_page()<search.getTotal_page()){
                search.setPage(search.getCurrent_page()+1);
                search.setPer_page(10);
                requestSearch();
            }else {
                getConditionalView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        }else {
            view.requestDataFinish();
        }
    }

    /**
     * Request failures are routed to the view's handleProtocol.
     */
    @Override
    public void onRequestFailed(BaseProtocol response) {
        getConditionalView().handleProtocol(response);
    }
}
