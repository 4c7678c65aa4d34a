/*
 * Fetches paged user lists for one group and sends per-user requests, reporting each outcome to an
 * IGroupManageView. The caller sets the group id and keyword before loading. loadUsers passes
 * them, with the last page received (held in activeUser), to updateActiveUserDetail, and each
 * successful reply replaces activeUser so the next call continues from it. reload clears that page
 * state first, while loadMore requests another page only when the stored current page is below the
 * total. Every callback ends in requestDataFinish, whether the reply succeeded, carried an error
 * or was rejected by checkCallbackData.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IGroupManageView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

import demo.tuboshu.com.chatlib.R;

public class GroupManagePresenter extends BasePresenter {

    private IGroupManageView view;
    private UserControllerImpl userController;
    /**
     * Last successful page from loadUsers. Null means the next load starts from the beginning, as
     * it does right after reload.
     */
    private ActiveUserP activeUser;
    private int groupId;
    private String keyword;

    public void setKeyword(String key) {
        this.keyword = key;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setGroupId(int id) {
        this.groupId = id;
    }

    public void setActiveUser(ActiveUserP activeUser) {
        this.activeUser = activeUser;
    }

    public GroupManagePresenter(IGroupManageView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    public void loadUsers() {
        // The literal 1 is sent with the group id and keyword. GroupMemberPresenter's loader
        // passes 0 in the same position.
        this.userController.updateActiveUserDetail(groupId, 1, keyword, activeUser, new RequestDataCallback<ActiveUserP>() {
            @Override
            public void dataCallback(ActiveUserP activeUserP) {
                handleUsers(activeUserP);
            }

            public void handleUsers(ActiveUserP activeUserP) {
                // A reply rejected by checkCallbackData skips both view updates but still reaches
                // requestDataFinish. An error reply with an empty reason shows nothing to the
                // user.
                if (checkCallbackData(activeUserP, false)) {
                    if (activeUserP.isErrorNone()) {
                        // Storing the reply lets loadMore compare its page counters and lets the
                        // next loadUsers continue from this page.
                        setActiveUser(activeUserP);
                        view.showManageUser(activeUserP);
                    } else if (!TextUtils.isEmpty(activeUserP.getError_reason())) {
                        view.requestDataFail(activeUserP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void loadGroupUsers() {
        // Unlike loadUsers, this sends neither the keyword nor a previous page and does not store
        // the reply, so it leaves loadMore's paging state untouched.
        this.userController.requestActiveUserById(groupId, new RequestDataCallback<ActiveUserP>() {
            @Override
            public void dataCallback(ActiveUserP activeUserP) {
                handleGroupUsers(activeUserP);
            }

            public void handleGroupUsers(ActiveUserP activeUserP) {
                if (checkCallbackData(activeUserP, false)) {
                    if (activeUserP.isErrorNone()) {
                        view.showManageUser(activeUserP);
                    } else if (!TextUtils.isEmpty(activeUserP.getError_reason())) {
                        view.requestDataFail(activeUserP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void addAdmin(final UserSimpleP userSimpleP) {
        // startRequestData opens the loading state that requestDataFinish closes in the callback.
        // userSimpleP is final so the callback can hand the same object to showUserManaged.
        this.view.startRequestData();
        // Sends blockPair with the group id and the chosen user's id.
        this.userController.blockPair(groupId, userSimpleP.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleAdminAdded(generalResultP);
            }

            public void handleAdminAdded(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        view.showUserManaged(userSimpleP);
                    }
                    // This is a separate if, not an else, so a success reply that also carries an
                    // error reason both updates the user and reports the reason.
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void removeAdmin(final UserSimpleP userSimpleP) {
        this.view.startRequestData();
        // Sends removePair with the group id and user id. On success the same user object is
        // passed to showUserRemoved.
        this.userController.removePair(groupId, userSimpleP.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleAdminRemoved(generalResultP);
            }

            public void handleAdminRemoved(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        view.showUserRemoved(userSimpleP);
                    }
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void reload() {
        // Dropping the stored page makes loadUsers request from the start rather than continuing.
        this.activeUser = null;
        loadUsers();
    }

    public void loadMore() {
        if (this.activeUser != null) {
            // Example: with current page 2 of 3, another page is requested. With 3 of 3, the
            // no-more toast is shown instead.
            if (this.activeUser.getCurrent_page() < this.activeUser.getTotal_page()) {
                loadUsers();
            } else {
                getIView().showToast(R.string.txt_no_more);
                getIView().requestDataFinish();
            }
        } else {
            // No page has arrived yet, so only the loading state is closed.
            getIView().requestDataFinish();
        }
    }

    @Override
    public IView getIView() {
        return view;
    }
}
