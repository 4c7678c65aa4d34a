/*
 * Base for presenters: it finds its view through a chain of overridable getters, turns a server
 * response into error handling through checkCallbackData, and offers network checks.
 * checkCallbackData routes error codes to hook methods that are empty here, so a subclass acts on
 * an error only by overriding the matching hook.
 */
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
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

/**
 * Presenter 基类。界面由 getIView 取得；子类可以重写 getIView、getView 或 getBaseView 中的任意一个。
 */
public abstract class Presenter {

    /**
     * Default chain is getIView to getView to getBaseView to null, so overriding any one link
     * supplies the view to the methods below.
     */
    public IView getIView() {
        return getView();
    }

    public IView getView() {
        return getBaseView();
    }

    public IView getBaseView() {
        return null;
    }

    public Router getRouter() {
        // Builds a new Router bound to this presenter on every call.
        return new Router(this);
    }

    public IAppController getAppController() {
        return ControllerFactory.getAppController();
    }

    /**
     * 检查返回：null（网络失败）时交给 handleFailure 并返回 false；否则返回 true，出错时按 showToast
     * 提示 error_reason，把 BaseConst 里的错误码交给对应的处理（需要付费、需要会员、需要上传头像、
     * 直播已结束），再交给 onRequestFailed。
     */
    public boolean checkCallbackData(BaseProtocol protocol, boolean showToast) {
        IView view = getIView();
        if (protocol == null) {
            handleFailure(null);
            return false;
        }
        if (!protocol.isErrorNone()) {
            if (showToast && view != null && !TextUtils.isEmpty(protocol.getError_reason())) {
                view.showToast(protocol.getError_reason());
            }
            int code = protocol.getError_code();
            if (code == BaseConst.ERROR_PAY_REQUIRED) {
                handlePayRequired(protocol);
            } else if (code == BaseConst.ERROR_NEED_VIP) {
                handleError(protocol);
            } else if (code == BaseConst.ERROR_NEED_AVATAR) {
                showUploadHeadDialog(protocol.getError_reason());
            } else if (code == BaseConst.ERROR_LIVE_ENDED) {
                showProtocolError(protocol);
            }
            // Runs for every response that is not isErrorNone, after any matching handler above.
            onRequestFailed(protocol);
        }
        // true means only that a response arrived; an error response also returns true, so the
        // caller checks isErrorNone itself. For example ERROR_NEED_AVATAR shows the toast when
        // asked, calls showUploadHeadDialog, then onRequestFailed, and returns true.
        return true;
    }

    public void onRequestFailed(BaseProtocol protocol) {
    }

    /**
     * 网络失败（protocol 为 null）：通知界面请求失败
     */
    public void handleFailure(BaseProtocol protocol) {
        IView view = getIView();
        if (view != null) {
            // The message comes from the app's string resources, since there is no response to
            // read a reason from.
            view.requestDataFail(RuntimeData.getInstance().getContext().getString(R.string.error_request_fail));
        }
    }

    /**
     * 需要会员时的处理，由子类决定
     */
    public void handleError(BaseProtocol result) {
    }

    /**
     * 需要付费时的处理（result 带 pay_url），由子类决定
     */
    public void handlePayRequired(BaseProtocol result) {
    }

    /**
     * 需要上传头像时的提示
     */
    public void showUploadHeadDialog(String msg) {
    }

    /**
     * 红豆不足时的提示（-4 由各调用处自己交给它）
     */
    public void showOrmosiaDialog(BaseProtocol result) {
    }

    /**
     * 把协议错误（直播已结束）交给界面
     */
    public void showProtocolError(BaseProtocol result) {
    }

    /**
     * 错误结果交给界面的处理，由子类决定
     */
    public void handleErrorResult(BaseProtocol result) {
    }

    public boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeData.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager or no active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void openNetwork() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK is needed because RuntimeData's context may not be an Activity, and starting an
        // activity from such a context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeData.getInstance().getContext().startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
