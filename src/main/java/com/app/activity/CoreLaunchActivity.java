/*
 * Launch-screen base that runs permission checks, SDK registration and deep-link routing once its
 * window is attached, and offers a flow for when the network is unavailable. netUnable shows a
 * dialog. Accepting it asks the presenter to open the network and starts a 1200 ms polling loop in
 * showToast. The loop toasts until the network returns and then calls netCanUse, or after the
 * given number of failed checks offers the system settings. handler, runnable and timerCount are
 * shared by that loop and reset by cancelTimer, which onDestroy also calls.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.controller.ControllerFactory;
import com.app.core.R;
import com.app.handler.WeakHandler;
import com.app.handler.WeakListener;
import com.app.presenter.Presenter;
import com.app.ui.ICustomDialogClick;

/**
 * 项目初始化页面的基类，实现了网络异常提示等功能
 *
 */
public abstract class CoreLaunchActivity extends CoreActivity {

	/**
	 * Handler created by initTimer; it drives the polling loop.
	 */
	private Handler handler = null;
	private Runnable runnable = null;
	/**
	 * Number of failed network checks in the current loop.
	 */
	private int timerCount = 0;
	private WeakHandler weakHandler;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		final View decorView = getWindow().getDecorView();
		// Startup work runs on every attach of the decor view and is posted through weakHandler
		// rather than run inline.
		decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (weakHandler == null) {
					weakHandler = new WeakHandler(CoreLaunchActivity.this, new WeakListener() {
						@Override
						public void dealMessage(Object object) {
							checkPermissions();//检测权限
							registerSDK();
							//处理跳转
							processAndroidScheme();
						}
					});
				}
				Message message = new Message();
				// The listener ignores the message content.
				message.obj = 1;
				weakHandler.sendMessage(message);
			}

			@Override
			public void onViewDetachedFromWindow(View view) {
			}
		});
	}

	/**
	 * 注册SDK
	 */
	public void registerSDK() {}

	/**
	 * 处理scheme跳转
	 */
	private void processAndroidScheme() {
		Intent intent = getIntent();
		String srcScheme = intent.getScheme();
		String substring = intent.getDataString();
		// Only intents that carry both a scheme and data are routed.
		if (!TextUtils.isEmpty(srcScheme) && !TextUtils.isEmpty(substring)) {
			if (srcScheme.equals(ControllerFactory.getInstance().getConfig().xCode)) {
				substring = substring.replace(srcScheme + "://", "app://");
				ControllerFactory.getInstance()
						.getAppController().getFunctionRouter()
						.openWeex(substring);
			}
		}
	}

	/**
	 * 网络不可用时
	 */
	public void netUnable() {
		// 显示信息，并进入打开网络界面
		Presenter loadPresenter = getPresenter();
		if (loadPresenter == null) {
			return;
		}

		// Nothing happens when there is no presenter or the network already works.
		if (loadPresenter.isNetAvailable()) {
			return;
		}

		hideProgress();
		//确认是否跳转网络界面

		openNetSettingDialog(R.string.dialog_title_err_net,
				R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel,
				this, new ICustomDialogClick() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 0 is the positive button as mapped by openNetSettingDialog; the loop
						// then allows 10 failed checks.
						if (which==0) {//确定
							getPresenter().openNetwork();
							showToast(R.string.net_unable_opening_net, 10);
						}
					}
				});
	}

	
	private void openNetSettingDialog(final int titleRsId,final int message,final int okRsId,final int cancleRsId,final Context ctx,final ICustomDialogClick customDialogClick) {
		// No dialog is shown on a finishing activity.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder b = null;
		b = new AlertDialog.Builder(ctx);
		b.setMessage(message);
		b.setTitle(titleRsId);
		b.setCancelable(false);
		b.setPositiveButton(okRsId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					// The positive button always reports 0 and the negative 1, not Android's
					// button constants. Exceptions from the positive callback are printed and
					// swallowed.
					customDialogClick.onClick(dialog, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		b.setNegativeButton(cancleRsId, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				customDialogClick.onClick(dialog, 1);
			}
		});
		Dialog dialog = b.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	
	/***
	 * 循环打印文字
	 * 
	 * @param msgResId
	 *            文字Id
	 */
	protected void showToast(int msgResId, final int seconds) {
		// Any running loop is cancelled and the count restarts at 0.
		initTimer();
		// The runnable is built on the first call only, so later calls reuse the msgResId and
		// seconds captured then.
		if (runnable == null) {
			runnable = new Runnable() {
				@Override
				public void run() {
					Presenter loadPresenter = getPresenter();
					if (loadPresenter == null) {
						return;
					}

					// When the network is back: stop, confirm with a toast, and hand over to
					// netCanUse.
					if (loadPresenter.isNetAvailable()) {
						// 获取到网络
						cancelTimer();
						showToast(R.string.net_unable_open_net_success);
						netCanUse();
					} else {
						timerCount++;
						// With seconds 10, checks run at 0, 1.2, 2.4 s and so on. The tenth
						// failure, at 10.8 s, stops the toasts and offers network settings.
						if (timerCount >= seconds) {
							// 获取不到网络，跳转到设置
							cancelTimer();
							cancelToast();
							openNetSettingDialog(
									R.string.dialog_title_err_net,
									R.string.net_unable_prompt,
									R.string.net_unable_open_netsetting,
									R.string.btn_open_net_cancel,
									CoreLaunchActivity.this,
									new ICustomDialogClick() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (which==0) {
												openNetSetting();
											}
										}
									});
						} else {
							showToast(msgResId);
							handler.postDelayed(this, 1200);
						}
					}
				}
			};
		}
		// The first check runs immediately.
		handler.postDelayed(runnable, 0);
	}

	private void initTimer() {
		cancelTimer();
		if (handler == null) {
			handler = new Handler();
		}
	}

	private void cancelTimer() {
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
		timerCount = 0;
	}

	@Override
	protected void onDestroy() {
		// The loop stops before teardown, so no check runs after destroy.
		cancelTimer();
		super.onDestroy();
	}

	/**
	 * 网络可以使用的时候进行回调，用于重新检查权限或者网络可用的业务流程调用。
	 */
	protected void netCanUse() {}

	/**
	 * 网络不可使用的时候进行回调
	 */
	public void netUnablePrompt() {
		hideProgress();
		showToast(R.string.net_unable_prompt);
	}

	/**
	 * 基本的请求失败的处理，弹出提示信息。
	 * @param error 错误
	 */
	public void requestDataFail(String error) {
		hideProgress();
		// An empty error gets the generic request-failure text.
		if (TextUtils.isEmpty(error)) {
			showToast(R.string.error_request_fail);
		} else {
			showToast(error);
		}
	}

	/**
	 * 请求开始
	 */
	public void startRequestData() {
	}
}
