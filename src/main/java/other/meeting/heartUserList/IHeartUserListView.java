/*
 * View contract of the heart-user list page, extending IView.
 */
package other.meeting.heartUserList;

import com.app.iview.IView;
import com.app.model.protocol.ActiveUserP;

/**
 * 心动用户列表页面
 */
public interface IHeartUserListView extends IView {

    /**
     * Receives one ActiveUserP to show.
     */
    void showData(ActiveUserP activeUser);
}
