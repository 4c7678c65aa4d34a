/*
 * Loads a group's member list page by page and sends a per-user request, reporting the outcomes to
 * an IGroupMemberView. loadMembers sends the group id, keyword and last stored page to
 * updateActiveUserDetail. It keeps each successful reply in activeUser, which loadMore reads to
 * decide whether another page exists and which reload resets to null. addMember wraps its request
 * between startRequestData and requestDataFinish.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IGroupMemberView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

import demo.tuboshu.com.chatlib.R;

public class GroupMemberPresenter extends BasePresenter {

    private IGroupMemberView view;
    private UserControllerImpl userController;
    /**
     * Last successful page from loadMembers. Null means the next request starts from the first
     * page.
     */
    private ActiveUserP activeUser;
    private int groupId;
    private String keyword;

    public void setKeyword(String key) {
        this.keyword = key;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setGroupId(int id) {
        this.groupId = id;
    }

    public void setActiveUser(ActiveUserP activeUser) {
        this.activeUser = activeUser;
    }

    public GroupMemberPresenter(IGroupMemberView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    public void loadMembers() {
        // Passes 0 where GroupManagePresenter's loader passes 1. Everything else mirrors that
        // loader.
        this.userController.updateActiveUserDetail(groupId, 0, keyword, activeUser, new RequestDataCallback<ActiveUserP>() {
            @Override
            public void dataCallback(ActiveUserP activeUserP) {
                handleMembers(activeUserP);
            }

            public void handleMembers(ActiveUserP activeUserP) {
                if (checkCallbackData(activeUserP, false)) {
                    if (activeUserP.isErrorNone()) {
                        setActiveUser(activeUserP);
                        view.showActiveMember(activeUserP);
                    }
                    // This is a separate if rather than an else, so a reply can both update the
                    // member list and report an error reason.
                    if (!TextUtils.isEmpty(activeUserP.getError_reason())) {
                        view.requestDataFail(activeUserP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void addMember(final UserSimpleP userSimpleP) {
        this.view.startRequestData();
        // Sends unfollowPair with the group id and the user's id. userSimpleP is final so the
        // callback can pass it to showMember on success.
        this.userController.unfollowPair(groupId, userSimpleP.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleMemberAdded(generalResultP);
            }

            public void handleMemberAdded(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        view.showMember(userSimpleP);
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
        // Clearing the stored page makes loadMembers start over instead of continuing.
        this.activeUser = null;
        loadMembers();
    }

    public void loadMore() {
        if (this.activeUser != null) {
            // Example: if the stored reply is page 1 of 4, the next page is requested. If it is
            // page 4 of 4, the no-more toast appears.
            if (this.activeUser.getCurrent_page() < this.activeUser.getTotal_page()) {
                loadMembers();
            } else {
                getIView().showToast(R.string.txt_no_more);
                getIView().requestDataFinish();
            }
        } else {
            // Nothing loaded yet, so there is nothing to continue and only the loading state is
            // closed.
            getIView().requestDataFinish();
        }
    }

    @Override
    public IView getIView() {
        return view;
    }
}
