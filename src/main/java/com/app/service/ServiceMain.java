/*
 * Dispatches service start intents by their integer "type" extra to startup, background-change,
 * download and update-check handlers, and supplies shared update-dialog and install logic to
 * subclasses. init must run first with a non-null context while an app config exists, because it
 * stores appController and ctx, which the later handlers read. An update check sends its result to
 * a RequestDataCallback. When the result calls for a dialog, the callback posts it to the Handler,
 * and handleMessage shows the dialog. Subclasses provide initService, onDestroyService and
 * aroundChange.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.RequestDataCallback;
import com.app.download.DownLoadControl;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.msg.IMsgListener;
import com.app.util.Util;
import com.app.widget.DialogBuilder;
import com.app.widget.NotificationsManager;

import java.io.IOException;
import java.io.Serializable;

public abstract class ServiceMain implements IMsgListener<byte[]> {

    /**
     * Values for Message.what that handleMessage switches on; any other value is ignored by the
     * default branch.
     */
    private final int HANDLER_SHOW_UPDATE_DIALOG = 0x00;
    private final int HANDLER_NOTIFICATION_UPDATE = 0x01;
    private final int HANDLER_INSTALL_APK = 0x02;


    private NotificationsManager notificationsManager = null;

    private IAppController appController = null;

    protected Context ctx = null;

    /**
     * Whether the latest update check was requested with the "isshow" extra. The callback reads it
     * when the result arrives, so a newer check overwrites the flag for any older pending one.
     */
    private boolean isShow = false;

    private RequestDataCallback<UpdateP> updateCallback;

    /**
     * Receives the update result from the callback and download tasks, running the dialog,
     * notification and install steps inside handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_SHOW_UPDATE_DIALOG:
                    // Messages without an object are dropped in every branch, so a sender must
                    // always set msg.obj.
                    if (null != msg.obj) {
                        UpdateP updateP = (UpdateP) msg.obj;
                        showUpdateDialog(updateP);
                    }
                    break;

                case HANDLER_NOTIFICATION_UPDATE:
                    if (null != msg.obj) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        notificationsManager.showDownloadNotification(task);
                    }
                    break;
                case HANDLER_INSTALL_APK:
                    if (null != msg.obj) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        // The APK at the task's file path is handed to the installer first, and
                        // only then is that task's download notification removed.
                        Util.installApk(ctx, task.getFilePath());

                        notificationsManager.cancelNotification(task);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    protected abstract void initService(Context ctx);

    protected abstract void onDestroyService();

    public void onStartCommand(Intent intent) {
        // A missing extra yields -1, which, like any value outside 0 to 3, matches no case, so the
        // intent is ignored.
        int type = intent.getIntExtra("type", -1);
        switch (type) {
            case 0:
                messageStart(intent);
                break;
            case 1:
                aroundChange(intent);
                break;
            case 2:
                messageDown(intent);
                break;
            case 3:
                messageUpdate(intent);
                break;
        }

    }

    protected abstract void aroundChange(Intent intent);

    /**
     * Both a context and an app config are required; otherwise nothing is stored, appController
     * stays null and messageUpdate returns early.
     */
    public void init(Context context) {
        if (context != null && RuntimeData.getInstance().getAppConfig() != null) {
            // The shared runtime data gets the application context, while ctx keeps the context
            // exactly as passed in.
            RuntimeData.getInstance().setContext(context.getApplicationContext());
            RuntimeData.getInstance().initLazy();
            ControllerFactory.getAppController().getFunctionRouter().initThirdSDK();
            appController = ControllerFactory.getAppController();
            ctx = context;
            // Subclass setup runs last, after ctx and appController are set, so it can rely on
            // them.
            initService(context);
        }
    }

    public void onDestroy() {
        onDestroyService();
    }

    /**
     * A fresh callback is built on every update request before isShow is read, so each check
     * reports through a new callback instance.
     */
    private void messageUpdate(Intent intent) {
        initUpdateCallback();
        this.isShow = intent.getBooleanExtra("isshow", false);
        if (this.isShow && null != appController) {
            CoreActivity activity = appController.getCurrentCoreActivity();
            if (null != activity) {
                activity.showProgress("正在检查更新...");
            }
        }
        // Without init there is no controller, so the check is skipped; progress was not shown in
        // that case either.
        if (null == appController) {
            return;
        }
        appController.getFunctionRouter().checkUpdate(isShow, updateCallback);
    }

    private void initUpdateCallback() {
        this.updateCallback = new RequestDataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP responseInfo) {
                // Undoes the progress shown in messageUpdate, which only appears for a requested
                // check.
                if (isShow) {
                    CoreActivity activity = appController.getCurrentCoreActivity();
                    if (null != activity) {
                        activity.hideProgress();
                    }
                }
                if (responseInfo == null) {
                    return;
                }
                if (responseInfo.isErrorNone()) {
                    RuntimeData.getInstance().setHasNewVersion(responseInfo.has_new_version);
                    // A dialog is posted when a file URL is present or the check was silent. A
                    // requested check with an empty file_url shows error_reason as a toast
                    // instead, so isShow=true with file_url "" produces a toast.
                    if (!TextUtils.isEmpty(responseInfo.file_url) || !isShow) {
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLER_SHOW_UPDATE_DIALOG;
                        msg.obj = responseInfo;
                        handler.sendMessage(msg);
                    } else {
                        CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                        if (activity != null) {
                            activity.showToast(responseInfo.getError_reason());
                        }
                    }
                } else {
                    CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                    if (activity != null) {
                        activity.showToast(responseInfo.getError_reason());
                    }
                }
            }
        };
    }

    /**
     * Reads the DownloadTask stored as a Serializable under "down"; a missing bundle or value
     * returns silently.
     */
    private void messageDown(Intent intent) {
        Bundle b = intent.getExtras();
        if (null == b) {
            return;
        }
        Serializable o = b.getSerializable("down");
        if (null == o) {
            return;
        }
        DownloadTask dTask = (DownloadTask) o;
        try {
            new DownLoadControl(ctx).startDownload(dTask);
        } catch (IOException e) {
            // A failed download start is printed and not rethrown, so the caller gets no signal.
            e.printStackTrace();
        }
    }

    private void messageStart(Intent intent) {
        AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
        // A shortcut is created only when the icon id is 0 or more and a shortcut class name is
        // set.
        if (appConfig.iconResourceId > -1 && !TextUtils.isEmpty(appConfig.shortcutClassName)) {
            appController.createShortcut(ctx, appConfig.iconResourceId, appConfig.shortcutClassName);
        }
        // Startup also applies the same intent's background flag.
        aroundChange(intent);
    }

    private void showUpdateDialog(UpdateP updateP) {
        // With no current activity the update info is dropped, and no dialog is queued for later.
        if (appController.getCurrentActivity() != null) {
            DialogBuilder.getInstance().showUpdateTipDialog(appController, updateP, null);
        }
    }

}
