/*
 * Settings screen that shows the cache size and the bound phone number, and sends taps to cache
 * wiping, update checks, about, phone binding or changing, password change, the blacklist and
 * logout. getPresenter creates the SettingPresenter on first call. The logout dialog starts
 * presenter.logout(), and onLogout, the view callback, does the local cleanup: third-party
 * authorization, socket connection and cached user. onResume reloads the cached user into the user
 * field, which the phone-number tap then reads. Cache clearing runs on a worker thread and reports
 * back through noticeHandler instead of touching views from that thread.
 */
package other.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.RegisterForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.notice.NoticeHandler;
import com.app.notice.NoticeListener;
import com.app.presenter.Presenter;
import com.app.service.AudioPlayManager;
import com.app.thread.ThreadUtils;
import com.app.umengShare.ThirdManager;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.websocket.WSManager;
import com.app.widget.CacheDataManager;
import com.app.widget.QiDialogManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wyb.otherpagelib.R;

import other.my.iview.ISettingView;
import other.my.presenter.SettingPresenter;

public class SettingActivity extends BaseActivity implements View.OnClickListener,ISettingView {

    private TextView cacheSizeView;
    private SettingPresenter presenter = null;
    private LinearLayout phoneNumberLayout;
    private TextView phoneNumberView;
    private TextView phoneView;  //绑定的号码，仅作展示
    /**
     * Cached user, read again on each onResume. It is null until the first resume, and while it is
     * null the phone-number tap returns early.
     */
    private UserSimpleP user;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_setting);
        super.onCreateContent(savedInstanceState);

        // cacheSizeView is looked up in addViewAction, so this read relies on that having run
        // inside super.onCreateContent. Any failure while measuring the cache is only logged.
        try {
            cacheSizeView.setText(CacheDataManager.getTotalCacheSize(getActivity()) + "");
        }catch (Exception e){
            MLog.d("XX", e.toString()+"");
        }

    }

    @Override
    public void onLogout(GeneralResultP generalResultP) {
        AudioPlayManager.instance().stop();
        if (SPManager.getInstance().getBoolean("third_auth")) {
            SPManager.getInstance().putBoolean("third_auth", false);
        }
        // Platform mapping used for revoking authorization: 1 is WEIXIN, 2 is QQ and 3 is SINA.
        // Any other positive value leaves p null and skips deleteAuth, and 0 or less skips the
        // whole block. The stored record itself is not reset here.
        int r = SPManager.getInstance().getInt("third_auth_record");
        if(r>0){
            SHARE_MEDIA p= null;
            switch (r){

                case 1:
                    p=SHARE_MEDIA.WEIXIN;
                    break;
                case 2:
                    p=SHARE_MEDIA.QQ;
                    break;
                case 3:
                    p=SHARE_MEDIA.SINA;
                    break;

            }
            if(p !=null){
                ThirdManager.getInstance().deleteAuth(getActivity(),p);
            }
        }

        // After the third-party cleanup, this runs in order: needLogin gets the sid from the
        // logout result, the websocket is disconnected, then the cached user is cleared.
        presenter.getAppController().getFunctionRouter().needLogin(generalResultP.getSid(), "");
        WSManager.instance().disConnect();
        UserControllerImpl.getInstance().clearUserSimple(null);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.txt_activity_setting);
        setLeftPic(com.wyb.otherpagelib.R.drawable.icon_black_back, this);

        cacheSizeView = (TextView) findViewById(R.id.txt_cache_size);
        phoneNumberView = (TextView) findViewById(R.id.txt_phone_number);
        phoneNumberLayout = (LinearLayout) findViewById(R.id.layout_phone_number);
        // presenter is only assigned in getPresenter, so init here needs getPresenter to have been
        // called before addViewAction.
        presenter.init();

        findViewById(R.id.layout_wipe_cache).setOnClickListener(this);
        findViewById(R.id.layout_check_updates).setOnClickListener(this);
        phoneNumberLayout.setOnClickListener(this);
        findViewById(R.id.layout_AboutUs).setOnClickListener(this);
        findViewById(R.id.layout_change_password).setOnClickListener(this);
        findViewById(R.id.txt_logout).setOnClickListener(this);
        findViewById(R.id.layout_blacks).setOnClickListener(this);
        phoneView=findViewById(R.id.txt_phone);
    }

    @Override
    protected Presenter getPresenter() {
        // Creates one SettingPresenter per activity and returns that same instance on every later
        // call.
        if (presenter == null) {
            presenter = new SettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_wipe_cache) {
            String leftSideButtonName = getString(R.string.txt_warm_front);
            String rightSideButtonName = getString(R.string.txt_confirm);
            String tvCancleName = getString(R.string.txt_cancel);
            String tipMsg = getString(R.string.txt_activity_setting_confirm_wipe_cache);

            QiDialogManager.getInstance().showDialog(this, leftSideButtonName, tipMsg,
                    tvCancleName, rightSideButtonName,
                    new QiDialogManager.EventListener() {
                        @Override
                        public void onConfirm() {
                            // Clearing and re-measuring happen off the main thread through
                            // ThreadUtils. The result reaches the view only through noticeHandler.
                            ThreadUtils.getInstance().execute(new ThreadUtils.DealWithRunnable() {
                                @Override
                                public void dealWith() {
                                    try {
                                        CacheDataManager.clearAllCache(getActivity());
                                        // Success is judged only by the size string starting with
                                        // "0". If it does not, no message is sent, no toast
                                        // appears and the label keeps its old value.
                                        if (CacheDataManager.getTotalCacheSize(getActivity()).startsWith("0")) {
                                            noticeHandler.sendEmptyMessage(0);
                                        }
                                    }catch (Exception e){
                                        MLog.d("XX", e.toString()+"");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onInputConfirm(Object data) {

                        }
                    });
        } else if (v.getId() == R.id.layout_check_updates) {
            this.presenter.getAppController().checkUpdate(true);
        } else if (v.getId() == R.id.layout_AboutUs) {
            goTo(AboutActivity.class);
        }else if(v.getId()==R.id.layout_phone_number){
            //绑定手机号
            if(user ==null){
                // user is filled in onResume, and a tap before that is ignored.
                return;
            }
            // With no bound mobile, BindPhoneActivity opens with entry 3. A bound number can be
            // changed through the weex page only when can_change_mobile is set. Otherwise a toast
            // says the number may be changed once a month.
            if (TextUtils.isEmpty(user.getMobile())){
                RegisterForm registerForm = new RegisterForm();
                registerForm.setEntry(3);
                goTo(BindPhoneActivity.class, registerForm);
            }else {
                if(user.can_change_mobile){
                    //使用weex,修改手机号
                    BaseControllerFactory.getFunctionRouter().openWeex("url://m/users/change_mobile");
                }else{
                    showToast("一个月只能更换一次手机号哦!");
                }

            }

        }else if(v.getId() == R.id.layout_change_password){
            String leftSideButtonName = getString(R.string.txt_warm_front);
            String rightSideButtonName = getString(R.string.txt_confirm);
            String tvCancleName = getString(R.string.txt_cancel);
            String tipMsg = getString(R.string.txt_activity_setting_change_pwd_hint);

            // A positive third_auth_record with no mobile on the cached user shows a confirmation
            // dialog first. Every other case goes straight to BindPhoneActivity. Both paths pass
            // entry 4, while phone binding passes entry 3.
            int r = SPManager.getInstance().getInt("third_auth_record");
            String mobile= UserControllerImpl.getInstance().getCachedUser().getMobile();
			
			//如果是第三方登录并且没有绑定手机号,就弹出提示框
			if(r>0&&(TextUtils.isEmpty(mobile))){
				QiDialogManager.getInstance().showDialog(this, leftSideButtonName, tipMsg,
					tvCancleName, rightSideButtonName,
					new QiDialogManager.EventListener() {
						@Override
						public void onConfirm() {
							RegisterForm form = new RegisterForm();
							form.setEntry(4);
							goTo(BindPhoneActivity.class, form);
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onInputConfirm(Object data) {

						}
					});
			}else {
				RegisterForm form = new RegisterForm();
				form.setEntry(4);
				goTo(BindPhoneActivity.class, form);
			}
        } else if (v.getId() == R.id.view_top_left) {
            // The back icon was given to setLeftPic with this as its listener, so its tap arrives
            // here and closes the screen.
            finish();
        } else if (v.getId() == R.id.txt_logout) {

            String leftSideButtonName = getString(R.string.txt_warm_front);
            String rightSideButtonName = getString(R.string.txt_confirm);
            String tvCancleName = getString(R.string.txt_cancel);
            String tipMsg = getString(R.string.txt_activity_setting_confirm_logout);

            QiDialogManager.getInstance().showDialog(this, leftSideButtonName, tipMsg,
                    tvCancleName, rightSideButtonName,
                    new QiDialogManager.EventListener() {
                        @Override
                        public void onConfirm() {
                            // Only the request is started here. The local cleanup waits for
                            // onLogout.
                            presenter.logout();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onInputConfirm(Object data) {

                        }
                    });

        }else if(v.getId() == R.id.layout_blacks){
            goTo(DeFriendListActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int r = SPManager.getInstance().getInt("third_auth_record");



        // The cached user is re-read on every resume, so a number bound or changed on another
        // screen shows up on return.
        user= UserControllerImpl.getInstance().getCachedUser();
        String mobile=user.getMobile();


        // Whatever the third-party record, a bound mobile is shown in phoneView and the action
        // label reads "change phone number". Without a mobile, the label shows the bind-phone
        // string.
        if(r>0){
            if(!TextUtils.isEmpty(mobile)){
                String str=mobile.substring(3,7);
                String code= mobile.replace(str,"****");
                phoneView.setText(mobile);
                phoneNumberView.setText("更换手机号");
            }else{
                this.phoneNumberView.setText(R.string.txt_activity_setting_bind_phone_number);
            }
        }else{
            //如果有手机号,就显示出来
            if(!TextUtils.isEmpty(mobile)){
                String str=mobile.substring(3,7);
                phoneView.setText(mobile);
                phoneNumberView.setText("更换手机号");
            }else{
                this.phoneNumberView.setText(R.string.txt_activity_setting_bind_phone_number);
            }
        }
    }

    /**
     * Field initializer bound to this activity. The message sent after a successful wipe shows the
     * "cleanup finished" toast and measures the cache size again, printing a stack trace if
     * measuring fails.
     */
    private NoticeHandler noticeHandler = new NoticeHandler(this, new NoticeListener() {
        @Override
        public void dealMessage(Object data) {
            SettingActivity.this.showToast("清理完成");
            try {
                cacheSizeView.setText(CacheDataManager.getTotalCacheSize(getActivity()) + "");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    });



    @Override
    public void onNoData() {

    }
}
