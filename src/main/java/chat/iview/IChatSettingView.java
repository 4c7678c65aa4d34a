package chat.iview;

import com.app.iview.IView;

/**
 * Chat settings callbacks: the new black-list state and the new friend note.
 */
public interface IChatSettingView extends IView {
    void setStatus(boolean status);
    void setAlias(String alias);
}
