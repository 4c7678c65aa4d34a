/*
 * Base activity that adds status-bar tinting, responses to data requests, and a queue of notice
 * popups built from WebSocket messages. Notices enter giftFormList through showNotice, and
 * noticeContent shows the head of the queue. dismissHandler closes that popup after its expire
 * time, and 1500 ms later noticeHandler clears isShow and shows the next notice. Both handlers are
 * created in onAfterCreate, which must run before showNotice, and onDestroy drops their pending
 * messages.
 */
package com.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.baseproduct.R;
import com.app.iview.IBaseView;
import com.app.model.BaseRuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.notice.NoticeHandler;
import com.app.notice.NoticeListener;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.views.AppNoticePopWindow;
import com.umeng.socialize.UMShareAPI;

import java.util.LinkedList;

import spa.lyh.cn.statusbarlightmode.ImmersionConfiguration;
import spa.lyh.cn.statusbarlightmode.ImmersionMode;

public class BaseActivity extends SimpleCoreActivity implements IBaseView {
    private ImmersionMode immersionMode;
    /**
     * FIFO of notices waiting to be shown; each entry is removed when taken for display.
     */
    private LinkedList<WebSocketMsgForm> giftFormList = new LinkedList<WebSocketMsgForm>();
    private AppNoticePopWindow noticePopWindow;
    private NoticeHandler dismissHandler;// 处理消息
    private NoticeHandler noticeHandler;
    /**
     * True while a notice is on screen or in the gap before the next one. showNotice starts the
     * chain only when this is false.
     */
    private boolean isShow;
    /**
     * Passed to the popup each time a notice is shown.
     */
    private boolean notice_need_finish;


    public void showProgress() {
        try {
            // A NullPointerException from the progress call is logged and swallowed.
            showStartProcess(true);
        } catch (NullPointerException e) {
            MLog.d("XX", "BaseActivity:showProgress:" + e.toString());
        }
    }

    public void showProgress(boolean cancelAble) {
        showProcess("", R.layout.process_dialog_ios, cancelAble);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // immersionMode is created only when the runtime flag is set, and
        // dynamicChangedSystemBarColor uses it unchecked.
        if (isApplySystemBarTint()) {
            immersionMode = ImmersionMode.a();
            immersionMode.a(this);
            // Color.WHITE is the int -1, so this call returns at the -1 check without building a
            // configuration.
            dynamicChangedSystemBarColor(Color.WHITE);
        }

        MLog.e("XX", "BaseActivity:" + this.getLocalClassName());
    }


    public boolean isNotice_need_finish() {
        return notice_need_finish;
    }

    public void setNotice_need_finish(boolean notice_need_finish) {
        this.notice_need_finish = notice_need_finish;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
    }

    /**
     * 设置状态栏颜色
     */
    protected void dynamicChangedSystemBarColor(int color) {
        // -1 means leave the bar color unchanged.
        if (color == -1) {

            return;
        }

        ImmersionConfiguration configuration = new ImmersionConfiguration.Builder(this).b(color)
                .a();
        immersionMode.b(configuration);
        immersionMode.a(this);

    }

    @Override
    protected void setLeftPic(int res, View.OnClickListener listener) {
        // The listener goes on both ivLeft and viewLeft, so a tap on either triggers it. A null
        // listener leaves any earlier listeners in place.
        loadLeftImageView();
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(res);
            if (listener != null) {
                ivLeft.setOnClickListener(listener);
                viewLeft.setOnClickListener(listener);
            }
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        noticeHandler = new NoticeHandler(this, new NoticeListener() {

            @Override
            public void dealMessage(Object object) {
                // Clearing isShow before noticeContent lets a later showNotice restart the chain
                // if the queue turns out to be empty.
                isShow = false;
                noticeContent();
            }
        });

        dismissHandler = new NoticeHandler(this, new NoticeListener() {

            @Override
            public void dealMessage(Object object) {
                // Runs after the notice's expire time; the next notice is delayed 1500 ms after
                // the dismiss.
                noticePopWindow.dismiss();

                Message message = new Message();
                noticeHandler.sendMessageDelayed(message, 1500);
            }
        });

        // 初始化界面控件的代码
        initializeView();
        // 初始化控件事件
        initializeListener();
    }

    protected void initializeView() {
    }

    protected void initializeListener() {
    }

    public ViewGroup getRootView() {
        ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        return content;
    }


    public boolean isApplySystemBarTint() {
        return BaseRuntimeData.getInstance()
                .isApplySystemBar();
    }

    @Override
    public void startRequestData() {
        // Every request start opens a cancelable progress with an empty message.
        showProgress("", true);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void requestDataFail(String error) {
        // A null or empty error shows no toast.
        if (!TextUtils.isEmpty(error))
            showToast(error);
    }

    @Override
    protected void onPause() {
        // Only a visible popup is closed here; isShow and the pending handler messages are left as
        // they are.
        if (!BaseUtils.isEmpty(noticePopWindow) && isShow) {
            noticePopWindow.dismiss();
        }
        super.onPause();
    }

    public void showNotice(WebSocketMsgForm form) {
        // Both branches enqueue. If no popup exists yet, no notice has been shown, so the chain
        // starts at once.
        if (BaseUtils.isEmpty(noticePopWindow)) {
            giftFormList.add(form);
            noticeContent();
        } else {
            giftFormList.add(form);
            if (!isShow) {
                noticeContent();
            }
        }
    }

    private void noticeContent() {
        final WebSocketMsgForm form;
        // An empty queue ends the chain.
        if (BaseUtils.isEmpty(giftFormList)) {
            return;
        } else {
            // The item is removed before the finishing check, so on a finishing activity it is
            // dropped rather than kept.
            form = giftFormList.removeFirst();
        }

        if (isFinishing()) {
            return;
        }
        // Popup creation and display are posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MLog.log("", "");
                if (noticePopWindow == null) {
                    noticePopWindow = new AppNoticePopWindow(BaseActivity.this);
                }

                noticePopWindow.bindNotice(form);
                noticePopWindow.setFinishCurrentPage(notice_need_finish);
                noticePopWindow.show();
                isShow = true;

                // Expire time is in seconds: an expire_time of 3 dismisses after 3000 ms, and the
                // next notice shows about 1500 ms after that.
                dismissHandler.sendEmptyMessageDelayed(0, form.getExpire_time() * 1000);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is also forwarded to UMShareAPI after the superclass has handled
        // it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    protected void showView(View view) {
        if (!BaseUtils.isEmpty(view)) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(View view) {
        if (!BaseUtils.isEmpty(view)) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing both handlers stops a delayed dismiss or next-notice callback from reaching the
        // popup after destruction.
        if (dismissHandler != null) {
            dismissHandler.removeCallbacksAndMessages(null);
        }

        if (noticeHandler != null) {
            noticeHandler.removeCallbacksAndMessages(null);
        }
    }
}
