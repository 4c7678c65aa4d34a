/*
 * Adds to IView callbacks for group details, for leaving or dismissal of a group, and for
 * refreshing members.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GroupDetailsP;

public interface IGroupDetailsView extends IView {
    void showGroupDetails(GroupDetailsP p);
    void showGroupExitSuccess();
    void showGroupDismissed();
    /**
     * Delivers a member together with an int position in one call.
     */
    void showMemberAt(int pos,UserSimpleP p);
    void refreshGroupMembers();
}
