/*
 * Presenter that loads paged active-user and friend lists and sends a few user actions through the
 * LiveController singleton, reporting each result to an IActiveUserView. Each request passes an
 * anonymous RequestDataCallback whose dataCallback forwards to a local onResult. onResult checks
 * the result with checkCallbackData, sends a success to a view method, and otherwise passes a
 * non-empty error_reason to requestDataFail. Paging keeps the last page object: activeUsers for
 * active users and friendList for friends. loadMore and loadMoreFriends compare that page's
 * current_page with total_page and hand the cached page back to the controller to get the next
 * one.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.iview.IActiveUserView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;
import com.app.utils.BaseUtils;

public class ActiveUserPresenter extends BasePresenter {

    private IActiveUserView view;
    private LiveController liveController;
    /**
     * Last active-user page the presenter knows of. It is filled only by setActiveUsers or by a
     * successful loadNextPage, not by loadActiveUsers, so the view must hand in the first page
     * before loadMore can continue.
     */
    private ActiveUserP activeUsers;
    /**
     * Last friend page received; loadMoreFriends passes it back to saveFriend to continue from it.
     */
    private FriendP friendList;

    @Override
    public IView getIView() {
        return getView();
    }

    public void setActiveUsers(ActiveUserP activeUsers) {
        this.activeUsers = activeUsers;
    }

    public ActiveUserPresenter(IActiveUserView view) {
        this.view = view;
        // Controller instance obtained once; every request of this presenter goes through it.
        this.liveController = LiveController.getInstance2();
    }

    /**
     * 加载活跃用户
     */

    public void loadActiveUsers() {
        // The first page is only shown here, not stored in activeUsers.
        liveController.requestActiveUsers(new RequestDataCallback<ActiveUserP>() {
            @Override
            public void dataCallback(ActiveUserP object) {
                onResult(object);
            }

            public void onResult(ActiveUserP activeUserP) {
                if (checkCallbackData(activeUserP, false)) {
                    if (activeUserP.isErrorNone()) {
                        getView().showActiveUser(activeUserP);
                    } else if (!TextUtils.isEmpty(activeUserP.getError_reason())) {
                        getView().requestDataFail(activeUserP.getError_reason());
                    }
                }
                // Runs for every callback, accepted or not, so the view can leave its loading
                // state.
                getView().requestDataFinish();
            }
        });
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // The cached page is passed so the controller can continue after it.
        liveController.saveActiveUser(activeUsers, new RequestDataCallback<ActiveUserP>() {
            @Override
            public void dataCallback(ActiveUserP object) {
                onResult(object);
            }

            public void onResult(ActiveUserP activeUserP) {
                if (checkCallbackData(activeUserP, false)) {
                    if (activeUserP.isErrorNone()) {
                        activeUsers = activeUserP;//缓存下一页对象
                        getView().showActiveUser(activeUserP);
                    } else if (!TextUtils.isEmpty(activeUserP.getError_reason())) {
                        getView().requestDataFail(activeUserP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        if(null!=activeUsers){
            // Example: current_page 2 of total_page 5 requests the next page; at 5 of 5 the view
            // gets the no-more toast and loading just ends.
            if (activeUsers.getCurrent_page()<activeUsers.getTotal_page()){
                loadNextPage();
            }else{
                getView().showToast(R.string.txt_no_more);
                getView().requestDataFinish();
            }
        }else{
            // With no page cached there is nothing to continue from, so only the loading state is
            // ended.
            getView().requestDataFinish();
        }
    }

    /**
     * 发送招呼
     */
    public void sendGreeting(String content) {
        // Paired with the requestDataFinish at the end of the callback.
        getView().startRequestData();
        liveController.submitByName(content, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        getView().onGeneralResult(generalResultP);
                    } else if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        getView().requestDataFail(generalResultP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    /**
     * 对用户执行操作，成功后把列表位置交给视图
     *
     * @param targetId 目标用户id
     * @param position 列表中的位置
     */
    public void performUserAction(final int targetId, final int position) {
        getView().startRequestData();
        // Success and error_reason are checked independently here, so a successful result that
        // also carries a reason triggers both showUserCount and requestDataFail.
        liveController.clearNotificationById(targetId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        // Hands back the list position captured when the action was started.
                        getView().showUserCount(position);
                    }
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        getView().requestDataFail(generalResultP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });

    }

    /**
     * 发送用户操作
     */
    public void sendUserOperation(int guardParam, int guardUserId) {
        getView().startRequestData();
        // guardParam and guardUserId go to hidePair unchanged; the same independent success and
        // error checks as performUserAction apply.
        liveController.hidePair(guardParam, guardUserId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        getView().showEmptyView();
                    }
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        getView().requestDataFail(generalResultP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });

    }

    public IActiveUserView getView() {
        return view;
    }

    public void loadFriends() {
        // Starts with no previous page; loadMoreFriends uses the same path with the cached page.
        loadFriendPage(null);
    }


    private void loadFriendPage(FriendP page) {
        liveController.saveFriend(page, 0, new RequestDataCallback<FriendP>() {
            @Override
            public void dataCallback(FriendP object) {
                onResult(object);
            }

            public void onResult(FriendP friendP) {
                if (checkCallbackData(friendP, false)) {
                    if (friendP.isErrorNone()) {
                        // Cached even when the list is empty, so loadMoreFriends can still read
                        // its page counters.
                        friendList = friendP;
                        if (BaseUtils.isEmpty(friendP.getUsers())) {
                            view.hideEmptyView();
                        } else {
                            view.showActiveUserList(friendP.getUsers());
                        }
                    }
                    // This requestDataFinish sits inside the accepted branch, so it runs only when
                    // checkCallbackData accepts the result.
                    view.requestDataFinish();
                }
            }

        });
    }

    public void loadMoreFriends(){
        // Continues only while a page is cached and current_page is below total_page, e.g. 1 of 2;
        // otherwise it just ends loading, with no toast.
        if(null!=friendList&&friendList.getCurrent_page()<friendList.getTotal_page()){
            loadFriendPage(friendList);
        }else{
            view.requestDataFinish();
        }
    }

}
