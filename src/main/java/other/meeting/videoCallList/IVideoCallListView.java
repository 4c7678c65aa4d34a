/*
 * View contract for a video-call user list. It receives a set of active users and is told when a
 * message send succeeds, along with both the sent and the returned message data.
 */
package other.meeting.videoCallList;

import com.app.iview.IView;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;

/**
 * 视频通话 列表界面
 */
public interface IVideoCallListView extends IView {

    void showUsers(ActiveUserP p);

    void onSendMessageSuccess(SendMessageP sendMessageP, ReportMessageP response);
}
