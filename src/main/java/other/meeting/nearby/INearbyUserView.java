/*
 * View contract of the nearby-users page, extending IView.
 */
package other.meeting.nearby;

import com.app.iview.IView;
import com.app.model.protocol.HomeP;

/**
 * 附近的人
 */
public interface INearbyUserView extends IView {

    /**
     * Receives the HomeP result to show.
     */
    void showNearbyUsers(HomeP homeP);
}
