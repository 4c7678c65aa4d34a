package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.ChatListDetailsP;

/**
 * 系统通知页
 */
public interface ISysnotifyView extends IView {
    /**
     * 一页系统通知
     */
    void showChatListDetails(ChatListDetailsP p);
}
