/*
 * Adds to IView one callback for an ActiveUserP and one for a single member.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.UserSimpleP;

public interface IGroupMemberView  extends IView{
    void showActiveMember(ActiveUserP p);
    void showMember(UserSimpleP p);
}
