/*
 * Builds the share-platform popup and checks the chosen platform before sharing. createSharePopup
 * inflates pop_share, wires one click listener to the five platform buttons and the cancel button,
 * and keeps the popup in sharePopup so release can dismiss it later. A tap closes the popup, maps
 * the button to a SharePlatFormInfo and passes it, with the share details, to share. share looks
 * up the current activity and shows a not-installed toast when that platform's client is missing.
 */
package com.app.umengShare;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.app.controller.ControllerFactory;
import com.app.baseproduct.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.ShareDetailsP;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享：平台选择弹层，分享经平台客户端（微信、QQ、微博）完成
 */
public class UmengShareManager {
    private static UmengShareManager instance;
    /**
     * Only the last popup built is tracked, so building another replaces the reference without
     * dismissing the earlier one.
     */
    private PopupWindow sharePopup;

    public static UmengShareManager getInstance() {
        if (instance == null) {
            instance = new UmengShareManager();
        }
        return instance;
    }

    /**
     * 选择分享平台的弹层，点平台后按 p 分享
     */
    public PopupWindow createSharePopup(final Activity activity, final ShareDetailsP p) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_share, null);
        // The final true makes the popup focusable, so it takes touches and the back key.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background lets outside touches dismiss the popup; the fully transparent
        // colour keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the popup closes even when the tap is cancel or an
                // unrecognised view.
                popupWindow.dismiss();
                SharePlatFormInfo info = new SharePlatFormInfo();
                int id = v.getId();
                if (id == R.id.tv_share_wx) {
                    info.setPlatform(SHARE_MEDIA.WEIXIN);
                    info.setType(1);
                } else if (id == R.id.tv_share_wx_circle) {
                    info.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    info.setType(2);
                } else if (id == R.id.tv_share_sina) {
                    info.setPlatform(SHARE_MEDIA.SINA);
                    info.setType(3);
                } else if (id == R.id.tv_share_qq) {
                    info.setPlatform(SHARE_MEDIA.QQ);
                    info.setType(4);
                } else if (id == R.id.tv_share_qzone) {
                    info.setPlatform(SHARE_MEDIA.QZONE);
                    info.setType(5);
                } else {
                    // The cancel button ends here, having only closed the popup.
                    return;
                }
                share(info, p);
            }
        };
        view.findViewById(R.id.tv_share_wx).setOnClickListener(listener);
        view.findViewById(R.id.tv_share_wx_circle).setOnClickListener(listener);
        view.findViewById(R.id.tv_share_sina).setOnClickListener(listener);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(listener);
        view.findViewById(R.id.tv_share_qzone).setOnClickListener(listener);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(listener);
        sharePopup = popupWindow;
        return popupWindow;
    }

    /**
     * 分享要经过平台的客户端；没有安装时提示用户
     */
    public void share(SharePlatFormInfo info, ShareDetailsP p) {
        // Nothing happens without a platform or share details.
        if (info == null || info.getPlatform() == null || p == null) {
            return;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // With no current activity the app context is used for the toast, and isInstall then
        // receives a null activity.
        Context context = activity != null ? activity : ControllerFactory.getAppController().getAppContext();
        if (!UMShareAPI.get(context).isInstall(activity, info.getPlatform())) {
            Toast.makeText(context, context.getString(R.string.txt_share_not_installed, platformName(context, info.getPlatform())),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a platform to its display name; SINA and any other platform fall through to the
     * txt_share_sina string.
     */
    private String platformName(Context context, SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN) {
            return context.getString(R.string.txt_share_wx);
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            return context.getString(R.string.txt_share_wx_circle);
        } else if (platform == SHARE_MEDIA.QQ) {
            return context.getString(R.string.txt_share_qq);
        } else if (platform == SHARE_MEDIA.QZONE) {
            return context.getString(R.string.txt_share_qzone);
        }
        return context.getString(R.string.txt_share_sina);
    }

    public void release(Activity activity) {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        // Cleared even when the popup is not showing, so no reference to its activity-inflated
        // view remains.
        sharePopup = null;
    }
}
