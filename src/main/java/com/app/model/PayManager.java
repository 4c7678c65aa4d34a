/*
 * Base for payment flows. pay records the form and the current activity, then calls the subclass's
 * startProcess. The subclass later reports the outcome through success, cancel or fail, and each
 * of these hides the progress and shows its tip only when the form asks for one. Calls made before
 * pay find no activity, so they show no progress and no toasts.
 */
package com.app.model;

import android.app.Activity;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.model.form.PayForm;
import com.app.model.protocol.PaymentsP;

/**
 * 支付的基类：pay 记下表单和当前页面并显示进度，结果由 success / cancel / fail 提示
 */
public abstract class PayManager {
    /**
     * Fetched once, when the manager is constructed.
     */
    protected IAppController appController = ControllerFactory.getAppController();
    protected PayForm payForm;
    protected PaymentsP payment;
    protected Activity currentActivity;

    public boolean pay(PayForm form) {
        payForm = form;
        currentActivity = appController.getCurrentActivity();
        startProcess();
        // The result is always true in this class.
        return true;
    }

    public void success() {
        stopProcess();
        if (payForm != null && payForm.showTip) {
            showSuccessTip();
        }
    }

    public void cancel() {
        stopProcess();
        if (payForm != null && payForm.showTip) {
            showCancelTip();
        }
    }

    public void fail() {
        stopProcess();
        if (payForm != null && payForm.showTip) {
            showFailTip();
        }
    }

    protected void startProcess(int msgId) {
        // Progress needs a CoreActivity; any other activity, or null, gets no dialog.
        if (currentActivity instanceof CoreActivity) {
            ((CoreActivity) currentActivity).showProgress(currentActivity.getString(msgId));
        }
    }

    public void stopProcess() {
        if (currentActivity instanceof CoreActivity) {
            ((CoreActivity) currentActivity).hideProgress();
        }
    }

    protected void showToast(int msgId) {
        if (currentActivity != null) {
            Toast.makeText(currentActivity, msgId, Toast.LENGTH_SHORT).show();
        }
    }

    public abstract void showFailTip();

    public abstract void showSuccessTip();

    public abstract void startProcess();

    public abstract void showCancelTip();
}
