package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.ChatListP;

/**
 * 消息页（会话列表）
 */
public interface IMessageView extends IView {
    /**
     * 一页会话；refresh 为 true 时是第一页，替换已有的会话
     */
    void showChatList(boolean refresh, String ormosiaTip, ChatListP chatList);

    /**
     * 会话 user 已删除
     */
    void showConversation(ChatListP.User user);

    /**
     * 未读消息总数
     */
    void showUnreadCount(int unreadCount);
}
