/*
 * Adds to IView callbacks to clear notices, take a NoticeP, and show or mark as read one NoticeB.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.NoticeP;
import com.app.model.protocol.bean.NoticeB;

public interface IInteractiveNoticeView extends IView {
    void clearNotices();
    void showNotice2(NoticeP p);
    void showNoticeDetail(NoticeB b);
    void markNoticeRead(NoticeB b);

}
