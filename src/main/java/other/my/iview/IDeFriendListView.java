/*
 * Callbacks for the blacklist screen: a list of users, an empty state, and a notice after removal.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

/**
 * 黑名单
 */
public interface IDeFriendListView extends IView {

    void showUsers(List<UserSimpleP> users);

    void showEmptyView();

    /**
     * 移出黑名单成功
     */
    void notifyFriendsChanged();
}
