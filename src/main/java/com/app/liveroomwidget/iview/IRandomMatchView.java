/*
 * Callbacks for the random voice match page: match start success, the two coded errors and other
 * failures, match status, gift info and sending, confirmation, and request errors.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.StartMatchP;

/**
 * 随机语音匹配页面
 */
public interface IRandomMatchView extends IView {

    void showNoGoRoomMatch(MatchNoGoRoomP p);

    void onStartMatchSuccess(StartMatchP p);

    /**
     * 正在房间中（-1001），确认后离开房间再匹配
     */
    void onMatchErrorCode(StartMatchP p);

    void onStartMatchFailed(StartMatchP p);

    /**
     * 红豆不足（-4）
     */
    void onStartMatchError(BaseProtocol p);

    void showMatchStatus();

    void showGiftInfo(GiftInfoP p);

    void onGiftSent(GivingGiftP p);

    void onMatchConfirmed();

    void onRequestError();
}
