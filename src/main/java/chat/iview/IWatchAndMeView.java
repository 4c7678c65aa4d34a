package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;

/**
 * Visitor and follow list callbacks: a page of visitors, a page of follows, or an empty list.
 */
public interface IWatchAndMeView extends IView {
    void showVisitUsers(VisitUserP visitUsers);
    void showFollowUsers(FollowP follow);
    void showEmpty();
}
