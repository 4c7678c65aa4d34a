/*
 * Shows a full-screen popup on the message page with a close icon and a share button. Each share
 * tap requests share details from LiveController. A successful reply builds a share sheet and
 * shows it at the bottom of the activity. An error reply shows a toast and closes the popup.
 * Closing the popup also closes the latest share sheet, and the loading state is ended on each
 * callback path while the activity is alive.
 */
package chat.dialog;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.RequestDataCallback;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ShareDetailsP;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

/**
 * 消息页面分享
 */
public class MessageShareDialog extends PopupWindow {
    private BaseActivity activity;
    /**
     * Replaced on each successful reply, so dismissShare and isShareShowing see only the latest
     * sheet.
     */
    private PopupWindow sharePopup;
    private View contentView;
    private long lastTime = 0;

    public MessageShareDialog(@NonNull BaseActivity activity) {
        this.activity = activity;
        // A focusable popup takes key events, so the back key closes it first.
        setFocusable(true);
        setTouchable(true);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        contentView = View.inflate(activity, R.layout.dialog_message_share, null);
        setListeners();
        setContentView(contentView);
    }

    private void setListeners() {
        TextView tvShareOpen = (TextView) contentView.findViewById(R.id.tv_share_open);
        contentView.findViewById(R.id.img_msg_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageShareDialog.this.dismiss();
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
    }

    /**
     * There is no cached-sheet check here, so each tap sends a new request and builds a new sheet.
     */
    private void requestShare() {
        try {
            if (BaseUtils.isActivityFinished(activity)) {
                return;
            }
            activity.startRequestData();
            //请求分享数据
            LiveController.getInstance().requestShareDetails(-1, 3, new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    onShareDetails((ShareDetailsP) object);
                }

                public void onShareDetails(final ShareDetailsP p) {
                    // If the popup was closed or the activity finished while waiting, the reply is
                    // dropped. The loading state is still ended, but only while the activity is
                    // alive.
                    if (BaseUtils.isActivityFinished(activity) || !isShowing()) {
                        if (!BaseUtils.isActivityFinished(activity)) {
                            activity.requestDataFinish();
                        }
                        return;
                    }
                    // A null response closes the prompt.
                    if (BaseUtils.isNull(p)) {
                        activity.requestDataFinish();
                        dismiss();
                        return;
                    }
                    // On success the sheet is shown at the bottom. On an error the reason is shown
                    // as a toast and the popup is closed. Either way the loading state ends just
                    // below.
                    if (p.isErrorNone()) {
                        //弹出分享界面
                        sharePopup = UmengShareManager.getInstance().createSharePopup(activity, p);
                        sharePopup.showAtLocation(activity.getRootView(), Gravity.BOTTOM, 0, 0);
                    } else {
                        activity.showToast(p.getError_reason());
                        dismiss();
                    }
                    activity.requestDataFinish();
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the request is logged, and the popup is closed.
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
        // Once the activity is finished, nothing is dismissed, not even the share sheet.
        if (BaseUtils.isActivityFinished(activity)) {
            return;
        }
        dismissShare();
        lastTime = 0;
        super.dismiss();
    }
}
