/*
 * Shows a full-screen popup that offers to open a share sheet or to quit the app, and closes when
 * its back area is tapped. The first share tap asks LiveController for share details and builds
 * the share sheet from the reply. That sheet is kept in sharePopup, so later taps reopen it
 * without a new request. Closing this popup also closes the share sheet, and most entry points
 * return early once the activity reports it is finished. The host calls showDialog to display the
 * popup and can use isShareShowing and dismissShare to handle the share sheet on its own.
 */
package chat.dialog;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ShareDetailsP;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

/**
 * 退出
 */
public class ExitDialog extends PopupWindow {
    private BaseActivity activity;
    /**
     * Null until the first successful share reply, then reused by every later share tap.
     */
    private PopupWindow sharePopup;
    private View contentView;
    private long lastTime = 0;

    public ExitDialog(@NonNull BaseActivity activity) {
        this.activity = activity;
        // A focusable popup takes key events, so the back key closes it instead of reaching the
        // activity.
        setFocusable(true);
        setTouchable(true);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Inflated with no parent, so the MATCH_PARENT width and height set above decide the
        // popup's size.
        contentView = View.inflate(activity, R.layout.dialog_exit_with_share, null);
        setListeners();
        setContentView(contentView);
    }

    private void setListeners() {
        TextView tvShareOpen = (TextView) contentView.findViewById(R.id.tv_share_open);
        TextView tvRichWilful = (TextView) contentView.findViewById(R.id.tv_rich_wilful);
        contentView.findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialog.this.dismiss();
            }
        });
        tvShareOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.isActivityFinished(activity)) {
                    return;
                }
                requestShare();
            }
        });
        tvRichWilful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.isActivityFinished(activity)) {
                    return;
                }
                exitApp();
            }
        });
    }

    /**
     * The popup is dismissed before exiting so it is not left attached to a closing window. If the
     * router exit or finish throws, System.exit(0) ends the process instead.
     */
    private void exitApp() {
        if (BaseUtils.isActivityFinished(activity)) {
            return;
        }
        dismiss();
        try {
            MLog.log("dev", "测试:关闭应用程序");
            BaseControllerFactory.getFunctionRouter().appExit();
            activity.finish();
        } catch (Exception e) {
            MLog.log("dev", "测试:非正常关闭应用程序");
            System.exit(0);
        }
    }

    private void requestShare() {
        try {
            if (BaseUtils.isActivityFinished(activity)) {
                return;
            }
            // The cached sheet is shown again without a new request and without the loading state.
            if (!BaseUtils.isNull(sharePopup)) {
                sharePopup.showAtLocation(activity.getRootView(), Gravity.BOTTOM, 0, 0);
                return;
            }
            // The loading state started here is ended in the callback, before any of its early
            // returns.
            activity.startRequestData();
            //请求分享数据
            LiveController.getInstance().requestShareDetails(-1, 3, new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    onShareDetails((ShareDetailsP) object);
                }

                public void onShareDetails(final ShareDetailsP p) {
                    activity.requestDataFinish();
                    // If the user closed this popup or the activity finished while the request was
                    // pending, the reply is dropped and sharePopup stays null, so the next tap
                    // requests again.
                    if (BaseUtils.isActivityFinished(activity) || !isShowing()) {
                        return;
                    }
                    if (BaseUtils.isNull(p)) {
                        dismiss();
                        return;
                    }
                    // On success the sheet is built, cached and shown at the bottom. On an error
                    // reply the reason is shown as a toast and this popup is closed.
                    if (p.isErrorNone()) {
                        //弹出分享界面
                        sharePopup = UmengShareManager.getInstance().createSharePopup(activity, p);
                        sharePopup.showAtLocation(activity.getRootView(), Gravity.BOTTOM, 0, 0);
                    } else {
                        activity.showToast(p.getError_reason());
                        dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting the request is logged, and the popup is closed
            // so the user is not left on it.
            MLog.log("dev", "退出分享调接口出错:" + e.toString());
            dismiss();
        }
    }

    public void showDialog() {
        showAtLocation(activity.getRootView(), Gravity.CENTER, 0, 0);
    }

    public boolean isShareShowing() {
        return !BaseUtils.isNull(sharePopup) && sharePopup.isShowing();
    }

    public void dismissShare() {
        if (!BaseUtils.isNull(sharePopup)) {
            sharePopup.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Once the activity is finished, nothing is dismissed, not even the base popup.
        if (BaseUtils.isActivityFinished(activity)) {
            return;
        }
        // The share sheet is closed along with this popup.
        dismissShare();
        lastTime = 0;
        super.dismiss();
    }
}
