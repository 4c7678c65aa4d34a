/*
 * Adds to IView callbacks to clear the like list, take a ChatListP along with two flags, and take
 * a VisitUserP.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.VisitUserP;

public interface ILikePeopleView extends IView {
    void clearLikeList();
    void showLikeList(boolean isReset, boolean isLastPage, ChatListP p);
    void showLikeVisitor(VisitUserP p);
}
