/*
 * Fetches active users page by page through LiveController and sends video call messages through
 * ChatController for an IVideoCallListView. The last successful ActiveUserP is kept and passed
 * into each refreshActiveUser call, so that stored reply is the paging state: refreshUsers clears
 * it to start over and loadMoreUsers reads its page numbers to decide whether to ask again. Every
 * users request ends with requestDataFinish on the view, and send successes are forwarded to
 * onSendMessageSuccess.
 */
package other.meeting.videoCallList;

import chat.controller.ChatController;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.listener.SendMessageListener;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.presenter.BasePresenter;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

/**
 * 视频通话 列表Presenter
 */
public class VideoCallListPresenter extends BasePresenter {
    private IVideoCallListView view;
    /**
     * Null before the first reply and after refreshUsers; only error-free replies replace it, so a
     * failed page keeps the previous one.
     */
    private ActiveUserP lastResult;
    private LiveController liveController;

    public VideoCallListPresenter(IVideoCallListView view) {
        this.view = view;
        this.liveController = LiveController.getInstance2();
    }

    @Override
    public IView getIView() {
        return getView();
    }

    /**
     * 请求数据
     */
    public void requestUsers() {
        liveController.refreshActiveUser(lastResult,
                new RequestDataCallback<ActiveUserP>() {
                    @Override
                    public void dataCallback(ActiveUserP result) {
                        handleUsersResult(result);
                    }

                    private void handleUsersResult(ActiveUserP p) {
                        if (checkCallbackData(p, false)) {
                            if (p.isErrorNone()) {
                                // Stored before showUsers, so loadMoreUsers sees the new page
                                // numbers as soon as the list shows them.
                                lastResult = p;
                                getView().showUsers(p);
                            } else {
                                if (!BaseUtils.isEmpty(p.getError_reason())) {
                                    getView().requestDataFail(p.getError_reason());
                                }
                            }
                        }
                        getView().requestDataFinish();
                    }
                });
    }

    /**
     * 刷新
     */
    public void refreshUsers() {
        // Clearing the last reply is what marks this request as a fresh start.
        lastResult = null;
        requestUsers();
    }

    public void loadMoreUsers() {
        // With no reply yet there are no page numbers to compare, so only the loading state is
        // ended.
        if (lastResult != null) {
            // Example: page 2 of 3 requests again with the stored reply; page 3 of 3 shows the
            // no-more toast.
            if (lastResult.getCurrent_page() < lastResult.getTotal_page()) {
                requestUsers();
            } else {
                getView().showToast(R.string.txt_no_more);
                getView().requestDataFinish();
            }
        } else {
            getView().requestDataFinish();
        }
    }

    /**
     * 发送消息
     */
    public void sendMessage(SendMessageP sendMessageP) {
        ChatController.getInstance().sendMessage2(sendMessageP,
                new SendMessageListener() {
                    @Override
                    public void onSendSuccess(SendMessageP sendMessageP,
                                  ReportMessageP response) {
                        getView().onSendMessageSuccess(sendMessageP, response);
                    }

                    // Send failures are not forwarded to the view.
                    @Override
                    public void onSendFailure(SendMessageP sendMessageP,
                                  ReportMessageP response) {

                    }
                });
    }

    public IVideoCallListView getView() {
        return view;
    }


}
