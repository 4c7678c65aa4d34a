/*
 * Downloads an update APK through Aria while showing its progress, then offers to install it. The
 * constructor registers the dialog with Aria before startDownload creates the task, so the
 * annotated callbacks reach this instance. startDownload also stores updateInfo, which
 * onDownloadComplete reads for its title. Running callbacks update the speed, progress bar and
 * size text; completion reveals the install button; failure shows a toast and dismisses. dismiss
 * and onDetachedFromWindow both unregister from Aria.
 */
package com.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.IAppController;
import com.app.core.R;
import com.app.model.protocol.UpdateP;
import com.app.util.Util;
import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;

import java.io.File;

/**
 * The dialog is built, registered and sized in the constructor; startDownload fills it in and
 * shows it.
 */
public class DialogSoftUpdate extends Dialog {
    private TextView titleView;
    private TextView timeView;
    private TextView speedView;
    private Button installButton;
    private ProgressBar progressBar;
    private Context context;
    private UpdateP updateInfo;

    public DialogSoftUpdate(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        setCancelable(false);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        setContentView(R.layout.update_dialog_down);
        // Registration comes before any task is created, so the first callbacks are not missed.
        Aria.download(this).register();
        bindViews();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); //为获取屏幕宽、高
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Width is 0.9 of the screen in portrait and 0.5 in landscape, e.g. 972 on a 1080x1920
        // screen.
        if (height > width) {
            //竖屏
            lp.width = (int) (width * 0.9);
        } else {
            //横屏
            lp.width = (int) (width * 0.5);
        }
        getWindow().setAttributes(lp);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.txt_update_down_title);
        timeView = (TextView) findViewById(R.id.txt_update_down_time);
        speedView = (TextView) findViewById(R.id.txt_update_down_speed);
        installButton = (Button) findViewById(R.id.btn_update_down_install);
        progressBar = (ProgressBar) findViewById(R.id.pgb_update_down);
        // Hidden until onDownloadComplete reveals it.
        installButton.setVisibility(View.GONE);
    }

    /**
     * Returns without creating a task or showing the dialog if the activity is finishing or the
     * URL is empty.
     */
    public void startDownload(IAppController controller, UpdateP update) {
        this.updateInfo = update;
        final Activity activity = controller.getCurrentActivity();
        if (activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(update.file_url)) {
            return;
        }
        // Gives e.g. "V2.1"; an empty version_name selects the default title.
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
        String basePath;
        // 判断SD卡可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            basePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "download";
        } else {
            // When external storage is not mounted, the file goes to a download folder under the
            // app's private files directory.
            basePath = activity.getFilesDir().getPath() + File.separator + "download";
        }
        // Keeps the leading slash, e.g. "/app.apk"; File joins it under basePath. The URL must
        // contain '/', or substring(-1) throws.
        String fileName = update.file_url.substring(update.file_url.lastIndexOf("/"));
        File file = new File(basePath, fileName);
        // create() starts the Aria task; its progress arrives through the annotated methods below.
        Aria.download(this).load(update.file_url).setFilePath(file.getAbsolutePath()).create();

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Installs from the same absolute path the task was told to write to.
                Util.installApk(activity, file.getAbsolutePath());
            }
        });

        show();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering here stops Aria callbacks into a closed dialog.
        Aria.download(this).unRegister();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Aria.download(this).unRegister();
    }

    /**
     * 下载任务运行中回调
     *
     * @param task 正在运行的任务
     */
    @Download.onTaskRunning
    protected void updateProgress(DownloadTask task) {
        int progress = task.getPercent();
        String speed = task.getConvertSpeed();
        long temp = task.getSpeed();
        if (isShowing()) {
            speedView.setText(speed);
            progressBar.setProgress(progress);
            // The time view shows downloaded size over total size, e.g. "2.0MB/8.0MB".
            String timeLeft = task.getConvertCurrentProgress() + "/" + task.getConvertFileSize();
            timeView.setText(timeLeft);
        }
    }


    /**
     * 下载完成回调
     *
     * @param task 完成的任务
     */
    @Download.onTaskComplete
    void onDownloadComplete(DownloadTask task) {
        installButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        speedView.setVisibility(View.GONE);
        // Reads updateInfo, which is set by startDownload before the task starts.
        String title = String.format(context.getString(R.string.update_down_success), "V" + updateInfo.version_name);
        titleView.setText(title);
    }

    @Download.onTaskFail
    void onDownloadFail(DownloadTask task, Exception e) {
        Toast.makeText(context, context.getString(R.string.update_fail), Toast.LENGTH_LONG).show();
        // Failure closes the dialog through dismiss, which also unregisters from Aria.
        dismiss();
    }
}
