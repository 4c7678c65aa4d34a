/*
 * Callbacks DetailsPresenter makes to the profile page, each only after a successful reply.
 * onBlackResult gets the blacklist state after the toggle, and onFriendNoteChanged echoes the note
 * that was sent.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;

/**
 * 用户资料页
 */
public interface IDetailsView extends IView {

    void onUserDetails(UserSimpleP user);

    void onFollowed();

    void onUnfollowed();

    /**
     * 可送的礼物和我的红豆
     */
    void onGiftInfo(GiftInfoP giftInfo);

    void onGivingGift(GivingGiftP givingGift);

    /**
     * 礼物墙，已加载的各页合在一起
     */
    void onGiftWall(GiftWallP giftWall);

    void onGiftWallEmpty();

    void onBlackResult(boolean isBlack);

    void onDeleteFriend();

    void onFriendNoteChanged(String friendNote);
}
