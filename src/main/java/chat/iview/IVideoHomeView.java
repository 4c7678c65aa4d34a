/*
 * View contract for the video home page: it receives a user to show and, once a message is sent,
 * the sent form with its reply.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;

/**
 * 视频主页
 */
public interface IVideoHomeView extends IView {
    void showUserInfo(UserSimpleP user);

    /**
     * 消息（视频通话）已发出，p 为服务器的回复
     */
    void onMessageSent(SendMessageP sendMessageP, ReportMessageP p);
}
