/*
 * Callbacks for settings: the logout reply or a no-data notice.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;

/**
 * 设置
 */
public interface ISettingView extends IView {

    void onLogout(GeneralResultP generalResultP);

    void onNoData();
}
