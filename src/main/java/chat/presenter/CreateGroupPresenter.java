/*
 * Creates a group, or edits its name, description and avatar code, through UserControllerImpl,
 * reporting to an ICreateGroupView. Both methods call startRequestData, act on success, pass any
 * non-empty reason text to requestDataFail, and end with requestDataFinish.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.ICreateGroupView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.GroupDetailsP;
import com.app.presenter.BasePresenter;

public class CreateGroupPresenter extends BasePresenter {

    private ICreateGroupView view;

    private UserControllerImpl userController;

    public CreateGroupPresenter(ICreateGroupView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return view;
    }

    //创建群
    public void createGroup(String name, String descrption, String avatar_code) {
        view.startRequestData();
        userController.requestGroupDetails(name, descrption, avatar_code, new RequestDataCallback<GroupDetailsP>() {
            @Override
            public void dataCallback(GroupDetailsP object) {
                onGroupDetails(object);
            }

            public void onGroupDetails(GroupDetailsP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showGroupCreated(p);
                    }
                    // Checked independently of success, so a successful reply that carries a
                    // reason text also triggers requestDataFail after showGroupCreated.
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    //修改群信息
    public void updateGroupInfo(int pair_id, String nickname, String description, String avatar_code) {
        view.startRequestData();
        userController.submitStringAction(pair_id, nickname, description, avatar_code, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showCreating();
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
