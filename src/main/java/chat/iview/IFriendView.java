/*
 * Adds to IView callbacks to empty the friend list, take one FriendP and take a friend count.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.FriendP;

public interface IFriendView extends IView {
    void clearFriendList();
    void showFriend(FriendP p);
    void showFriendCount(int friendCount);
}
