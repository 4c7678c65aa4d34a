package com.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.core.R;
import com.app.iview.IView;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

/**
 * Presenter 基类。界面由 getIView 取得；子类可以重写 getIView、getView 或 getBaseView 中的任意一个。
 */
public abstract class Presenter {

    public IView getIView() {
        return getView();
    }

    public IView getView() {
        return getBaseView();
    }

    public IView getBaseView() {
        return null;
    }

    public IAppController getAppController() {
        return ControllerFactory.getAppController();
    }

    /**
     * 检查返回：null（网络失败）时通知界面请求失败并返回 false；否则返回 true，
     * 出错时按 showToast 提示 error_reason 并交给 onRequestFailed。
     */
    public boolean checkCallbackData(BaseProtocol protocol, boolean showToast) {
        IView view = getIView();
        if (protocol == null) {
            if (view != null) {
                view.requestDataFail(RuntimeData.getInstance().getContext().getString(R.string.error_request_fail));
            }
            return false;
        }
        if (!protocol.isErrorNone()) {
            if (showToast && view != null && !TextUtils.isEmpty(protocol.getError_reason())) {
                view.showToast(protocol.getError_reason());
            }
            onRequestFailed(protocol);
        }
        return true;
    }

    public void onRequestFailed(BaseProtocol protocol) {
    }

    public boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeData.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void openNetwork() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeData.getInstance().getContext().startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
