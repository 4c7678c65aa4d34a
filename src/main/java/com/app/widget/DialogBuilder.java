/*
 * Builds and shows the app's dialogs from one shared instance: a plain alert, a confirm box with
 * two buttons, an update prompt and an update download dialog with progress. In the update prompt,
 * a forced update (force_update == 1) hides the ignore button and hands the download to
 * DialogSoftUpdate. A normal update instead queues a DownloadTask that shows a notification. The
 * download dialog gets DownloadManager callbacks as Handler messages and updates its views in
 * handleMessage. Both update methods store their dialog in the shared dialog field, and the prompt
 * reports its shown/hidden state to FunctionRouterImpl.updateDialogChange.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.impl.FunctionRouterImpl;
import com.app.core.R;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.ui.ICustomDialogClick;
import com.app.util.Util;

import java.io.File;

public class DialogBuilder {

    private static DialogBuilder instance;

    /**
     * Created lazily on the first call and reused by every later call.
     */
    public static DialogBuilder getInstance() {
        if (instance == null) {
            instance = new DialogBuilder();
        }
        return instance;
    }

    public void showAlertDialog(Context context, String title, String okText, String content) {
        // Returns without showing anything when there is no context or no message text; a null
        // title or okText is passed to the builder as is.
        if (context == null || content == null)
            return;
        // Any exception from building or showing the dialog is swallowed, so a window that cannot
        // take a dialog fails silently.
        try {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(okText, null)
                    .show();
        } catch (Exception e) {
        }
    }


    /**
     * Holds the dialog most recently built by showUpdateTipDialog or showUpdateDownloadDialog;
     * each call replaces it.
     */
    private Dialog dialog;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Asks the user to update; the listener gets code 0 after the update button and code 1 after
     * the ignore button.
     */
    public void showUpdateTipDialog(IAppController controller, final UpdateP update, final ICustomDialogClick listener) {
        final Activity activity = controller.getCurrentActivity();
        // A finishing activity cannot host a new window, so no prompt is shown.
        if (activity.isFinishing()) {
            return;
        }
        // Without a download URL neither button could start a download, so the prompt is skipped.
        if (TextUtils.isEmpty(update.file_url)) {
            return;
        }
        // Not cancelable, so back or an outside tap cannot close it; only the buttons can.
        final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        setDialog(dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.update_dialog_tip);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        TextView titleView = (TextView) dialog.findViewById(R.id.txt_update_tip_title);
        TextView txtFeature = (TextView) dialog.findViewById(R.id.txt_update_tip_feature);
        final String versionStr = update.version_name;
        if (titleView != null) {
            String title;
            if (TextUtils.isEmpty(versionStr)) {
                title = activity.getResources().getString(R.string.update_title_default);
            } else {
                // The version is put into the update_title format string, e.g. version_name "2.1"
                // goes in as "2.1" with no prefix.
                title = String.format(activity.getResources().getString(R.string.update_title), versionStr);
            }
            titleView.setText(title);
        }

        if (txtFeature != null && !TextUtils.isEmpty(update.feature)) {
            txtFeature.setText(update.feature);
        }
        Button updateBtn = (Button) dialog.findViewById(R.id.btn_update_tip_update);
        Button ignoreBtn = (Button) dialog.findViewById(R.id.btn_update_tip_ignore);
        // With force_update == 1 only the update button stays, so the user cannot skip a forced
        // update.
        if (update.force_update == 1) {
            ignoreBtn.setVisibility(View.GONE);
        } else {
            ignoreBtn.setVisibility(View.VISIBLE);
        }

        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the prompt is paired with updateDialogChange(false) so the router's flag
                // clears.
                dialog.dismiss();
                ((FunctionRouterImpl) ControllerFactory.getInstance().getFunctionRouter()).updateDialogChange(false);
                if (listener != null) {
                    listener.onClick(null, 1);
                }
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (update.force_update == 1) {
                    // The forced path uses DialogSoftUpdate, which shows its own progress dialog
                    // through Aria.
                    DialogSoftUpdate dialogSoftUpdate = new DialogSoftUpdate(activity);
                    dialogSoftUpdate.startDownload(controller, update);

                } else {
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.setCompleted(true);
                    // The key labels the task, e.g. app name "App" and version "2.1" give "App
                    // 2.1".
                    downloadTask.setKey(Util.getAppName(activity) + " " + update.version_name);
                    // Resolves the URL through RuntimeData and writes it back into update, so
                    // later reads of file_url see the resolved form.
                    update.file_url = RuntimeData.getInstance().getURL(update.file_url);
                    downloadTask.setUrl(update.file_url);
                    downloadTask.setNotificationEnabled(true);
                    downloadTask.setNotificationIcon(RuntimeData.getInstance().getAppConfig().iconResourceId);
                    // The controller runs the download in the background with a notification, so
                    // this prompt can close right away.
                    controller.addDownloadTask(downloadTask);
                }
                dialog.dismiss();
                ((FunctionRouterImpl) ControllerFactory.getInstance().getFunctionRouter()).updateDialogChange(false);
                if (listener != null) {
                    listener.onClick(null, 0);
                }
            }
        });
        // show() can throw BadTokenException when the activity window is gone;
        // updateDialogChange(true) runs only after a successful show, and the sizing below is
        // skipped.
        try {
            dialog.show();
            ((FunctionRouterImpl) ControllerFactory.getInstance().getFunctionRouter()).updateDialogChange(true);
        } catch (WindowManager.BadTokenException e) {
            // 忽略，更新提示框显示失败
            e.printStackTrace();
            return;
        }
        // Window size is set after show() and taken from the default display.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); //为获取屏幕宽、高
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // In portrait the width is 0.8 of the screen when isMarryProject() is true and 0.9
        // otherwise; in landscape it is 0.5. For example, 1080x1920 gives 972 (or 864) wide and
        // 1152 high.
        if (height > width) {
            //竖屏
            if (RuntimeData.getInstance().isMarryProject()) {
                lp.width = (int) (width * 0.8);
            } else {
                lp.width = (int) (width * 0.9);
            }
        } else {
            //横屏
            lp.width = (int) (width * 0.5);
        }
        lp.height = (int) (height * 0.6); // 高度设置为屏幕的0.6
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * The anonymous Handler keeps references to the activity and views, so the HandlerLeak lint
     * warning is suppressed.
     */
    @SuppressLint("HandlerLeak")
    public void showUpdateDownloadDialog(IAppController controller, UpdateP update) {
        final Activity activity = controller.getCurrentActivity();
        if (activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(update.file_url)) {
            return;
        }
        // Non-cancelable, so it closes only on failure or through the install button.
        final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        setDialog(dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.update_dialog_down);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        final TextView titleView = (TextView) dialog.findViewById(R.id.txt_update_down_title);
        final TextView timeView = (TextView) dialog.findViewById(R.id.txt_update_down_time);
        final TextView speedView = (TextView) dialog.findViewById(R.id.txt_update_down_speed);
        final Button installBtn = (Button) dialog.findViewById(R.id.btn_update_down_install);
        // The install button appears only after the completion message arrives.
        installBtn.setVisibility(View.GONE);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.pgb_update_down);
        progressBar.setMax(100);
        // Gives e.g. "V2.1"; an empty version_name uses the default title instead.
        final String versionStr = "V" + update.version_name;
        String title;
        if (TextUtils.isEmpty(update.version_name)) {
            title = activity.getResources().getString(R.string.update_title_default);
        } else {
            title = String.format(activity.getResources().getString(R.string.update_title_down), versionStr);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        // Handler with no Looper argument, tied to the calling thread's Looper; download callbacks
        // post messages here so the views change only on that thread. what 0 means complete, 1
        // cancelled, 2 progress.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // Completion needs the task in obj, because its key fills the success title.
                    if (msg.obj != null) {
                        final DownloadTask downloadTask = (DownloadTask) msg.obj;
                        installBtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        timeView.setVisibility(View.GONE);
                        speedView.setVisibility(View.GONE);
                        String title = String.format(activity.getString(R.string.update_down_success), downloadTask.getKey());
                        titleView.setText(title);
                    }
                } else if (msg.what == 1) {
                    // Cancellation closes the dialog and tells the user with a long toast.
                    dialog.dismiss();
                    Toast.makeText(activity, activity.getString(R.string.update_fail), Toast.LENGTH_LONG).show();
                } else if (msg.what == 2) {
                    if (msg.obj == null) {
                        return;
                    }
                    DownloadTask downloadTask = (DownloadTask) msg.obj;
                    // Percent is 100 * getRangeStart() / getDownloadedBytes(), e.g. 250 and 1000
                    // give 25; a zero divisor gives 0 and avoids division by zero.
                    int progress = downloadTask.getDownloadedBytes() == 0 ? 0 : (int) (100 * downloadTask.getRangeStart() / downloadTask.getDownloadedBytes());
                    progressBar.setProgress(progress);
                    String time = "";
                    // Seconds left are (getDownloadedBytes() - getRangeStart()) / getSpeed(), e.g.
                    // (1000 - 250) / 250 = 3; a speed of 0 gives 0.
                    long timeLeft = downloadTask.getSpeed() == 0 ? 0 : (downloadTask.getDownloadedBytes() - downloadTask.getRangeStart()) / downloadTask.getSpeed();
                    time = Util.formatTime((int) timeLeft, activity.getString(R.string.notify_time_second), activity.getString(R.string.notify_time_minute));
                    timeView.setText(time);
                    String speed = Util.formatSpeed(downloadTask.getSpeed());
                    speedView.setText(speed);
                }
            }
        };
        // This task's key is "V" plus the version, and the success title shows it after
        // completion.
        final DownloadTask downloadTask = new DownloadTask();
        downloadTask.setKey("V" + update.version_name);
        // Writes the resolved URL back into update, as in the tip dialog.
        update.file_url = RuntimeData.getInstance().getURL(update.file_url);
        downloadTask.setUrl(update.file_url);
        String basePath;
        // 判断SD卡可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            basePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "download";
        } else {
            basePath = Environment.getDataDirectory() + File.separator + "download";
        }
        // The URL must contain '/', since lastIndexOf would return -1 and substring(-1) would
        // throw; the leading slash is kept, e.g. "/app.apk".
        String fileName = update.file_url.substring(update.file_url.lastIndexOf("/"));
        File file = new File(basePath, fileName);
        // Each callback only forwards the task as a Message, so no view is touched from the
        // callback itself.
        DownloadManager.getInstance().startDownload(downloadTask, new DownloadListener() {
            @Override
            public void onTaskStart(DownloadTask task) {
            }

            @Override
            public void onTaskRunning(DownloadTask task) {
                Message message = new Message();
                message.what = 2;
                message.obj = task;
                handler.sendMessage(message);
            }

            @Override
            public void onTaskResume(DownloadTask task) {
            }

            @Override
            public void onTaskComplete(DownloadTask task) {
                // Installation starts as soon as the download completes, and the task is removed
                // from the manager before the UI switches to the install state.
                Util.installApk(activity, task.getFilePath());
                DownloadManager.getInstance().removeTask(task);
                Message message = new Message();
                message.what = 0;
                message.obj = task;
                handler.sendMessage(message);
            }

            @Override
            public void onTaskStop(DownloadTask task) {
            }

            @Override
            public void onTaskCancel(DownloadTask task) {
                // A cancelled task is removed from the manager, then what 1 closes the dialog.
                DownloadManager.getInstance().removeTask(task);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onTaskPre(DownloadTask task) {

            }

            @Override
            public void onTaskWait(DownloadTask task) {
            }
        });
        // The button re-runs the install for the task's file path, then System.exit(0) ends the
        // process.
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Util.installApk(activity, downloadTask.getFilePath());
                System.exit(0);
            }
        });

        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); //为获取屏幕宽、高
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Width is 0.9 of the screen in portrait and 0.5 in landscape; the height is left to the
        // layout.
        if (height > width) {
            //竖屏
            lp.width = (int) (width * 0.9);
        } else {
            //横屏
            lp.width = (int) (width * 0.5);
        }
        dialog.getWindow().setAttributes(lp);

    }


    /**
     * Title, message and button labels are string resource IDs. The dialog is not cancelable, so
     * only its buttons close it; the positive button sends code 0 and the negative sends 1.
     */
    public void showConfirmDialog(int title, int contentID, int okTextID, int cancelID, Context context, final ICustomDialogClick listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(contentID);
        builder.setTitle(title);
        builder.setCancelable(false);
        // listener is called without a null check; only the positive button catches and prints
        // exceptions thrown from it.
        builder.setPositiveButton(okTextID, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    listener.onClick(null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(cancelID, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onClick(null, 1);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
