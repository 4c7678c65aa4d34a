/*
 * Runs a group-details screen's requests through UserControllerImpl and reports results to an
 * IGroupDetailsView. Every method follows the same shape. It calls startRequestData, makes one
 * controller call with a callback, updates the view on success, sends a non-empty reason text to
 * requestDataFail, then calls requestDataFinish whatever the outcome. None of the methods keeps
 * state between calls.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IGroupDetailsView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GroupDetailsP;
import com.app.presenter.BasePresenter;

public class GroupDetailsPresenter extends BasePresenter {

    private IGroupDetailsView view;

    private UserControllerImpl userController;

    public GroupDetailsPresenter(IGroupDetailsView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return view;
    }

    //获取群详情
    public void loadGroupDetails(int id) {
        view.startRequestData();
        userController.requestGroupDetailsById(id, new RequestDataCallback<GroupDetailsP>() {
            @Override
            public void dataCallback(GroupDetailsP object) {
                onGroupDetails(object);
            }

            public void onGroupDetails(GroupDetailsP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showGroupDetails(p);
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

    /**
     * Sends id through joinGroupChat and on success calls showGroupDismissed.
     */
    public void quitGroup(int id) {
        view.startRequestData();
        userController.joinGroupChat(id, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showGroupDismissed();
                    }
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Sends id through removeRecordById and on success calls showGroupExitSuccess.
     */
    public void disbandGroup(int id) {
        view.startRequestData();
        userController.removeRecordById(id, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showGroupExitSuccess();
                    }
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Sends pair_id through dismissById; success asks the view to refreshGroupMembers rather than
     * changing a flag.
     */
    public void muteGroup(int pair_id) {
        view.startRequestData();
        userController.dismissById(pair_id, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.refreshGroupMembers();
                    }
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * position goes both to the controller and, captured as final, to showMemberAt. The result
     * therefore lands in the slot that asked for it, even if other requests finish first.
     */
    public void loadMemberInfo(int member_pair_id, final int position) {
        view.startRequestData();
        userController.requestUserSimpleByPair(member_pair_id, position, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                onUserSimple(object);
            }

            public void onUserSimple(UserSimpleP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showMemberAt(position, p);
                    }
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
