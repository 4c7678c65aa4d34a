/*
 * Loads paged lists for two screens: users who visited the current user, and follow lists whose
 * direction is picked by mode. Each list keeps the last response it received (visitUser or follow)
 * and passes it back to the controller on the next request. Refresh clears that response to null,
 * and load-more requests again only while current_page is below total_page. The refreshing flag,
 * set by refresh and cleared by load-more, decides whether an empty page shows the empty state.
 * Every load path ends with requestDataFinish on the view, including the paths that send no
 * request.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IWatchAndMeView;

public class WatchMePresenter extends BasePresenter {
    private IWatchAndMeView view;
    private UserControllerImpl userController;
    /**
     * In refreshFollow and loadMoreFollow, 0 loads the following list and any other value loads
     * followers. loadVisitors passes it to the controller unchanged.
     */
    private int mode;
    private int listType;
    /**
     * True only between a refresh call and the next load-more call. The callbacks read it when a
     * page comes back empty.
     */
    private boolean refreshing = false;//是否在刷新第一页
    /**
     * Last successful visitor response. Its current_page and total_page decide whether
     * loadMoreVisitors sends another request.
     */
    private VisitUserP visitUser;
    /**
     * Shared by the follower and following requests. refreshFollow clears it before either one is
     * loaded.
     */
    private FollowP follow;


    @Override
    public IView getIView() {
        return getWatchView();
    }

    public WatchMePresenter(IWatchAndMeView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置列表类型
     * @param listType
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    //--------------------访客------------------------------------

    /**
     * 加载访客列表
     */
    public void loadVisitors(){
        userController.getVisitUsers(mode,visitUser, new RequestDataCallback<VisitUserP>() {
            @Override
            public void dataCallback(VisitUserP obj) {
                handleVisitors(obj);
            }
            public void handleVisitors(VisitUserP visitUser){
                if(checkCallbackData(visitUser,false)){
                    if(visitUser.isErrorNone()){
                        // Saved before the empty check, so an empty page still updates the paging
                        // state that load-more reads.
                        WatchMePresenter.this.visitUser = visitUser;
                        if(visitUser != null && visitUser.getUsers() != null
                                &&visitUser.getUsers().size() > 0 ){
                            view.showVisitUsers(visitUser);
                        }else{
                            // On load-more, an empty page leaves the list already shown untouched.
                            // Only a refresh switches to the empty view.
                            if(refreshing){
                                view.showEmpty();
                            }
                        }
                    }else{
                        if (!TextUtils.isEmpty(visitUser.getError_reason())) {
                            view.requestDataFail(visitUser.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 刷新访客列表
     */
    public void refreshVisitors(){
        refreshing = true;
        // Clearing the saved response makes the next request carry no previous paging state.
        visitUser = null;
        loadVisitors();
    }

    public void loadMoreVisitors(){
        refreshing = false;
        if( visitUser != null){
            // For example, current_page 2 of total_page 3 loads again, while 3 of 3 shows the
            // no-more toast instead.
            if(visitUser.getCurrent_page()<visitUser.getTotal_page()){
                loadVisitors();
            }else{
                getWatchView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        }else{
            // With no saved response yet there is nothing to page from, so only the loading state
            // is ended.
            view.requestDataFinish();
        }
    }

    //---------------------关注有关----------------------------------

    /**
     * 加载粉丝
     */
    public void loadFollowers(){
        userController.getFollowers(follow, new RequestDataCallback<FollowP>() {
            @Override
            public void dataCallback(FollowP obj) {
                handleFollow(obj);
            }
            public void handleFollow(FollowP followP){
                if(checkCallbackData(followP,false)){
                    if(followP.isErrorNone()){
                        WatchMePresenter.this.follow = followP;
                        if(followP != null && followP.getUsers() != null
                                &&followP.getUsers().size() > 0 ){
                            view.showFollowUsers(followP);
                        }else{
                            if(refreshing){
                                view.showEmpty();
                            }
                        }
                    }else{
                        if (!TextUtils.isEmpty(followP.getError_reason())) {
                            view.requestDataFail(followP.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 加载关注
     */
    public void loadFollowing(){
        // Handles the response exactly as loadFollowers does, and writes into the same follow
        // field.
        userController.getFollowings(follow, new RequestDataCallback<FollowP>() {
            @Override
            public void dataCallback(FollowP obj) {
                handleFollow(obj);
            }
            public void handleFollow(FollowP followP){
                if(checkCallbackData(followP,false)){
                    if(followP.isErrorNone()){
                        WatchMePresenter.this.follow = followP;
                        if(followP != null && followP.getUsers() != null
                                &&followP.getUsers().size() > 0 ){
                            view.showFollowUsers(followP);
                        }else{
                            if(refreshing){
                                view.showEmpty();
                            }
                        }
                    }else{
                        if (!TextUtils.isEmpty(followP.getError_reason())) {
                            view.requestDataFail(followP.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 刷新关注
     */
    public void refreshFollow(){
        refreshing = true;
        follow = null;
        // Direction follows mode: 0 loads followings, anything else loads followers.
        if (mode == 0) {
            loadFollowing();
        } else {
            loadFollowers();
        }
    }

    /**
     * 加载更多关注
     */
    public void loadMoreFollow(){
        refreshing = false;
        if( follow != null) {
            if (follow.getCurrent_page() < follow.getTotal_page()) {
                if (mode == 0) {
                    loadFollowing();
                } else {
                    loadFollowers();
                }
            } else {
                getWatchView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        }else{
            view.requestDataFinish();
        }
    }

    public IWatchAndMeView getWatchView() {
        return view;
    }
}
