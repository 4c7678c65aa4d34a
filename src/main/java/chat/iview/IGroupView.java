/*
 * Adds to IView one callback for a GroupP and another for an updated GroupP.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.GroupP;

public interface IGroupView extends IView {
    void showGroup(GroupP p);
    void showGroupUpdated(GroupP p);
}
