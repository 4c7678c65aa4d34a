/*
 * View contract for the video-call screen; each method hands the screen one protocol object to
 * show, or the user for the matchmaker slot.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VideoCallInfoP;

/**
 * 视频通话页
 */
public interface IVideoChatView extends IView {
    void showGiftInfo(GiftInfoP p);

    void onGiftSent(GivingGiftP p);

    void showVideoCallInfo(VideoCallInfoP p);

    void showOrmosiaAndNum(OrmosiaAndNumP p);

    /**
     * 红娘
     */
    void showUser(UserSimpleP user);
}
