/*
 * View contract for an active-user screen: it receives a user count, active-user results, a
 * general result, a user list and empty-state toggles.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IBaseView;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

public interface IActiveUserView extends IBaseView {

    void showUserCount(int anInt);
    void showActiveUser(ActiveUserP p);
    void onGeneralResult(GeneralResultP p);
    void showActiveUserList(List<UserSimpleP> users);
    void showEmptyView();
    void hideEmptyView();
}
