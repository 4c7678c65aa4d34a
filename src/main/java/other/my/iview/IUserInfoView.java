/*
 * A single callback that delivers the current user's info to the view.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

/**
 * 我的
 */
public interface IUserInfoView extends IView {

    void showUserInfo(UserSimpleP info);
}
