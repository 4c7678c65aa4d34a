/*
 * Loads a paged notice list and sends per-notice requests for an IInteractiveNoticeView.
 * loadNotices passes the last stored page (notice) to submitNotice and keeps each successful reply
 * there. loadMore continues only while the stored current page is below the total, and reload
 * clears the stored page to start again. greetUser, deleteNotice and markAllRead each send one
 * request and tell the view on success, and every callback ends in requestDataFinish.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.controller.ChatController;
import chat.iview.IInteractiveNoticeView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.NoticeP;
import com.app.model.protocol.bean.NoticeB;
import com.app.presenter.BasePresenter;

import demo.tuboshu.com.chatlib.R;

public class InteractiveNoticePresenter extends BasePresenter {

    private IInteractiveNoticeView view;
    private UserControllerImpl userController;
    /**
     * Last successful notice page. Null makes the next loadNotices start from the beginning.
     */
    private NoticeP notice;

    public InteractiveNoticePresenter(IInteractiveNoticeView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    public void loadNotices() {
        // The callback is raw, so the reply arrives as Object and is cast to NoticeP before
        // handling.
        this.userController.submitNotice(notice, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleNotices((NoticeP) object);
            }

            public void handleNotices(NoticeP response) {
                if (checkCallbackData(response, false)) {
                    if (response.isErrorNone()) {
                        // Storing the reply here is what lets loadMore read its page counters.
                        notice = response;
                        view.showNotice2(response);
                    } else if (!TextUtils.isEmpty(response.getError_reason())) {
                        view.requestDataFail(response.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void greetUser(final NoticeB noticeB) {
        // Sends the notice's user id to ChatController.requestGeneralResult. On success the same
        // notice goes to markNoticeRead. No startRequestData precedes this request, unlike
        // deleteNotice.
        ChatController.getInstance().requestGeneralResult(noticeB.getUser_id(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleGreetResult(generalResultP);
            }

            public void handleGreetResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        view.markNoticeRead(noticeB);
                    }
                    // A separate if: a success reply that also carries a reason still reports that
                    // reason.
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void deleteNotice(final NoticeB noticeB) {
        this.view.startRequestData();
        // The notice id is converted to a string for agreeGroupNotice. On success showNoticeDetail
        // receives the same notice object.
        this.userController.agreeGroupNotice(String.valueOf(noticeB.getId()), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleDeleteResult(generalResultP);
            }

            public void handleDeleteResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        view.showNoticeDetail(noticeB);
                    }
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void reload() {
        this.notice = null;
        loadNotices();
    }

    public void loadMore() {
        if (this.notice != null) {
            // Example: at page 2 of 5 another page is loaded. At page 5 of 5 the no-more toast is
            // shown.
            if (this.notice.getCurrent_page() < this.notice.getTotal_page()) {
                loadNotices();
            } else {
                getIView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            // Nothing has been loaded yet, so only the loading state is closed.
            view.requestDataFinish();
        }
    }

    public void markAllRead() {
        view.startRequestData();
        // Success clears the notices in the view. Unlike the other callbacks here, an error reason
        // is shown with showToast rather than requestDataFail.
        userController.submitUpdate(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleMarkAllResult(generalResultP);
            }

            public void handleMarkAllResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        view.clearNotices();
                    }
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        view.showToast(generalResultP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    @Override
    public IView getIView() {
        return view;
    }
}
