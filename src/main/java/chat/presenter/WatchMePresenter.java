/*
 * Pages through two user lists for one screen, visitors and follows, and pushes each page to the
 * view. Each list keeps its last loaded page: refresh clears it and sets refreshing, load-more
 * keeps it and clears refreshing, and the controller is given that page to decide what to fetch.
 * mode picks followers (0) or following (any other value) and is also passed with visitor
 * requests. An empty page shows the empty state only during a refresh, so loading more never
 * blanks a list already on screen.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IWatchAndMeView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.BasePresenter;

import demo.tuboshu.com.chatlib.R;

public class WatchMePresenter extends BasePresenter {
    private IWatchAndMeView view;
    private UserControllerImpl userController;
    /**
     * Last visitor page received; null before the first load and after refreshVisitors.
     */
    private VisitUserP visitUserPage;
    /**
     * Last follow page, shared by followers and following; refreshFollow clears it before loading
     * either.
     */
    private FollowP followPage;
    private int index;
    private int mode;
    /**
     * True while the current load is a refresh; load-more sets it false.
     */
    private boolean refreshing = false;

    @Override
    public IView getBaseView() {
        return getView();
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

    public void setIndex(int index) {
        this.index = index;
    }
    public void loadVisitors() {
        userController.updateVisitUser(mode, visitUserPage, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleVisitors((VisitUserP) obj);
            }

            public void handleVisitors(VisitUserP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        visitUserPage = p;
                        // The page is stored even when it has no users, so later load-more calls
                        // compare against it.
                        if (null != p && null != p.getUsers() && p.getUsers().size() > 0) {
                            view.showVisitUsers(p);
                        } else {
                            if (refreshing) {
                                view.showEmpty();
                            }
                        }
                    } else if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                // Reached on every reply so the loading state always ends.
                view.requestDataFinish();
            }
        });
    }

    public void refreshVisitors() {
        refreshing = true;
        visitUserPage = null;
        loadVisitors();
    }

    public void loadMoreVisitors() {
        refreshing = false;
        // No page yet means nothing to continue from, so only the loading state is ended.
        if (null != visitUserPage) {
            // For example, page 2 of 5 loads the next page, while 5 of 5 shows the no-more toast.
            if (visitUserPage.getCurrent_page() < visitUserPage.getTotal_page()) {
                loadVisitors();
            } else {
                getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }


    public void loadFollowing() {
        userController.saveFollow(followPage, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleFollow((FollowP) obj);
            }

            public void handleFollow(FollowP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        followPage = p;
                        if (null != p && null != p.getUsers() && p.getUsers().size() > 0) {
                            view.showFollowUsers(p);
                        } else {
                            if (refreshing) {
                                view.showEmpty();
                            }
                        }
                    } else if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void loadFollowers() {
        // Followers use refreshFollow and following uses saveFollow; both share followPage and the
        // same reply handling.
        userController.refreshFollow(followPage, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleFollow((FollowP) obj);
            }

            public void handleFollow(FollowP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        followPage = p;
                        if (null != p && null != p.getUsers() && p.getUsers().size() > 0) {
                            view.showFollowUsers(p);
                        } else {
                            if (refreshing) {
                                view.showEmpty();
                            }
                        }
                    } else if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void refreshFollow() {
        refreshing = true;
        followPage = null;
        // mode 0 reloads followers; any other value reloads following.
        if (mode == 0) {
            loadFollowers();
        } else {
            loadFollowing();
        }
    }

    public void loadMoreFollow() {
        refreshing = false;
        if (null != followPage) {
            // Same page test as for visitors: a current page below the total means there is more
            // to load.
            if (followPage.getCurrent_page() < followPage.getTotal_page()) {
                if (mode == 0) {
                    loadFollowers();
                } else {
                    loadFollowing();
                }
            } else {
                getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }


    public IWatchAndMeView getView() {
        return view;
    }

}
