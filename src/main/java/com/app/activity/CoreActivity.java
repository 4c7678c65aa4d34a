/*
 * Base activity for the app's screens: onCreate registers the activity with ActivityManager, calls
 * getPresenter, then runs onCreateContent (which ends in addViewAction) and onAfterCreate, so
 * subclasses override these hooks rather than onCreate. onResume records the activity as
 * RuntimeData's current activity, and onDestroy clears that entry only if it still points here.
 * The goTo helpers put an optional Serializable form under extra "param", which getParam reads
 * back in the started activity. A single toast and a single progress dialog are held in fields so
 * each new one replaces the last, and activity results are forwarded to whichever presenter was
 * last registered.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.core.R;
import com.app.iview.IView;
import com.app.model.ActivityManager;
import com.app.model.RuntimeData;
import com.app.presenter.Presenter;
import com.app.ui.ICustomDialogClick;

import java.io.Serializable;

/**
 * 页面基类：onCreate 先建好 presenter（getPresenter），再依次调用 onCreateContent、onAfterCreate；提供跳转（表单放在 extra "param"）、
 * 标题栏、提示、进度框和权限回调。
 */
public abstract class CoreActivity extends FragmentActivity implements IView {
    /**
     * Extra key shared by formIntent and getParam; a form passed to goTo is read back with
     * getParam in the target activity.
     */
    public static final String PARAM = "param";
    /**
     * ivLeft and viewLeft are filled lazily by loadLeftImageView; viewLeft is the click target and
     * falls back to ivLeft.
     */
    protected ImageView ivLeft;
    protected View viewLeft;
    /**
     * Last toast shown, kept so showToast can cancel it before showing the next one instead of
     * letting messages queue.
     */
    private Toast toast;
    /**
     * At most one dialog is referenced: showProcess hides the previous one before creating a new
     * one, and hideProgress nulls the field.
     */
    private Dialog progressDialog;
    /**
     * Set by setActivityResult; receives every onActivityResult until another presenter replaces
     * it.
     */
    private Presenter resultPresenter;
    /**
     * Stored by setOnRequestPermissionInterface and returned by its getter; nothing else in this
     * class reads it.
     */
    private onRequestPermissionsResult permissionInterface;

    /**
     * 权限申请结果
     */
    public interface onRequestPermissionsResult {
        void storageAccepted();

        void storageRefuse();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // The return value is discarded; the call runs before onCreateContent, so whatever an
        // override sets up is ready when the content is built.
        getPresenter();
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
    }

    /**
     * Default content hook only runs addViewAction; an override should call super after
     * setContentView (as WebActivity does), or addViewAction never runs.
     */
    protected void onCreateContent(Bundle savedInstanceState) {
        addViewAction();
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets other code reach the foreground activity through RuntimeData.
        RuntimeData.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the window goes away.
        hideProgress();
        ActivityManager.getInstance().removeActivity(this);
        // Another activity's onResume may already have replaced the entry, so it is cleared only
        // while it still refers to this activity.
        if (RuntimeData.getInstance().getCurrentActivity() == this) {
            RuntimeData.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    protected Presenter getPresenter() {
        return null;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * 启动流程：检查权限，通过后 appStart
     */
    public void checkPermissions() {
        appStart();
    }

    /**
     * 配置丢失时（进程被回收后直接恢复）先恢复配置，然后结束启动
     */
    protected void appStart() {
        // With no app config, restrtAppConfig (empty here, overridable) rebuilds it; otherwise
        // initLazy runs. Either way startFinish is then called with true.
        if (RuntimeData.getInstance().getAppConfig() == null) {
            restrtAppConfig();
        } else {
            RuntimeData.getInstance().initLazy();
        }
        startFinish(true);
    }

    protected void startFinish(boolean isSucceed) {
    }

    public void restrtAppConfig() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 200 resumes startup through appStart whatever grantResults contain; other
        // codes only reach super.
        if (requestCode == 200) {
            appStart();
        }
    }

    public void setOnRequestPermissionInterface(onRequestPermissionsResult permissionInterface) {
        this.permissionInterface = permissionInterface;
    }

    public onRequestPermissionsResult getOnRequestPermissionInterface() {
        return permissionInterface;
    }

    /**
     * 页面结果交给 presenter（拍照、相册）
     */
    public void setActivityResult(Presenter presenter) {
        this.resultPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dropped when no presenter is registered; the presenter stays registered
        // after delivery.
        if (resultPresenter != null) {
            resultPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void goTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void goTo(Class<?> cls, int flags) {
        Intent intent = new Intent(this, cls);
        // Flags are added on top of the plain intent, for example Intent.FLAG_ACTIVITY_CLEAR_TOP.
        intent.addFlags(flags);
        startActivity(intent);
    }

    public void goTo(Class<?> cls, Serializable form) {
        startActivity(formIntent(cls, form));
    }

    public void goTo(Class<?> cls, Serializable form, int flags) {
        Intent intent = formIntent(cls, form);
        intent.addFlags(flags);
        startActivity(intent);
    }

    public void goToForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void goToForResult(Class<?> cls, Serializable form, int requestCode) {
        startActivityForResult(formIntent(cls, form), requestCode);
    }

    /**
     * A null form adds no extra, so getParam in the target returns null.
     */
    private Intent formIntent(Class<?> cls, Serializable form) {
        Intent intent = new Intent(this, cls);
        if (form != null) {
            intent.putExtra(PARAM, form);
        }
        return intent;
    }

    /**
     * 上一个页面传来的表单
     */
    public Serializable getParam() {
        // Returns null when there is no intent or no "param" extra; callers cast the result
        // themselves, as WebActivity does to WebForm.
        return getIntent() == null ? null : getIntent().getSerializableExtra(PARAM);
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Runs whenever setTitle changes the title and copies it into the custom title bar's
        // txt_top_center, if the layout has one.
        TextView txtTitle = (TextView) findViewById(R.id.txt_top_center);
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    protected void loadLeftImageView() {
        // Views are looked up once and cached; if the layout has no iv_top_left, ivLeft stays null
        // and the lookup repeats on the next call.
        if (ivLeft == null) {
            ivLeft = (ImageView) findViewById(R.id.iv_top_left);
            // 有的标题栏在返回图标上另有一块点击区域 view_top_left
            viewLeft = findViewById(R.id.view_top_left);
            if (viewLeft == null) {
                // Without a separate click area the listener goes on the icon itself.
                viewLeft = ivLeft;
            }
        }
    }

    protected void setLeftPic(int res, View.OnClickListener listener) {
        loadLeftImageView();
        // Checking ivLeft is enough, since viewLeft is at least ivLeft once ivLeft was found.
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(res);
            viewLeft.setOnClickListener(listener);
        }
    }

    protected void setRightPic(int res, View.OnClickListener listener) {
        // Looked up on every call, unlike the cached left icon; does nothing if the layout has no
        // iv_top_right.
        ImageView ivRight = (ImageView) findViewById(R.id.iv_top_right);
        if (ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(res);
            ivRight.setOnClickListener(listener);
        }
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        TextView txtRight = (TextView) findViewById(R.id.txt_top_right);
        if (txtRight != null) {
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setText(text);
            txtRight.setOnClickListener(listener);
        }
    }

    protected void setRightText(int resId, View.OnClickListener listener) {
        setRightText(getString(resId), listener);
    }

    /**
     * 只换标题栏右侧文字，点击事件不变
     */
    protected void setRightText(String text) {
        // Unlike the two-argument version this neither makes the view visible nor changes its
        // listener.
        TextView txtRight = (TextView) findViewById(R.id.txt_top_right);
        if (txtRight != null) {
            txtRight.setText(text);
        }
    }

    @Override
    public void showToast(String msg) {
        // Null or empty text is ignored and any toast already showing stays up.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        cancelToast();
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void showToast(int msgId) {
        showToast(getString(msgId));
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public void showProgress(String msg) {
        // Short form: the dialog can be cancelled with the back key.
        showProgress(msg, true);
    }

    public void showProgress(String msg, boolean cancelable) {
        showProcess(msg, R.layout.process_dialog_ios, cancelable);
    }

    public void showStartProcess(boolean cancelable) {
        // Startup variant with an empty message.
        showProcess("", R.layout.process_dialog_ios, cancelable);
    }

    /**
     * 用给定布局显示进度框；msg 显示在布局中的 txt_progress 上（有的话）
     */
    public void showProcess(String msg, int layoutId, boolean cancelable) {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        hideProgress();
        progressDialog = new Dialog(this, R.style.myDialogTheme);
        View content = View.inflate(this, layoutId, null);
        // Layouts without txt_progress still show, just without text.
        TextView txtMsg = (TextView) content.findViewById(R.id.txt_progress);
        if (txtMsg != null) {
            txtMsg.setText(msg);
        }
        progressDialog.setContentView(content);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgress() {
        // The field is cleared even if the dialog is no longer showing, for example after the user
        // cancelled a cancelable dialog.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    public void startRequestData() {
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String error) {
        // The progress dialog is closed first; the toast is skipped when error is null or empty.
        hideProgress();
        showToast(error);
    }

    public void showMessageDialog(String title, String msg, String ok, String cancel, Context ctx,
                                  final ICustomDialogClick click) {
        // No dialog is built once the activity is finishing; the builder uses ctx, which may
        // differ from this activity.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // Not cancelable, so only the buttons close it; click receives 0 for the OK button and 1
        // for the cancel button.
        builder.setTitle(title).setMessage(msg).setCancelable(false);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (click != null) {
                    click.onClick(dialog, 0);
                }
            }
        });
        // With no cancel text the dialog has only the OK button.
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (click != null) {
                        click.onClick(dialog, 1);
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * 打开系统网络设置
     */
    public void openNetSetting() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK is added so the settings screen starts in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
