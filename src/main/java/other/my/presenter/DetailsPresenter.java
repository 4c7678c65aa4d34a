/*
 * Loads a profile, either another user's (targetId) or one's own, and then the first page of that
 * user's gift wall. Later wall pages are merged into one growing list kept in giftWall. It also
 * fetches the gift panel, sends gifts and return gifts, and toggles blacklist, friend removal,
 * friend notes and following, reporting each to IDetailsView only on a successful reply.
 * setTargetId or setUserId must be called before loading, because the gift wall owner depends on
 * them. Every profile load resets giftWall, so the wall starts again from page 1.
 */
package other.my.presenter;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GiftInfoB;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.iview.IDetailsView;

/**
 * 用户资料页：资料、礼物墙（分页）、可送的礼物、送礼、关注、拉黑、删除好友、好友备注。
 * targetId 是所看的其他用户，看自己时为 0
 */
public class DetailsPresenter extends Presenter {

    private IDetailsView view;
    private UserControllerImpl userController;
    /**
     * The user's own id; it is used as the gift wall owner only when targetId is 0.
     */
    private int userId;
    private int targetId;
    /**
     * 最后一页礼物墙，其中 gift_lists 为已加载各页之和
     */
    private GiftWallP giftWall;

    public DetailsPresenter(IDetailsView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return view;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getTargetId() {
        return targetId;
    }

    /**
     * 其他用户的资料（算一次来访），然后礼物墙第一页
     */
    public void getUserDetails() {
        view.startRequestData();
        userController.requestUserSimpleById(targetId, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP user) {
                showDetails(user);
            }
        });
    }

    /**
     * 我自己的资料，然后礼物墙第一页
     */
    public void getMyDetails() {
        view.startRequestData();
        userController.requestSimpleUserList(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP user) {
                showDetails(user);
            }
        });
    }

    /**
     * requestDataFinish runs whatever the outcome, so a failed profile load still ends the loading
     * state; the gift wall is only requested after a good profile.
     */
    private void showDetails(UserSimpleP user) {
        if (checkCallbackData(user, true) && user.isErrorNone()) {
            view.onUserDetails(user);
            giftWall = null;
            requestGiftWall();
        }
        view.requestDataFinish();
    }

    public void loadMoreGifts() {
        // With no wall loaded yet, or after a failed first load, giftWall is null and the user
        // gets the no-more toast. For example, page 2 of 3 requests again, while page 3 of 3 shows
        // the toast.
        if (giftWall != null && giftWall.getCurrent_page() < giftWall.getTotal_page()) {
            requestGiftWall();
        } else {
            view.showToast(R.string.txt_no_more);
        }
    }

    private void requestGiftWall() {
        // The already merged items are captured before the request so the reply can be appended to
        // them.
        final List<GiftInfoB> loaded = giftWall == null || giftWall.getGift_lists() == null
                ? new ArrayList<GiftInfoB>() : giftWall.getGift_lists();
        // The wall owner is the target user when one is set, otherwise the own user. The previous
        // page object, null on a fresh load, is sent along with the request.
        userController.updateGiftWall(targetId > 0 ? targetId : userId, 0, giftWall, new RequestDataCallback<GiftWallP>() {
            @Override
            public void dataCallback(GiftWallP p) {
                if (checkCallbackData(p, true) && p.isErrorNone()) {
                    // Page 1 starts a new list, and any later page is added after the loaded
                    // items: 10 loaded plus 8 on page 2 gives 18.
                    List<GiftInfoB> all = new ArrayList<GiftInfoB>(p.getCurrent_page() > 1 ? loaded : new ArrayList<GiftInfoB>());
                    if (p.getGift_lists() != null) {
                        all.addAll(p.getGift_lists());
                    }
                    p.setGift_lists(all);
                    // giftWall only changes on success, so a failed page leaves the old state for
                    // loadMoreGifts to retry.
                    giftWall = p;
                    if (BaseUtils.isEmpty(all)) {
                        view.onGiftWallEmpty();
                    } else {
                        view.onGiftWall(p);
                    }
                }
            }
        });
    }

    /**
     * 资料页送礼面板里的礼物（src 为资料页）
     */
    public void getGiftInfo() {
        GiftInfoP param = new GiftInfoP(GivingGiftP.TYPE_OTHER_DETAILS);
        param.setGift_type(1);
        userController.saveGiftInfo(param, new RequestDataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP p) {
                if (checkCallbackData(p, false) && p.isErrorNone()) {
                    view.onGiftInfo(p);
                }
            }
        });
    }

    public void givingGift(GivingGiftP gift) {
        userController.sendGivingGift(gift, new RequestDataCallback<GivingGiftP>() {
            @Override
            public void dataCallback(GivingGiftP p) {
                onGiftSent(p);
            }
        });
    }

    public void givingBack(GivingBackP gift) {
        userController.sendGivingBack(gift, new RequestDataCallback<GivingGiftP>() {
            @Override
            public void dataCallback(GivingGiftP p) {
                onGiftSent(p);
            }
        });
    }

    /**
     * Both gift sends and return-gift sends end here.
     */
    private void onGiftSent(GivingGiftP p) {
        if (checkCallbackData(p, true) && p.isErrorNone()) {
            view.onGivingGift(p);
        }
    }

    /**
     * 拉黑与取消拉黑是同一个开关：isBlacked 为当前状态，成功后回传新状态
     */
    public void blackUser(final boolean isBlacked, int userId) {
        userController.removeById(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                if (checkCallbackData(p, true) && p.isErrorNone()) {
                    // isBlacked is the state before the call, so false becomes true and true
                    // becomes false. The userId argument is used here, not the field.
                    view.onBlackResult(!isBlacked);
                }
            }
        });
    }

    public void deleteFriend(int userId) {
        userController.deleteOwnerById(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                if (checkCallbackData(p, true) && p.isErrorNone()) {
                    view.onDeleteFriend();
                }
            }
        });
    }

    public void setFriendNote(int userId, final String friendNote) {
        userController.submitIdAndString(userId, friendNote, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                if (checkCallbackData(p, true) && p.isErrorNone()) {
                    view.onFriendNoteChanged(friendNote);
                }
            }
        });
    }

    public void follow() {
        // Follow sends targetId as a string and unfollow sends it as an int; both act on the user
        // shown, not on the userId field.
        userController.deleteByString(String.valueOf(targetId), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                if (checkCallbackData(p, true) && p.isErrorNone()) {
                    view.onFollowed();
                }
            }
        });
    }

    public void unfollow() {
        userController.cancelById(targetId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                if (checkCallbackData(p, true) && p.isErrorNone()) {
                    view.onUnfollowed();
                }
            }
        });
    }
}
