/*
 * Adds to IView callbacks for invitable users and their count.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.ActiveUserP;

public interface IInviteGroupSingleView extends IView {
    void showInviteUser(ActiveUserP p);
    void showInviteCount(int userCount);
}
