/*
 * Presenter for inviting users onto seats: it lists room users or active users and sends seat
 * requests through the LiveController singleton. It holds selection state that the view sets:
 * target seat, selected user, keyword, room id, request type and live type. The request methods
 * read that state at call time: the keyword filters room-user requests, roomId goes into the
 * invite and requestType into the active-user request. The two paged lists are kept apart, and
 * each caches its last page (roomUserPage, activeUserPage). The load-more methods pass that page
 * back to the controller while current_page is below total_page. The room-user callback is built
 * once in the constructor; the active-user callback is rebuilt on each load.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.iview.IInvitedUpUserView;
import com.app.liveroomwidget.model.LiveRoomUserP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

public class InvitedUpUserPresenter extends BasePresenter {

    private IInvitedUpUserView view;

    private LiveController liveController;
    /*
       需要邀请麦位
      */
    private int targetSeat;
    /*
        用户列表中选中的用户
     */
    private UserSimpleP selectedUser;
    /*
        过滤关键字
     */
    private String keyword = "";
    /**
     * 房间id
     */
    private int roomId;
    /*
        缓存房间用户的下一页
     */
    private LiveRoomUserP roomUserPage;
    /*
        房间用户网络回调
     */
    private RequestDataCallback<LiveRoomUserP> roomUserCallback;
    /*
        请求类型
     */
    private int requestType;
    /*
        缓存当前页面
     */
    private ActiveUserP activeUserPage;
    /*
        活跃用户网络回调
     */
    private RequestDataCallback<ActiveUserP> activeUserCallback;
    /**
     * 房间类型（live_type）
     */
    private int liveType;

    public InvitedUpUserPresenter(IInvitedUpUserView view) {
        this.view = view;
        this.liveController = LiveController.getInstance2();
        // Must run before any loadRoomUsers call, since loadRoomUsers passes this field as is.
        initRoomUserCallback();
        // The selection starts as the controller's current user until the view calls
        // setSelectedUser.
        selectedUser = liveController.getCurrentUser();
    }

    public int getTargetSeat() {
        return targetSeat;
    }

    public void setTargetSeat(int targetSeat) {
        this.targetSeat = targetSeat;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public UserSimpleP getSelectedUser() {
        return selectedUser;
    }

    public void setSelectedUser(UserSimpleP selectedUser) {
        this.selectedUser = selectedUser;
    }

    private void initRoomUserCallback() {
        // Shared by every room-user request. Each accepted success replaces roomUserPage, so
        // loadMoreRoomUsers continues from the latest page.
        roomUserCallback = new RequestDataCallback<LiveRoomUserP>() {
            @Override
            public void dataCallback(LiveRoomUserP object) {
                onResult(object);
            }

            public void onResult(LiveRoomUserP liveRoomUserP) {
                if (checkCallbackData(liveRoomUserP, false)) {
                    if (liveRoomUserP.isErrorNone()) {
                        roomUserPage = liveRoomUserP;//缓存房间用户的页面
                        view.showUsers(liveRoomUserP);
                    } else if (!TextUtils.isEmpty(liveRoomUserP.getError_reason())) {
                        view.requestDataFail(liveRoomUserP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        };
    }


    @Override
    public IView getIView() {
        return view;
    }

    /**
     * 请求房间在线用户 过滤关键字使用
     */
    public void loadRoomUsers(LiveRoomUserP liveRoomUserP, int param) {
        // liveRoomUserP is the page to continue from (null from loadFirstRoomUsers), param is
        // forwarded unchanged, and keyword is read now, so setKeyword must come before a reload
        // for the filter to apply.
        liveController.getRoomUsers(liveRoomUserP, param, keyword, roomUserCallback);
    }

    /**
     * 请求房间在线用户 过滤关键字使用
     */
    public void loadFirstRoomUsers(int param) {
        loadRoomUsers(null, param);
    }

    public void loadMoreRoomUsers(int param) {
        if (null != roomUserPage) {
            // Example: page 1 of 3 requests the next page using the cached page; page 3 of 3 shows
            // the no-more toast and ends loading.
            if (roomUserPage.getCurrent_page() < roomUserPage.getTotal_page()) {
                loadRoomUsers(roomUserPage, param);
            } else {
                getIView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    public void inviteUserToSeat(final int seat, final int user_id) {
        // Sends the seat argument, not targetSeat, along with roomId, which stays 0 if setRoomId
        // was never called.
        liveController.inviteUpSeatV2Free(roomId, user_id, seat, new RequestDataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP object) {
                onResult(object);
            }

            // This callback neither starts nor ends the view's loading state.
            public void onResult(SimpleResultP simpleResultP) {
                if (checkCallbackData(simpleResultP, false)) {
                    if (null != simpleResultP) {
                        if (simpleResultP.isErrorNone()) {
                            if (simpleResultP.getUser_id() <= 0) {//结果中没有用户id时使用被邀请的用户id
                                simpleResultP.setUser_id(user_id);
                            }
                            view.onInviteResult(simpleResultP);
                        }
                        if (!TextUtils.isEmpty(simpleResultP.getError_reason())) {
                            view.requestDataFail(simpleResultP.getError_reason());
                        }
                    }
                }

            }
        });
    }

    public void fetchSeatInfo(final int seat, final int user_id) {
        // On success the view gets the seat info together with the seat and user id captured here,
        // through inviteToSeat.
        liveController.downSeatV2(seat, user_id, new RequestDataCallback<LiveSeatInfo>() {
            @Override
            public void dataCallback(LiveSeatInfo object) {
                onResult(object);
            }

            public void onResult(LiveSeatInfo liveSeatInfo) {
                if (checkCallbackData(liveSeatInfo, false)) {
                    if (null != liveSeatInfo) {
                        if (liveSeatInfo.isErrorNone()) {
                            view.inviteToSeat(liveSeatInfo, seat, user_id);
                        }
                        if (!TextUtils.isEmpty(liveSeatInfo.getError_reason())) {
                            view.requestDataFail(liveSeatInfo.getError_reason());
                        }
                    }
                }

            }
        });
    }

    public void loadActiveUsers(boolean isRefresh) {
        // A new callback replaces the field on every load.
        initActiveUserCallback();
        if (isRefresh) {
            // Refresh passes null instead of the cached page; the fixed 0 and empty string go with
            // requestType on both paths.
            liveController.updateActiveUserDetail(requestType, 0, "", null, activeUserCallback);
        } else {
            // Load-more needs a cached page with current_page below total_page (e.g. 2 of 4).
            // Otherwise the view gets the bottom-reached message as a failure and loading ends.
            if (null != activeUserPage && activeUserPage.getCurrent_page() < activeUserPage.getTotal_page()) {
                liveController.updateActiveUserDetail(requestType, 0, "", activeUserPage, activeUserCallback);
            } else {
                view.requestDataFail("已经到底啦!");
                view.requestDataFinish();
            }
        }

    }

    private void initActiveUserCallback() {
        activeUserCallback = new RequestDataCallback<ActiveUserP>() {
            @Override
            public void dataCallback(ActiveUserP object) {
                onResult(object);
            }

            public void onResult(ActiveUserP activeUserP) {
                if (checkCallbackData(activeUserP, false)) {
                    if (activeUserP.isErrorNone()) {
                        // Cached even when empty, so the next load-more reads this page's
                        // counters.
                        activeUserPage = activeUserP;
                        // size() is called directly on getUsers(), so a successful result is
                        // expected to carry a list; an empty one shows the empty view.
                        if (activeUserP.getUsers().size() == 0) {
                            view.showEmptyView();
                        } else {
                            view.showUserList(activeUserP.getUsers());
                        }
                    }
                }
                view.requestDataFinish();
            }
        };
    }

    /**
     * Read by loadActiveUsers at request time, so set it before loading.
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }
}
