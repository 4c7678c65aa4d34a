/*
 * Lists users page by page and sends invites to a group for an IInviteGroupSingleView. loadUsers
 * hands the last stored page to saveActiveUser and keeps each successful reply in activeUser.
 * loadMore checks that page against the total count, and reload clears it. inviteUser uses the
 * group id set by setGroupId plus the chosen user id, and on success passes the caller-supplied
 * inviteCount back to the view unchanged.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IInviteGroupSingleView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

import demo.tuboshu.com.chatlib.R;

public class InviteGroupSinglePresenter extends BasePresenter {

    private IInviteGroupSingleView view;
    private UserControllerImpl userController;
    /**
     * Last successful user page. Null means the next loadUsers starts from the first page.
     */
    private ActiveUserP activeUser;
    private int groupId;

    @Override
    public IView getIView() {
        return getView();
    }

    public void setGroupId(int id) {
        this.groupId = id;
    }

    public InviteGroupSinglePresenter(IInviteGroupSingleView inviteGroupSingleView) {
        this.view = inviteGroupSingleView;
        this.userController = UserControllerImpl.getInstance();
    }

    public void loadUsers() {
        // Only the stored page is sent. Neither the group id nor any keyword takes part in this
        // listing request.
        this.userController.saveActiveUser(activeUser, new RequestDataCallback<ActiveUserP>() {
            @Override
            public void dataCallback(ActiveUserP activeUserP) {
                handleUsers(activeUserP);
            }

            public void handleUsers(ActiveUserP activeUserP) {
                if (checkCallbackData(activeUserP, false)) {
                    if (activeUserP.isErrorNone()) {
                        // Kept so loadMore can compare current and total pages and the next
                        // request can continue from here.
                        activeUser = activeUserP;
                        getView().showInviteUser(activeUserP);
                    } else if (!TextUtils.isEmpty(activeUserP.getError_reason())) {
                        getView().requestDataFail(activeUserP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    public void reload() {
        activeUser = null;
        loadUsers();
    }

    public void loadMore() {
        if (activeUser != null) {
            // Example: if the stored reply says page 2 of 2, nothing is requested and the no-more
            // toast appears.
            if (activeUser.getCurrent_page() < activeUser.getTotal_page()) {
                loadUsers();
            } else {
                getView().showToast(R.string.txt_no_more);
                getView().requestDataFinish();
            }
        } else {
            getView().requestDataFinish();
        }
    }

    /**
     * inviteCount is not computed here. It is final so the callback can forward it to
     * showInviteCount once the request succeeds.
     */
    public void inviteUser(int id, final int inviteCount) {
        this.view.startRequestData();
        // Sends inviteToGroup with the group id set earlier and the given user id. If setGroupId
        // was never called, the field's default of 0 is sent.
        this.userController.inviteToGroup(groupId, id, new RequestDataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleInviteResult(generalResultP);
            }

            public void handleInviteResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        view.showInviteCount(inviteCount);
                    }
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public IInviteGroupSingleView getView() {
        return this.view;
    }
}
