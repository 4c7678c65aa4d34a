/*
 * Declares the user request contract, split by how a result reaches the caller. getCurrentUser,
 * getCachedUser and isLoggedIn return their answer directly. setStringPair, clearUserSimple and
 * deleteRecord report nothing back, and uploadFileWithProgress reports through a
 * ProgressUIListener. Each other method returns void and delivers its outcome to a
 * RequestDataCallback typed with the protocol class it produces, so callers read results only
 * inside that callback. Most methods fall into request, save, refresh, update, submit and remove
 * or block families, which differ mainly by argument shape: a model object, an int id, a uid and
 * user_id pair, or several strings.
 */
package com.app.controller;

import android.support.annotation.NonNull;

import com.app.gift.GiftResourcesP;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.BannerP;
import com.app.model.protocol.BindLoverP;
import com.app.model.protocol.BlacksListP;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.GroupP;
import com.app.model.protocol.GuardsP;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.HomeP;
import com.app.model.protocol.IdCardsAuthP;
import com.app.model.protocol.InvitedBlindDateP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.MeetFateP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.NoticeP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.RedFlowerListP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UploadAuthFileP;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VideoCallInfoP;
import com.app.model.protocol.VisitUserP;
import com.app.model.protocol.VisitedHistoryP;
import com.app.model.protocol.bean.GroupDetailsP;
import com.app.model.protocol.bean.MyCoupleP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.websocket.SocketP;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.util.List;

/**
 * 用户相关请求接口
 */
public interface IUserController {

    /**
     * 获取当前已登陆User信息
     */
    UserSimpleP getCurrentUser();

    /**
     * Like getCurrentUser, this returns a UserSimpleP synchronously with no callback. The caller
     * gets whatever object the implementation holds at that moment.
     */
    UserSimpleP getCachedUser();

    /**
     * Answers synchronously, so callers can check it before issuing any of the callback requests
     * below.
     */
    boolean isLoggedIn();

    /**
     * No callback is taken, so the caller gets no signal of success or failure.
     */
    void setStringPair(final String key, final String value);

    void requestGiftInfo(final RequestDataCallback<GiftInfoP> callback);

    void requestOrmosia(final RequestDataCallback<OrmosiaAndNumP> callback);

    /**
     * Each of the requestOrmosia variants delivers the same OrmosiaAndNumP type and differs only
     * in lookup arguments. This one takes two ints, the others a tag, a key, or a key plus an id.
     * Callers must pick the variant by name.
     */
    void requestOrmosiaByIds(int companyId, int itemPosition, final RequestDataCallback<OrmosiaAndNumP> callback);

    void requestOrmosiaByName(String operationTag, final RequestDataCallback<OrmosiaAndNumP> callback);

    void requestOrmosiaByKey(String key, final RequestDataCallback<OrmosiaAndNumP> callback);

    void requestOrmosiaByString(String key, int id, final RequestDataCallback<OrmosiaAndNumP> callback);

    void requestGiftResources(final RequestDataCallback<GiftResourcesP> callback);

    //获取登录验证
    void requestLoginRegist(final RequestDataCallback<LoginRegistP> callback);

    // 第三方登录验证
    void thirdPartyAuth(ThirdAuthB third_auth, final RequestDataCallback<UserSimpleP> callback);

    //请求手机验证码
    void requestMobileVerifyCode(String authType, String mobile, final RequestDataCallback<MobileVerifyCodeP> callback);

    /**
     * Completion arrives as a GeneralResultP, the shared result type used by most action-style
     * calls in this interface.
     */
    void submitStringRequest(String key, final RequestDataCallback<GeneralResultP> callback);

    //首页
    void requestHome(final RequestDataCallback<HomeP> callback);

    /**
     * Takes a long timestamp, not an int id, so millisecond-scale values fit without truncation.
     */
    void deleteByTimestamp(long timestamp, final RequestDataCallback<GeneralResultP> callback);

    /**
     * Void with no callback, so the caller cannot learn whether the clearing took effect.
     */
    void clearUserSimple(UserSimpleP user);

    //获取当前用户信息
    void requestUserSimple(final RequestDataCallback<UserSimpleP> callback);

    /**
     * The user argument is annotated NonNull. That is a static-analysis contract, not a runtime
     * check, so passing null is the caller's error to avoid.
     */
    void updateUserSimple(@NonNull UserSimpleP user, final RequestDataCallback<UserSimpleP> callback);

    //获取指定id的用户信息
    void requestUserSimpleById(int anchorId, final RequestDataCallback<UserSimpleP> callback);

    //获取指定昵称的用户信息
    void requestUserSimpleByName(String nickName, final RequestDataCallback<UserSimpleP> callback);

    void requestDefaultGeneral(final RequestDataCallback<GeneralResultP> callback);

    void requestUserSimpleDefault(final RequestDataCallback<UserSimpleP> callback);

    /**
     * Has the same four-String parameter list as requestUserSimpleByFour, so the two can coexist
     * only because their names differ. Swapping them compiles without complaint.
     */
    void requestUserSimpleByKeys(String key1, String key2, String key3, String key4, final RequestDataCallback<UserSimpleP> callback);

    void requestUserSimpleByPair(int anchorId, int anchorSpec, final RequestDataCallback<UserSimpleP> callback);

    void requestUserSimpleByFour(String key1, String key2, String key3, String key4, final RequestDataCallback<UserSimpleP> callback);

    /**
     * 首页用户配置信息
     */
    void requestHomeConfig(final RequestDataCallback<HomeConfigP> callback);

    /**
     * Delivers the same HomeConfigP type as requestHomeConfig, so a callback written for one fits
     * the other.
     */
    void requestHomeConfigAlt(final RequestDataCallback<HomeConfigP> callback);

    void checkCanCreateGroup(final RequestDataCallback<GeneralResultP> callback);

    void requestXDefault(int user_id, final RequestDataCallback<GeneralResultP> callback);

    /**
     * The outcome arrives as a SocketP through the callback, not as a live connection object
     * returned from the call.
     */
    void connectSocket(final RequestDataCallback<SocketP> callback);

    //赠送礼物
    void sendGivingGift(GivingGiftP userId, final RequestDataCallback<GivingGiftP> callback);

    void requestGroupDetails(String user_id, String group_id, String select_type, final RequestDataCallback<GroupDetailsP> callback);

    /**
     * The argument is a GivingBackP, but the callback is typed with GivingGiftP, the same result
     * type as sendGivingGift.
     */
    void sendGivingBack(GivingBackP userId, final RequestDataCallback<GivingGiftP> callback);

    /**
     * The two String arguments precede the RedFlowerListP model, and the callback returns the same
     * model type.
     */
    void sendRedFlowers(String packet_id, String isSelf, RedFlowerListP fowerListP, final RequestDataCallback<RedFlowerListP> callback);

    void requestVideoCallInfo(String userId, final RequestDataCallback<VideoCallInfoP> callback);

    void refreshActiveUser(ActiveUserP userId, final RequestDataCallback<ActiveUserP> callback);

    void refreshHome(HomeP mImageEngine, final RequestDataCallback<HomeP> callback);

    /**
     * The argument is a SendMessageP, but the result is a ReportMessageP, matching
     * sendMessageReport's callback type.
     */
    void refreshSendMessage(SendMessageP add, final RequestDataCallback<ReportMessageP> callback);

    void refreshFollow(FollowP o, final RequestDataCallback<FollowP> callback);

    /**
     * Delivers only a GeneralResultP rather than echoing the UploadAuthFileP model, as
     * uploadAuthFile does too.
     */
    void refreshUploadAuthFile(UploadAuthFileP add, final RequestDataCallback<GeneralResultP> callback);

    void refreshGroup(GroupP o, final RequestDataCallback<GroupP> callback);

    /**
     * Pairs a ChatListDetailsP with a separate int userId. saveChatListDetails uses the same
     * shape, so both take the id outside the model.
     */
    void refreshChatListDetails(ChatListDetailsP user, int userId, final RequestDataCallback<ChatListDetailsP> callback);

    /**
     * paramType is a plain int with no constraint in the signature, so its allowed values depend
     * entirely on the implementation.
     */
    void saveFriend(FriendP friendP, int paramType, final RequestDataCallback<FriendP> callback);

    void saveFollow(FollowP followP, final RequestDataCallback<FollowP> callback);

    void saveGroup(GroupP groupP, final RequestDataCallback<GroupP> callback);

    /**
     * Same model and callback as saveGroup, with an extra int group_id passed alongside the model.
     */
    void saveGroupWithId(GroupP groupP, int group_id, final RequestDataCallback<GroupP> callback);

    void saveChatList(ChatListP chatListP, final RequestDataCallback<ChatListP> callback);

    void saveChatListDetails(ChatListDetailsP user, int userId, final RequestDataCallback<ChatListDetailsP> callback);

    void saveGiftInfo(GiftInfoP backPacketP, final RequestDataCallback<GiftInfoP> callback);

    void saveActiveUser(ActiveUserP backPacketP, final RequestDataCallback<ActiveUserP> callback);

    void saveHome(HomeP backPacketP, final RequestDataCallback<HomeP> callback);

    void saveHomeWithId(HomeP backPacketP, int id, final RequestDataCallback<HomeP> callback);

    void saveVisitedHistory(VisitedHistoryP backPacketP, final RequestDataCallback<VisitedHistoryP> callback);

    void saveBlacksList(BlacksListP blacksListP, final RequestDataCallback<BlacksListP> callback);

    void requestActiveUsers(final RequestDataCallback<ActiveUserP> callback);

    /**
     * request_type and key are both passed through. The int is not an id here, unlike the ByID
     * lookups that follow.
     */
    void requestGuards(int request_type, String key, final RequestDataCallback<GuardsP> callback);

    void requestFriendById(int id, final RequestDataCallback<FriendP> callback);

    void requestInvitedBlindDate(int key, final RequestDataCallback<InvitedBlindDateP> callback);

    void requestGroupDetailsById(int id, final RequestDataCallback<GroupDetailsP> callback);

    void requestGroupByName(String key, final RequestDataCallback<GroupP> callback);

    void requestActiveUserById(int key, final RequestDataCallback<ActiveUserP> callback);


    /**
     * Three ints in fixed order: uid, item_pos, status. They share one type, so swapping any of
     * them still compiles.
     */
    void submitTripleIdAction(int uid, int item_pos, int status, final RequestDataCallback<GeneralResultP> callback);

    void submitIdAndString(int id, String api_url, final RequestDataCallback<GeneralResultP> callback);

    void submitStringAction(int id, String device, String api_url, String token, final RequestDataCallback<GeneralResultP> callback);

    void submitByTimestamp(long timestamp, final RequestDataCallback<GeneralResultP> callback);

    void submitUpdate(final RequestDataCallback<GeneralResultP> callback);

    /**
     * Four positional Strings with only the second named. Argument order is the only guard against
     * mixing them up.
     */
    void submitFourStrings(String str1, String packet_unique_id, String str3, String str4, final RequestDataCallback<GeneralResultP> callback);

    void submitByName(String name, final RequestDataCallback<GeneralResultP> callback);

    /**
     * The two ids are both ints, so their order is not checked by the compiler.
     */
    void submitPairIdAction(int id1, int id2, final RequestDataCallback<GeneralResultP> callback);

    void submitDefaultAction(final RequestDataCallback<GeneralResultP> callback);

    void submitIdCardsAuth(IdCardsAuthP model, final RequestDataCallback<IdCardsAuthP> callback);

    void submitMeetFate(MeetFateP model, final RequestDataCallback<MeetFateP> callback);

    /**
     * No RequestDataCallback is taken; the ProgressUIListener is the only channel for progress and
     * completion. All three descriptors are passed as Strings.
     */
    void uploadFileWithProgress(String devices, String dataFile, String fileType, ProgressUIListener uiProgressResponseListener);

    void uploadAuthFile(UploadAuthFileP model, final RequestDataCallback<GeneralResultP> callback);

    /**
     * The id is passed separately from the ActiveUserP model, so the two must agree when the
     * caller builds them.
     */
    void updateActiveUser(int id, ActiveUserP user, final RequestDataCallback<ActiveUserP> callback);

    void updateHomeInfo(int id, HomeP temp, final RequestDataCallback<HomeP> callback);

    void updateVisitUser(int visit_user_id, VisitUserP visit_user_re, final RequestDataCallback<VisitUserP> callback);

    void updateChatList(int chatListModels, ChatListP key, final RequestDataCallback<ChatListP> callback);

    void updateGiftList(int chatListModels, GiftListP key, final RequestDataCallback<GiftListP> callback);

    /**
     * Two ints come before the GiftWallP model. Both ids are the same type and easy to transpose.
     */
    void updateGiftWall(int uid, int giftId, GiftWallP item_id, final RequestDataCallback<GiftWallP> callback);

    void sendMessageReport(SendMessageP model, final RequestDataCallback<ReportMessageP> callback);

    /**
     * removePair, unfollowPair, hidePair, blockPair and inviteToGroup share the exact signature
     * (uid, user_id, callback). Only the method name selects the action.
     */
    void removePair(int uid, int user_id, final RequestDataCallback<GeneralResultP> callback);

    void unfollowPair(int uid, int user_id, final RequestDataCallback<GeneralResultP> callback);

    void hidePair(int uid, int user_id, final RequestDataCallback<GeneralResultP> callback);

    void blockPair(int uid, int user_id, final RequestDataCallback<GeneralResultP> callback);

    /**
     * Takes three ints in order userId, uid, freindId. It is the only call here delivering a
     * BindLoverP.
     */
    void bindLover(int userId, int uid, int freindId, final RequestDataCallback<BindLoverP> callback);

    void inviteToGroup(int uid, int user_id, final RequestDataCallback<GeneralResultP> callback);

    /**
     * This and the following single-id actions all share the (int, callback) shape with a
     * GeneralResultP result. Calling the wrong name compiles and runs silently.
     */
    void removeById(int id, final RequestDataCallback<GeneralResultP> callback);

    void dismissById(int id, final RequestDataCallback<GeneralResultP> callback);

    void joinGroupChat(int id, final RequestDataCallback<GeneralResultP> callback);

    void releaseById(int id, final RequestDataCallback<GeneralResultP> callback);

    void unfollowById(int id, final RequestDataCallback<GeneralResultP> callback);

    void unblockById(int id, final RequestDataCallback<GeneralResultP> callback);

    void cancelFollowById(int id, final RequestDataCallback<GeneralResultP> callback);

    void blockById(int id, final RequestDataCallback<GeneralResultP> callback);

    void deleteOwnerById(int id, final RequestDataCallback<GeneralResultP> callback);

    void toggleById(int id, final RequestDataCallback<GeneralResultP> callback);

    /**
     * Delivers a single UserSimpleP type even though its name suggests a list. The callback must
     * expect that type.
     */
    void requestSimpleUserList(final RequestDataCallback<UserSimpleP> callback);

    void blockByString(String string, final RequestDataCallback<GeneralResultP> callback);

    void agreeGroupNotice(String string, final RequestDataCallback<GeneralResultP> callback);

    void removeRecordById(int tag, final RequestDataCallback<GeneralResultP> callback);

    void deleteByString(String str, final RequestDataCallback<GeneralResultP> callback);

    /**
     * Four Strings in order block_id, public_id, type, user_id, all positional, so mismatches
     * surface only at run time.
     */
    void removeByFourStrings(String block_id, String public_id, String type, String user_id, final RequestDataCallback<GeneralResultP> callback);

    void requestShareDetails(int uid, int invited_code, final RequestDataCallback<ShareDetailsP> callback);

    /**
     * The int parameter is named pay_info but is used like the other id deletions, with a
     * GeneralResultP result.
     */
    void deleteItemById(int pay_info, final RequestDataCallback<GeneralResultP> callback);

    void reportMessageByString(String socket_message, int uid, final RequestDataCallback<ReportMessageP> callback);

    /**
     * Unlike removeRecordById, this takes no callback, so the caller receives no confirmation.
     */
    void deleteRecord(int tag);

    void cancelById(int i, final RequestDataCallback<GeneralResultP> callback);

    void clearNotificationById(int notification_id, final RequestDataCallback<GeneralResultP> callback);

    void clearFlagById(int uid, final RequestDataCallback<GeneralResultP> callback);

    void cancelAllFollows(final RequestDataCallback<GeneralResultP> callback);

    void submitNotice(NoticeP model, final RequestDataCallback<NoticeP> callback);

    void requestBanners(final RequestDataCallback<BannerP> callback);

    /**
     * Takes an int flag plus an order string. requestMatchNoGoRooms, the no-argument form,
     * delivers the same MatchNoGoRoomP type.
     */
    void requestMatchNoGoRoom(int is_anchor_available, String order_id, final RequestDataCallback<MatchNoGoRoomP> callback);

    /**
     * Accepts a List of Strings. An empty list is not rejected by the signature; handling it is
     * left to the implementation.
     */
    void createAlbum(List<String> group_id, final RequestDataCallback<AlbumP> callback);

    void requestMatchNoGoRooms(final RequestDataCallback<MatchNoGoRoomP> callback);

    /**
     * The five MyCouple requests take no arguments and share the MyCoupleP callback type. Only the
     * method name distinguishes which one is issued.
     */
    void requestMyCoupleAlt(final RequestDataCallback<MyCoupleP> callback);

    void requestMyCouple(final RequestDataCallback<MyCoupleP> callback);

    void requestMyCoupleInfo(final RequestDataCallback<MyCoupleP> callback);

    void requestMyCoupleStatus(final RequestDataCallback<MyCoupleP> callback);

    void requestMyCoupleList(final RequestDataCallback<MyCoupleP> callback);

    /**
     * Combines two ints, a name string and an ActiveUserP model. The ids are positional and
     * unchecked against the model's contents.
     */
    void updateActiveUserDetail(int uid, int user_id, String name, ActiveUserP user_var, final RequestDataCallback<ActiveUserP> callback);

    /**
     * The same UserSearchP type serves as both query model and result, so the callback receives a
     * filled-in instance of the type it sent.
     */
    void searchUsers(UserSearchP model, final RequestDataCallback<UserSearchP> callback);
}
