/*
 * Adds to IView a callback for group creation in progress and one receiving the created group.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.bean.GroupDetailsP;

public interface ICreateGroupView extends IView {
    void showCreating();
    void showGroupCreated(GroupDetailsP p);
}
