/*
 * Callbacks that deliver recommended matches or an empty state to the view.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.MeetFateP;

/**
 * 缘份推荐
 */
public interface IMeetFateView extends IView {

    void showMeetFates(MeetFateP meetFateP);

    void showEmpty();
}
