/*
 * Callbacks that InvitedUpUserFragment implements so its presenter can push user pages, the empty
 * state, seat invites and invite results back to the screen.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.liveroomwidget.model.LiveRoomUserP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

public interface IInvitedUpUserView  extends IView {

    void showEmptyView();
    void showUserList(List<UserSimpleP> users);
    void showUsers(LiveRoomUserP liveRoomUserP);
    void inviteToSeat(LiveSeatInfo seatInfo, int roomSeatId, int userId);
    void onInviteResult(SimpleResultP p);

}
