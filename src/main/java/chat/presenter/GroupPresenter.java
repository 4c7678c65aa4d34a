/*
 * Fetches group data through the user controller and hands the results to an IGroupView. Three
 * requests are offered. saveGroup and refreshGroup are both called with null, and
 * requestGroupByName takes a search keyword. The initial-load and by-name paths show the group or
 * toast the error reason, while the refresh path updates the view only on success. Only the
 * by-name path keeps its reply in the group field.
 */
package chat.presenter;

import chat.iview.IGroupView;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GroupP;
import com.app.presenter.Presenter;

public class GroupPresenter extends Presenter {

    private IUserController userController;
    private IGroupView view;
    /**
     * Holds the last group found by loadGroupByKey. The other two requests do not write it.
     */
    private GroupP group;

    @Override
    public IView getIView() {
        return getView();
    }

    public GroupPresenter(IGroupView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    public IGroupView getView() {
        return this.view;
    }

    public void loadGroupInfo() {
        userController.saveGroup(null, new RequestDataCallback<GroupP>() {
            @Override
            public void dataCallback(GroupP groupP) {
                handleGroupLoaded(groupP);
            }

            public void handleGroupLoaded(GroupP groupP) {
                // The error reason is toasted without checking whether it is empty.
                // requestDataFinish runs in every path.
                if (checkCallbackData(groupP, false)) {
                    if (groupP.isErrorNone()) {
                        getView().showGroup(groupP);
                    } else {
                        getView().showToast(groupP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    public void updateGroup() {
        userController.refreshGroup(null, new RequestDataCallback<GroupP>() {
            @Override
            public void dataCallback(GroupP groupP) {
                handleGroupUpdated(groupP);
            }

            public void handleGroupUpdated(GroupP groupP) {
                // Failures are silent here: only a checked, error-free reply reaches
                // showGroupUpdated, though the loading state is still closed.
                if (checkCallbackData(groupP, false) && groupP.isErrorNone()) {
                    getView().showGroupUpdated(groupP);
                }
                getView().requestDataFinish();
            }
        });
    }

    public void loadGroupByKey(String keyword) {
        // This is the only request in this class that opens the loading state itself before
        // sending.
        getView().startRequestData();
        userController.requestGroupByName(keyword, new RequestDataCallback<GroupP>() {
            @Override
            public void dataCallback(GroupP groupP) {
                handleGroupByKey(groupP);
            }

            public void handleGroupByKey(GroupP groupP) {
                if (checkCallbackData(groupP, false)) {
                    if (groupP.isErrorNone()) {
                        group = groupP;
                        getView().showGroup(group);
                    } else {
                        getView().showToast(groupP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }
}
