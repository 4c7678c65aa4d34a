/*
 * A single callback telling the view that post-registration profile info was saved.
 */
package other.my.iview;

import com.app.iview.IView;

/**
 * 注册后完善资料
 */
public interface ICompleteInfoView extends IView {

    void onInfoCompleted();
}
