/*
 * Launch screen that decides where the app goes after startup. startFinish checks the stored sid:
 * a usable one leads to loading the home configuration, otherwise the third-party auth screen
 * opens. A successful config is saved to runtime data and may override two numeric constants. It
 * then routes to MainActivity, carrying any clientUrl extra as a NotificationForm, or to a Weex
 * page named by the current user's error_url. The base activity's hooks set up the immersive
 * status bar, check runtime permissions before appStart, and reinitialise the app config.
 */
package com.app.yueai.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.activity.CoreLaunchActivity;
import com.app.click.KeepNotProguard;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.UserSimpleP;
import com.app.utils.BaseConstants;
import com.app.utils.BaseUtils;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.activity.ThirdAuthActivity;
import com.app.yueai.mode.YAApplication;

import spa.lyh.cn.statusbarlightmode.ImmersionConfiguration;
import spa.lyh.cn.statusbarlightmode.ImmersionMode;

/**
 * 启动页
 */

@KeepNotProguard
public class SplashActivity extends CoreLaunchActivity {
    private UserControllerImpl controller;
    /**
     * Counts retries of the home config request. handleHomeConfig compares it before trying again.
     */
    private int again_num = 0;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // When the launch intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT, an existing task was brought
        // forward. The splash then closes at once and skips the base setup in
        // super.onCreateContent.
        if(((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)){
            finish();
            return;
        }
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void startFinish(boolean isSucceed) {
        // The sid must contain 's' after its first character. For example, "a1s2" passes with
        // index 2, while "s12" gives index 0 and a sid with no 's' gives -1; both of those open
        // ThirdAuthActivity.
        if(!TextUtils.isEmpty(RuntimeData.getInstance().getSid()) && RuntimeData.getInstance().getSid().indexOf('s') > 0){
            // The controller is assigned only on this branch, which is the only path into
            // getHomeConfig.
            controller = UserControllerImpl.getInstance();
            getHomeConfig();
        }else {
            goTo(ThirdAuthActivity.class);
            finish();
        }
    }

    /**
     * 获取首页配置
     */
    private void getHomeConfig(){
        controller.requestHomeConfig(new RequestDataCallback<HomeConfigP>() {
            @Override
            public void dataCallback(HomeConfigP obj) {
                handleHomeConfig(obj);
            }

            // A null or failed response retries while again_num is 0 or 1, so there are at most
            // three requests in all. After the third failure the splash opens ThirdAuthActivity
            // and closes.
            public void handleHomeConfig(HomeConfigP homeConfigP){
                if (homeConfigP != null) {
                    if(homeConfigP.isErrorNone()){
                        BaseRuntimeData.getInstance().setHomeConfigP(homeConfigP);
                        // Only positive values replace the constants, so a zero or negative count
                        // keeps the current value.
                        if(homeConfigP.getLive_ormosia_num() > 0){
                            BaseConstants.LIVE_ORMOSIA_NUM = homeConfigP.getLive_ormosia_num();
                        }
                        if(homeConfigP.getApply_up_ormosia_num() > 0){
                            BaseConstants.APPLY_UP_ORMOSIA_NUM = homeConfigP.getApply_up_ormosia_num();
                        }
                        homeConfigSuccess(homeConfigP);
                    }else{
                        if(again_num > 1){
                            goTo(ThirdAuthActivity.class);
                            finish();
                            return;
                        }
                        getHomeConfig();
                        again_num++;
                    }
                }else{
                    if(again_num > 1){
                        goTo(ThirdAuthActivity.class);
                        finish();
                        return;
                    }
                    getHomeConfig();
                    again_num++;
                }
            }
        });
    }

    private void homeConfigSuccess(HomeConfigP configP){
        UserSimpleP simpleP = UserControllerImpl.getInstance().getCurrentUser();
        // MainActivity opens when there is no current user or its error_url is empty. A non-empty
        // error_url opens that Weex page instead, and the clientUrl extra is not read.
        if(BaseUtils.isNull(simpleP) || BaseUtils.isEmpty(simpleP.getError_url())){
            String clientUrl  =getIntent().getStringExtra("clientUrl");
            if(!BaseUtils.isEmpty(clientUrl)){
                NotificationForm form = new NotificationForm();
                form.setClient_url(clientUrl);
                goTo(MainActivity.class,form);
            }else {
                goTo(MainActivity.class);
            }
        }else{
            BaseControllerFactory.getAppController().getFunctionRouter().openWeex(simpleP.getError_url());
        }
        // Runs after both branches, so the splash always closes once it has routed onward.
        finish();
    }

    @Override
    public void registerSDK() {
        // The immersive status bar is configured, and setApplySystemBar(true) recorded, only on
        // API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 配置沉浸式状态栏
            ImmersionConfiguration configuration = new ImmersionConfiguration.Builder(this)
                    .a(100)
                    .b(R.color.whites)
                    .a();
            ImmersionMode.a().a(configuration);
            BaseRuntimeData.getInstance().setApplySystemBar(true);
        }
    }

    @Override
    public void checkPermissions() {
        // Runtime permissions apply from API 23, so below that the app starts straight away. Here
        // both storage write and phone state must already be granted to start now. Otherwise both
        // are requested with request code 200.
        if (Build.VERSION.SDK_INT > 22) {
            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkCallPasswordPermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED
                    && checkCallPasswordPermission == PackageManager.PERMISSION_GRANTED) {
                appStart();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        } else {
            appStart();
        }
    }

    @Override
    public void restrtAppConfig() {
        ((YAApplication)getApplication()).initAppConfig();
        // isInit is reset to false before initLazy is called, and the project flag is set only
        // after that.
        RuntimeData.getInstance().isInit = false;
        RuntimeData.getInstance().initLazy();
        RuntimeData.getInstance().setMarryProject(true);
    }
}
