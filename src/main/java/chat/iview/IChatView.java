/*
 * Declares callbacks beyond IView's that hand a chat screen an unread count, emoji, chat details
 * whole or per item, gift info, and a send result paired with a report, plus requests to scroll
 * down or clear input.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.liveroomwidget.model.EmojiP;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;

public interface IChatView extends IView {
    void showUnreadCount(int chatCount);
    void scrollToBottom();
    void showEmoji(EmojiP p);
    void showChatListDetailsItem(ChatListDetailsP.ChatListDetailsB b);
    void showChatListDetails(ChatListDetailsP p);
    void showGiftInfo(GiftInfoP p);
    void clearInputBox();
    void showSendReport(SendMessageP p, ReportMessageP pp);
}
