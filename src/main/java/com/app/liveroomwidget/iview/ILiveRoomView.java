/*
 * View contract for the main live-room screen, through which results about seats, users, gifts,
 * ranks, activities, room exit and status reach the page. Only getSelfBasicInfo and getRoomSeats
 * hand data back to the caller; every other member is void and receives data.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.model.AngleBirthdayP;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.model.LiveRankP;
import com.app.liveroomwidget.model.RoomActivitysP;
import com.app.liveroomwidget.model.RoomExitP;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

/**
 * 直播间主页面
 */
public interface ILiveRoomView extends IView {
    /**
     * Lets callers ask the view for the signed-in user's basic info instead of passing it in.
     */
    UserBasicInfo getSelfBasicInfo();

    void showAngelBirthday(AngleBirthdayP angleBirthdayP);

    void onProtocolResult(BaseProtocol p); //结果

    void showCheckSeatInfo(CheckSeatInfoP p);// 查看麦上用户信息

    void showGivingGift(GivingGiftP p);

    /**
     * isReplaceUpdate tells the view whether users replace the shown list or are added to it.
     */
    void showRoomUsers(List<LiveRoomUserB> users, boolean isReplaceUpdate); //显示房间用户

    void showLiveRank(LiveRankP liveRankP); //显示用户排行

    void showUserWithData(Object data, UserSimpleP userSimpleP);

    void showRoomActivities(RoomActivitysP p); //显示房间活动

    /**
     * showRoomExit and onRoomExit both receive a RoomExitP, so an implementation decides how the
     * two differ.
     */
    void showRoomExit(RoomExitP p);

    void showSimpleResult(SimpleResultP p);

    void showUserInfo(UserBasicInfo model); //用户个人信息

    void showUserInfoWithType(UserBasicInfo model, int body_message_out_new_num);

    void showUserSimple(UserSimpleP userSimpleP);

    void showUserCard(UserBasicInfo user);

    void refreshRoom();

    void refreshErrorRoom();

    void showApplyUpUsers(List<ApplyUpUserB> users); //显示申请列表

    void onRoomExit(RoomExitP p);

    void setLiveStatus(int liveStatus);

    void setRoomStatus(int roomStatus);

    void showToast2(String message);

    void showNotice3(String message, String content);

    void showDialog(String title, String content);

    void hideLoading();

    void showError(String error);

    /**
     * Gives callers the seats the view currently holds.
     */
    List<RoomSeatData> getRoomSeats();

    void showLiveMessage(LiveMessage message);

    void showPayDialog(String url);

    void openGiftPanel(int type);
}
