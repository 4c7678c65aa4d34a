package chat.iview;

import com.app.iview.IView;

/**
 * 聊天设置页
 */
public interface IChatSettingView extends IView {
    /**
     * 拉黑状态已改为 status
     */
    void setStatus(boolean status);

    /**
     * 备注已改为 alias
     */
    void setAlias(String alias);
}
