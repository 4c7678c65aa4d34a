/*
 * Loads the friend list page by page and invites friends into a group through UserControllerImpl
 * for an IFriendView. friendList holds the last page and acts as the cursor. refreshFriends clears
 * it and sets refreshing before loading, and loadMoreFriends clears refreshing and loads only
 * while pages remain. refreshing decides whether an empty page clears the list, and category is
 * sent with each invite.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IFriendView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

import demo.tuboshu.com.chatlib.R;

public class FriendPresenter extends BasePresenter {
    /**
     * Set through setCategory and sent with each invite; stays 0 if never set.
     */
    private int category;//类型
    private IFriendView view;
    private FriendP friendList;
    /**
     * Only stored and returned for the view; no method here reads it.
     */
    private boolean loadMore;
    private boolean refreshing = false;

    public void setCategory(int category) {
        this.category = category;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean getLoadMore() {
        return this.loadMore;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public FriendPresenter(IFriendView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return view;
    }

    private UserControllerImpl userController;

    public void loadFriends() {
        // Passes the current cursor, which is null on refresh; unlike the invite request, this one
        // does not call startRequestData.
        userController.saveFriend(friendList, 0, new RequestDataCallback<FriendP>() {
            @Override
            public void dataCallback(FriendP object) {
                onFriend(object);
            }

            public void onFriend(FriendP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        friendList = p;
                        // An empty page clears the list only during a refresh; an empty page
                        // during load-more leaves the shown list as it is.
                        if (p != null && p.getUsers() != null && p.getUsers().size() > 0) {
                            view.showFriend(p);
                        } else if (refreshing) {
                            view.clearFriendList();
                        }
                    } else {
                        if (!TextUtils.isEmpty(p.getError_reason())) {
                            view.requestDataFail(p.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    //邀请好友入群
    public void updateFriendStatus(int pairId, final int count) {
        view.startRequestData();
        userController.inviteToGroup(category, pairId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showFriendCount(count);
                    }
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void refreshFriends() {
        refreshing = true;
        friendList = null;
        loadFriends();
    }

    /**
     * 加载下一页数据
     */
    public void loadMoreFriends() {
        refreshing = false;
        if (friendList != null) {
            // Example: current_page 2 of 3 loads the next page; 3 of 3 shows the no-more toast and
            // ends the request without loading.
            if (friendList.getCurrent_page() < friendList.getTotal_page()) {
                loadFriends();
            } else {
                getIView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            // With no cursor yet there is nothing to append, so the request ends at once.
            view.requestDataFinish();
        }
    }
}
