/*
 * Sends follow and kick-or-block requests through LiveController for an IThreePeopleEndingView and
 * turns each response into view callbacks; it also forwards point messages through the same
 * controller. Each request opens with startRequestData, and its response handler always ends with
 * requestDataFinish, so the view's loading state closes whatever the outcome.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.iview.IThreePeopleEndingView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.SimpleResultP;
import com.app.presenter.BasePresenter;

public class ThreePeopleEndingPresenter extends BasePresenter {
	private IThreePeopleEndingView view;
	private UserControllerImpl userController;
	private LiveController liveController;
	/**
	 * Binds the view that receives every callback and fetches both controllers through their
	 * getInstance accessors.
	 */
	public ThreePeopleEndingPresenter(IThreePeopleEndingView view){
		this.view = view;
		userController = UserControllerImpl.getInstance();
		liveController = LiveController.getInstance2();
	}

	public void followUser(final int authorId) {
		view.startRequestData();
		liveController.followUser(String.valueOf(authorId), new RequestDataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP object) {
				this.handleResult(object);
			}

			public void handleResult(GeneralResultP result) {
				// Outcome callbacks run only when the inherited checkCallbackData accepts the
				// result. Success and a non-empty error reason are checked separately, so both
				// callbacks can fire for one response.
				if (ThreePeopleEndingPresenter.this.checkCallbackData(result, false)) {
					if (result.isErrorNone()) {
						view.onFollowSuccess(authorId);
					}
					if (!TextUtils.isEmpty(result.getError_reason())) {
						view.requestDataFail(result.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		});
	}

	public void kickOrBlock(int objId, final int type) {
		view.startRequestData();
		// The third argument is passed as 0. Unlike followUser, an error reason is shown as a
		// toast rather than reported through requestDataFail.
		liveController.kickOrBlockUser(objId, type, 0, new RequestDataCallback<SimpleResultP>() {
			@Override
			public void dataCallback(SimpleResultP object) {
				this.handleResult(object);
			}

			public void handleResult(SimpleResultP result) {
				if (ThreePeopleEndingPresenter.this.checkCallbackData(result, false)) {
					if (result.isErrorNone()) {
						view.onKickOrBlockSuccess(result);
					}
					if (!TextUtils.isEmpty(result.getError_reason())) {
						view.showToast(result.getError_reason());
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
	/**
	 * Sends the message without startRequestData or a callback, so the view gets no loading or
	 * result signal.
	 */
	public void sendPointMessage(int userId, RTMPointMessage message) {
		liveController.sendRtmMessage(userId,message);
	}
}
