/*
 * Adds to IView callbacks that take an ActiveUserP and report a user removed or managed.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.UserSimpleP;

public interface IGroupManageView extends IView {
    void showManageUser(ActiveUserP p);
    void showUserRemoved(UserSimpleP p);
    void showUserManaged(UserSimpleP p);
}
