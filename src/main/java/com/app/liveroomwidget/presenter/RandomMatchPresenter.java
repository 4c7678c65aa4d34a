/*
 * Presenter for random matching that reports to an IRandomMatchView. Through the LiveController
 * singleton it starts and leaves matches, reports call results, loads gift data, sends or returns
 * gifts and answers match requests. Most methods use the same callback shape: dataCallback
 * forwards to a local onResult, which checks the result with checkCallbackData and then
 * isErrorNone. Error code -4 from a match start or a failed gift send goes to handleErrorResult,
 * which this class overrides to pass the protocol to onStartMatchError. handleFailure is
 * overridden to call onRequestError. The current user is captured once, at construction, from
 * UserControllerImpl.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.iview.IRandomMatchView;
import com.app.liveroomwidget.listener.SendGiftMessageListener;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.StartMatchP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

public class RandomMatchPresenter extends BasePresenter {
    IRandomMatchView view;
    private LiveController liveController;
    private UserSimpleP currentUser;//当前用户的信息

    @Override
    public IView getIView() {
        return getView();
    }

    public RandomMatchPresenter(IRandomMatchView view) {
        this.view = view;
        this.liveController = LiveController.getInstance2();
        // Captured once; getCurrentUser returns this stored reference rather than asking the
        // controller again.
        currentUser = UserControllerImpl.getInstance().getCurrentUser();
    }

    public UserSimpleP getCurrentUser() {
        return currentUser;
    }

    public IRandomMatchView getView() {
        return view;
    }

    /**
     * 不在房间随机匹配页面
     */
    public void loadNoGoRoomMatch() {
        // No startRequestData here, yet requestDataFinish still runs; failed results are not
        // reported to the view.
        liveController.requestMatchNoGoRooms(new RequestDataCallback<MatchNoGoRoomP>() {
            @Override
            public void dataCallback(MatchNoGoRoomP object) {
                onResult(object);
            }

            public void onResult(MatchNoGoRoomP matchNoGoRoomP) {
                if (checkCallbackData(matchNoGoRoomP, false)) {
                    if (matchNoGoRoomP.isErrorNone()) {
                        getView().showNoGoRoomMatch(matchNoGoRoomP);
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    public void startMatch(int genderLimit, int matchType) {
        getView().startRequestData();
        // Four outcomes: success goes to onStartMatchSuccess, error_code -4 to handleErrorResult
        // and so to onStartMatchError, -1001 to onMatchErrorCode, and any other failure to
        // requestDataFail (when a reason exists) plus onStartMatchFailed.
        liveController.startRandomMatch(genderLimit, matchType, new RequestDataCallback<StartMatchP>() {
            @Override
            public void dataCallback(StartMatchP object) {
                onResult(object);
            }

            public void onResult(StartMatchP startMatchP) {
                if (checkCallbackData(startMatchP, false)) {
                    if (startMatchP.isErrorNone()) {
                        getView().onStartMatchSuccess(startMatchP);
                    } else if(startMatchP.getError_code()==-4){
                        handleErrorResult(startMatchP);
                    }else if(startMatchP.getError_code()==-1001){
                        getView().onMatchErrorCode(startMatchP);
                    } else {
                        if (!TextUtils.isEmpty(startMatchP.getError_reason())) {
                            getView().requestDataFail(startMatchP.getError_reason());
                        }
                        getView().onStartMatchFailed(startMatchP);
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    /**
     * 查看匹配信息
     */
    public void loadMatchStatus() {
        getView().startRequestData();
        // Sends leaveRandomMatch; on success the view is told to showMatchStatus.
        liveController.leaveRandomMatch(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        getView().showMatchStatus();
                    } else if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        getView().requestDataFail(generalResultP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    /**
     * 发送匹配结果
     */
    public void sendMatchResult(int type, int userId) {

        // The callback only calls the inherited dataCallback, so no view method runs and no
        // loading state is touched.
        liveController.endRandomVoiceCall(type, userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                super.dataCallback(object);
            }
        });
    }

    public void loadGiftInfo() {
        // A new GiftInfoP with src 2 is the request parameter; the result arrives as a separate
        // GiftInfoP in the callback.
        final GiftInfoP param = new GiftInfoP();
        param.setSrc(2);
        liveController.saveGiftInfo(param, new RequestDataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP object) {
                onResult(object);
            }

            public void onResult(GiftInfoP giftInfoP) {
                if (checkCallbackData(giftInfoP, false)) {
                    if (giftInfoP.isErrorNone()) {
                        getView().showGiftInfo(giftInfoP);
                    }else if(!TextUtils.isEmpty(giftInfoP.getError_reason())){
                        getView().requestDataFail(giftInfoP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    public void sendGift(GivingGiftP giftP) {
        // Uses a SendGiftMessageListener instead of a RequestDataCallback; failures with any
        // error_code other than -4 are not reported to the view.
        LiveController.getInstance2().sendGift(giftP, new SendGiftMessageListener() {
            @Override
            public void onGiftSendSuccess(GivingGiftP object) {
                getView().onGiftSent(object);
            }

            @Override
            public void onGiftSendFail(GivingGiftP object) {
                if(object.getError_code()==-4){
                    handleErrorResult(object);
                }
            }
        });
    }
    public void sendGiftBack(GivingBackP giftP) {
        // Same handling as sendGift, but through returnGift with a GivingBackP; success still
        // reports a GivingGiftP to onGiftSent.
        LiveController.getInstance2().returnGift(giftP, new SendGiftMessageListener() {
            @Override
            public void onGiftSendSuccess(GivingGiftP object) {
                getView().onGiftSent(object);
            }

            @Override
            public void onGiftSendFail(GivingGiftP object) {
                if(object.getError_code()==-4){
                    handleErrorResult(object);
                }
            }
        });
    }
    /**
     * 接受和拒绝匹配请求
     */
    public void confirmMatchRequest(String user_ids){
        getView().startRequestData();
        // Any failed result shows its error_reason as a toast as is, with no emptiness check.
        liveController.submitByName(user_ids, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onResult(object);
            }

            public void onResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        getView().onMatchConfirmed();
                    } else {
                        getView().showToast(generalResultP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }


    /**
     * 把错误结果作为匹配结果交给视图处理
     *
     * @param baseProtocol
     */
    @Override
    public void handleErrorResult(BaseProtocol baseProtocol) {
        // Errors routed here by startMatch and the gift listeners reach the view as
        // onStartMatchError in place of the base handling.
        view.onStartMatchError(baseProtocol);
    }

    /**
     * 失败时通知视图
     *
     * @param baseProtocol
     */
    @Override
    public void handleFailure(BaseProtocol baseProtocol) {
        // The view receives only onRequestError, without the protocol.
        view.onRequestError();
    }
}
