/*
 * Runs the app's four-tab main screen and its app-wide message and call handling. A tap on the tab
 * bar, an EventBus code 9, a return from request 10086 or homeTabClick each go through
 * setCurrentTab, which creates the tab's fragment once and passes it to changeFragment to hide the
 * other fragments and add or show it. On creation it registers chat and group listeners with
 * EMClient, asks the presenter for user info and registers a local broadcast receiver; onDestroy
 * removes these again. getInfoSuccess then starts the Agora and RTM engines, logs into the HX
 * account and routes to avatar upload, a matchmaker room or a push URL. Incoming chat, command and
 * RTM point messages update the unread badge, MsgAndUserFragment and room dialogs.
 */
package com.app.yueai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import chat.ChatUtils;
import chat.activity.ChatActivity;
import chat.activity.SysnotifyActivity;
import chat.callback.ChatCallBack;
import chat.callback.GroupCallBack;
import chat.callback.MainPageWebSocketCallBack;
import chat.callback.RtmCallBack;
import chat.controller.ChatController;
import chat.dialog.ExitDialog;
import chat.fragment.MsgAndUserFragment;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseCameraActivity;
import com.app.activity.BaseFragment;
import com.app.activity.CoreActivity;
import com.app.activity.CropActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.PointMessageListener;
import com.app.agoralib.RTMAgoraHelper;
import com.app.click.KeepNotProguard;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.OssServiceControl;
import com.app.controller.impl.UserControllerImpl;
import com.app.floatView.FloatControl;
import com.app.floatView.FloatWidget;
import com.app.floatView.RecommendFloatControl;
import com.app.floatView.RecommendFloatWidget;
import com.app.form.CommonForm;
import com.app.form.DialogForm;
import com.app.form.EventBusModel;
import com.app.form.FloatForm;
import com.app.form.HomeForm;
import com.app.form.LiveMessageForm;
import com.app.form.SimpleForm;
import com.app.hx.callback.HXLoginCallBack;
import com.app.hx.main.HXHelper;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.event.DialogCancelEvent;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UserSimpleP;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.websocket.WSManager;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.fragment.HomePageFragment;
import com.app.yueai.iview.IMainView;
import com.app.yueai.presenter.MainPresenter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.yuaihunlian.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import other.my.fragment.AllDateFragment;
import other.my.fragment.UserInfoFragment;

@KeepNotProguard
public class MainActivity extends BaseCameraActivity<MainPresenter> implements View.OnClickListener, CoreActivity.onRequestPermissionsResult, IMainView {

    /**
     * Tab icons in index order 0 main, 1 date, 2 shopping cart (messages), 3 user info; this order
     * must match the case numbers in setCurrentTab and onClick.
     */
    private ImageView[] img_tabs;
    private TextView[] txt_tabs;
    private View view_date, view_main, view_shopping_cart, view_user_info;
    private Animation animationJelly;
    /**
     * Starts at -1 so the first setCurrentTab(0) is not skipped by its same-tab check.
     */
    private int currentTab = -1;
    /**
     * Fragment most recently passed through changeFragment; onRefresh compares it with
     * userInfoFragment to tell whether the user info tab is on screen.
     */
    private Fragment mLastFragment = null;

    private HomePageFragment homePageFragment;//首页tab
    private AllDateFragment allDateFragment;
    private UserInfoFragment userInfoFragment;//新增用户信息
    private MsgAndUserFragment msgAndUserFragment; //消息和用户列表tab
    private TextView tv_message_tip;
    private ChatCallBack chatCallBack;
    /**
     * Counts account reloads after HX login failures; loginHxAccount stops retrying once it
     * reaches 3.
     */
    private int againRegister = 0;//重新注册次数

    /**
     * Time of the last back press that showed the exit hint; 0 means the first press always shows
     * the hint.
     */
    private long first_time = 0;
    private HomeConfigP homeConfigP;
    private FloatWidget floatWidget;
    private RecommendFloatWidget recommendFloatWidget;//推荐
    private ExitDialog exitDialog;
    private UserSimpleP currentUserInfo = null;

    private MainPageWebSocketCallBack mainPageWebSocketCallBack;
    private LocalBroadcastManager localBroadcastManager;

    private FrameLayout fl_full_view;
    /**
     * Location callback built in initCallback; it must exist before onWindowFocusChanged hands it
     * to getLocation.
     */
    private RequestDataCallback<double[]> callback;
    private MainPresenter presenter;
    private GroupCallBack groupCallBack;
    /**
     * Keeps the location permission request to one per activity instance, because
     * onWindowFocusChanged runs on every focus gain.
     */
    private boolean locationPermissionRequested = false;


    @Override
    protected MainPresenter getPresenter() {
        // Creates the presenter on first call and reuses it; the presenter field is only assigned
        // here, so later code that reads the field depends on this having run.
        if (presenter == null)
            presenter = new MainPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreateContent(savedInstanceState);
        // The chat listener is only built when absent; new chat messages update this screen and
        // also go to ChatUtils, while command messages only update this screen.
        if (chatCallBack == null) {
            chatCallBack = new ChatCallBack(this, new ChatCallBack.MessageListener() {
                @Override
                public void onChatMessages(List<EMMessage> messages) {
                    refreshChatMessages(messages);
                    ChatUtils.refreshChatMessages(messages);
                }

                @Override
                public void onCmdMessages(List<EMMessage> messages) {
                    refreshCmdMessages(messages);
                }

            }

            );

        }
        EMClient.getInstance().chatManager().addMessageListener(chatCallBack);
        groupCallBack = new GroupCallBack();
        EMClient.getInstance().groupManager().addGroupChangeListener(groupCallBack);
        // Read before setCurrentTab(0) below, because the home fragment receives this config as
        // its "param" argument when it is first created.
        homeConfigP = BaseRuntimeData.getInstance().getHomeConfigP();
        //加载
        presenter.loadUserInfo();
        initCallback();
        presenter.refreshUserState();
        presenter.loadGeneralResult();
        WSManager.instance().init();
        EventBus.getDefault().register(this);
        // initView must run before setCurrentTab, which reads img_tabs, txt_tabs and
        // animationJelly.
        initView();
        initListener();
        setCurrentTab(0);
        presenter.getRouter().setLoading(false);
    }

    /**
     * Builds the location callback: once a non-null coordinate array arrives, the location service
     * is stopped, so updates stop after the first fix; a null result leaves it running.
     */
    private void initCallback() {
        callback = new RequestDataCallback<double[]>() {
            @Override
            public void dataCallback(double[] ds) {
                onLocationResult(ds);
            }

            public void onLocationResult(double[] arr) {

                if (arr != null) {

                    BaseControllerFactory.getBaseController().stopLocationService();

                }
            }

        };

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Registers the broadcast receiver here; onDestroy undoes it with initWebSocket(false).
        initWebSocket(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus) {

            // SDK levels above 22 have runtime permissions, so location is only fetched directly
            // if coarse location is already granted; on older levels it is fetched at once.
            if (Build.VERSION.SDK_INT > 22) {

                // Sets a new permission handler on each focus gain, so a granted request goes on
                // to fetch location with the shared callback; a refusal does nothing.
                setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                    @Override
                    public void storageAccepted() {

                        BaseControllerFactory.getBaseController().getLocation(callback);

                    }

                    @Override
                    public void storageRefuse() {

                    }
                });

                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (!locationPermissionRequested) {
                        locationPermissionRequested = true;
                        // Asked at most once per instance: if the user denies, later focus gains
                        // neither ask again nor fetch location.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1200);
                    }
                } else

                    BaseControllerFactory.getBaseController().getLocation(callback);
            } else {

                BaseControllerFactory.getBaseController().getLocation(callback);
            }
        }
    }

    private void initView() {
        animationJelly = AnimationUtils.loadAnimation(this, com.app.hx_lib.R.anim.jelly_effect);
        ImageView tab_main_icon = (ImageView) findViewById(R.id.tab_main_icon);
        ImageView tab_shopping_cart_icon = (ImageView) findViewById(R.id.tab_shopping_cart_icon);
        ImageView tab_user_info_icon = (ImageView) findViewById(R.id.tab_user_info_icon);
        ImageView tab_date_icon = (ImageView) findViewById(R.id.tab_date_icon);
        TextView tab_main_txt = (TextView) findViewById(R.id.tab_main_txt);
        TextView tab_shopping_cart_txt = (TextView) findViewById(R.id.tab_shopping_cart_txt);
        TextView tab_user_info_txt = (TextView) findViewById(R.id.tab_user_info_txt);
        TextView tab_date_txt = (TextView) findViewById(R.id.tab_date_txt);
        img_tabs = new ImageView[]{tab_main_icon, tab_date_icon, tab_shopping_cart_icon, tab_user_info_icon};
        txt_tabs = new TextView[]{tab_main_txt, tab_date_txt, tab_shopping_cart_txt, tab_user_info_txt};
        view_date = findViewById(R.id.view_date);
        view_main = findViewById(R.id.view_main);
        view_shopping_cart = findViewById(R.id.view_shopping_cart);
        view_user_info = findViewById(R.id.view_user_info);
        tv_message_tip = (TextView) findViewById(com.wyb.otherpagelib.R.id.tv_message_tip);
        floatWidget = (FloatWidget) findViewById(R.id.float_widget);
        // Attaches both float widgets to their controllers by view id; clearing the listener and
        // the recommend init arguments leaves them with no callbacks from this screen.
        FloatControl.getInstance().attach(this, R.id.float_widget);
        FloatControl.getInstance().setListener(null);

        recommendFloatWidget = (RecommendFloatWidget) findViewById(R.id.recommend_float_widget);
        RecommendFloatControl.getInstance().attach(this, R.id.recommend_float_widget);
        RecommendFloatControl.getInstance().init(null, null);
        exitDialog = new ExitDialog(this);
        fl_full_view = (FrameLayout) findViewById(R.id.fl_full_view);
    }

    private void initListener() {
        view_main.setOnClickListener(this);
        view_shopping_cart.setOnClickListener(this);
        view_user_info.setOnClickListener(this);
        view_date.setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.view_main:
                setCurrentTab(0);
                break;
            case R.id.view_shopping_cart:

                // Cart tab: besides switching to the message tab, it opens the system notification
                // settings when checkNotifySetting reports notifications off.
                EventBus.getDefault().post(new DialogCancelEvent(4, true));//取消取消通知权限有没有Dialog
                if (checkNotifySetting()) {
                    BaseUtils.openNotificationSettings(this);
                }
                setCurrentTab(2);
                break;
            case R.id.view_user_info:
                // A SimpleForm with edit-profile set is posted before the switch to the user info
                // tab.
                SimpleForm simpleForm = new SimpleForm();
                simpleForm.setEditProfile(true);
                EventBus.getDefault().post(simpleForm);
                setCurrentTab(3);
                break;
            case R.id.view_date:
                setCurrentTab(1);
                break;

        }

    }

    /**
     * Switches to tab 0..3; tab must be within that range because img_tabs[tab] is read after the
     * switch. A repeat of the current tab returns at once, so it does not animate again or redo
     * the fragment change.
     */
    private void setCurrentTab(int tab) {

        if (currentTab == tab) return;
        currentTab = tab;
        BaseFragment fragment = null;

        switch (tab) {

            case 0:

                // Each tab fragment is created once on first use and then reused from its field.
                if (homePageFragment == null) {
                    homePageFragment = new HomePageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("param", homeConfigP);
                    homePageFragment.setArguments(bundle);
                }

                fragment = homePageFragment;
                break;

            case 1:

                if (allDateFragment == null) {

                    allDateFragment = new AllDateFragment();
                }

                fragment = allDateFragment;
                break;

            case 2:

                if (msgAndUserFragment == null) {

                    msgAndUserFragment = new MsgAndUserFragment();

                }

                fragment = msgAndUserFragment;
                break;

            case 3:

                if (userInfoFragment == null) {

                    userInfoFragment = new UserInfoFragment();
                }

                fragment = userInfoFragment;
                break;

        }

        // The recommend float is hidden on tabs 1-3 and shown on tab 0 only when
        // RecommendFloatControl holds a form.
        if (currentTab > 0) {

            RecommendFloatControl.getInstance().hide();

        } else {

            if (recommendFloatWidget != null && !BaseUtils.isNull(RecommendFloatControl.getInstance().getForm())) {
                RecommendFloatControl.getInstance().show();
            }
        }

        // Clears any running animation on every icon, marks only the chosen icon and label as
        // selected, then plays the jelly animation on the chosen icon.
        for (int i = 0; i < img_tabs.length; i++) {

            if (img_tabs[i].getAnimation() != null) img_tabs[i].clearAnimation();
            if (tab == i) {

                img_tabs[i].setSelected(true);
                txt_tabs[i].setSelected(true);

            } else {

                img_tabs[i].setSelected(false);
                txt_tabs[i].setSelected(false);
            }
        }

        img_tabs[tab].startAnimation(animationJelly);
        if (fragment != null) changeFragment(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen resets the HX notifier and reloads gift resources and the
        // unread count, which comes back through setUnReadNum.
        HXHelper.getInstance().getNotifier().reset();
        presenter.loadGiftResources();
        presenter.loadUnreadNum();
        floatShowOrHide();

    }

    /**
     * Hands FloatControl's current form to the float widget; it also runs on each broadcast
     * received through mainPageWebSocketCallBack.
     */
    private void floatShowOrHide() {

        if (floatWidget != null) {

            FloatForm form = FloatControl.getInstance().getForm();
            floatWidget.updateForm(form);
        }
    }

    /**
     * true registers mainPageWebSocketCallBack for three local broadcast actions; false
     * unregisters and clears it. The null check makes a second false call a no-op.
     */
    private void initWebSocket(boolean isInit) {

        if (isInit) {
            mainPageWebSocketCallBack = new MainPageWebSocketCallBack(this, new MainPageWebSocketCallBack.CallBackListener() {
                @Override
                public void onWebSocketEvent() {

                    floatShowOrHide();
                }
            });

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("match_maker_evaluation");
            intentFilter.addAction("live_kicked_out");
            intentFilter.addAction("video_chat");
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.registerReceiver(mainPageWebSocketCallBack, intentFilter);
        } else {

            if (mainPageWebSocketCallBack != null) {

                localBroadcastManager.unregisterReceiver(mainPageWebSocketCallBack);
                localBroadcastManager = null;
                mainPageWebSocketCallBack = null;
            }
        }
    }

    /**
     * Fragments are tagged by simple class name. If the manager already holds one with that tag,
     * such as after recreation, that instance replaces the argument, so two fragment classes with
     * the same simple name would share a slot.
     */
    private void changeFragment(Fragment fragment) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment savedFragment = manager.findFragmentByTag(fragment.getClass().getSimpleName());
        if (savedFragment != null) {

            fragment = savedFragment;
        }

        // Hides every visible fragment first, so only the chosen one shows once the transaction is
        // applied.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        if (fragmentList != null) {

            for (Fragment f1 : fragmentList) {

                if (!f1.isHidden()) transaction.hide(f1);
            }
        }

        if (!fragment.isAdded() && manager.findFragmentByTag(fragment.getClass().getSimpleName()) == null) {
            transaction.add(R.id.layout_cententview, fragment, fragment.getClass().getSimpleName());

        } else {

            transaction.show(fragment);

        }

        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
        // and executePendingTransactions applies it immediately. Nothing is committed while
        // finishing, yet mLastFragment is still updated.
        if (!isFinishing()) {

            transaction.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }

        mLastFragment = fragment;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Expects a fully qualified fragment class name under "fragment"; the fragment is re-shown
        // if hidden, without changing currentTab or the tab bar selection.
        String fragment_name = savedInstanceState.getString("fragment");

        if (!TextUtils.isEmpty(fragment_name)) {

            try {

                Class<?> aClass = Class.forName(fragment_name);
                mLastFragment = getFragmentInstance(aClass);
                if (mLastFragment.isHidden()) changeFragment(mLastFragment);
            } catch (ClassNotFoundException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the fragment already tagged with the class's simple name, otherwise a new instance
     * from its no-argument constructor; returns null if reflection fails.
     */
    protected Fragment getFragmentInstance(Class aClass) {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(aClass.getSimpleName());
        if (fragment != null) return fragment;

        try {

            fragment = (Fragment) aClass.newInstance();

        } catch (InstantiationException | IllegalAccessException e) {

            e.printStackTrace();
        }

        return fragment;
    }

    @Override
    public void getInfoSuccess(final UserSimpleP p) {
        // The stored user is read later by the RTM listener for bind_lover_request checks.
        if (p == null) return;
        currentUserInfo = p;

        if (!TextUtils.isEmpty(p.getApp_id())) {

            // Both engines start only with a non-empty app id; RTM joins only with a token, using
            // the user id as a string, and the RtmCallBack is added only after onRtmReady.
            AgoraHelper.getInstance().initEngine(p.getApp_id());
            //声网相关初始化
            RTMAgoraHelper.getInstance().initEngine(p.getApp_id());

            if (!TextUtils.isEmpty(p.getAgora_rtm_token())) {

                RTMAgoraHelper.getInstance().setListener(listener);
                RTMAgoraHelper.getInstance().joinChannel(p.getAgora_rtm_token(), String.valueOf(p.getId()), new RTMAgoraHelper.CallManagerListener() {
                    @Override
                    public void onRtmReady() {
                        RTMAgoraHelper.getInstance().addEventHandler(new RtmCallBack());
                    }
                });
            }
        }

        // HX login needs both id and password and is skipped once isLoginHX is true.
        if (!TextUtils.isEmpty(p.getEmchat_id()) && !TextUtils.isEmpty(p.getIm_password()) && !isLoginHX) {
            loginHxAccount(p.getEmchat_id(), p.getIm_password());
        }

        // Requires homeConfigP, read in onCreateContent, to be non-null.
        if (homeConfigP.getUpload_file_oss_config() != null) {
            OssServiceControl.getInstance().init(this, homeConfigP.getUpload_file_oss_config());
        }

        // With no launch param, a non-empty upload_avatar_url sends the user to UploadHeadActivity
        // (click_from 1, carrying any matchmaker room); otherwise a matchmaker line with room_id >
        // 0 opens that room directly.
        if (getParam() == null) {
            if (!TextUtils.isEmpty(homeConfigP.getUpload_avatar_url())) {
                //判断是否有头像 是否有首页需要跳转的地方
                CommonForm form = new CommonForm();
                if (homeConfigP.getMatchmaker_line() != null) {
                    HomeConfigP.MatchMakerInfo matchmaker_line = homeConfigP.getMatchmaker_line();
                    form.setRoom_id(matchmaker_line.room_id);
                    form.setRoom_seat_id(matchmaker_line.room_seat_id);
                }
                form.setClick_from(1);
                goTo(UploadHeadActivity.class, form);
            } else {
                if (homeConfigP.getMatchmaker_line() != null) {
                    HomeConfigP.MatchMakerInfo matchmaker_line = homeConfigP.getMatchmaker_line();
                    if (matchmaker_line.room_id > 0) {
                        BaseControllerFactory.getBaseController().goMatchMaker(this, matchmaker_line.room_id, matchmaker_line.room_seat_id);
                    }
                }
            }
        } else {
            // Any non-null launch param must be a NotificationForm; its client_url, when present,
            // is opened through openWeex.
            NotificationForm param = (NotificationForm) getParam();
            if (param != null && !TextUtils.isEmpty(param.getClient_url())) {
                MLog.log("push_log", param.getClient_url());
                BaseControllerFactory.getBaseController().openWeex(param.getClient_url());
            }
        }

    }

    @Override
    public void getConfigSuccess(HomeConfigP p) {

    }

    @Override
    public void getShareDetailsSuccess(ShareDetailsP p) {

    }

    @Override
    public void storageAccepted() {

    }

    @Override
    public void storageRefuse() {

    }


    /**
     * setCurrentTab(1) creates allDateFragment if needed, so it is non-null when the target is
     * passed to it.
     */
    public void homeTabClick(String target) {//外部跳转到某个test标签

        setCurrentTab(1);
        allDateFragment.selectTabByType(target);
    }

    /**
     * Handles RTM point messages by their action string. UI work is posted with runOnUiThread so
     * it runs on the main thread whichever thread delivers the message.
     */
    private PointMessageListener listener = new PointMessageListener() {
        @Override
        public void onPointMessage(String peerID, String msg) {
            // Returns only when both hold: the peer is not the current user and the message is
            // empty; e.g. a non-empty message from another peer goes on to parsing.
            if (!Objects.equals(peerID, String.valueOf(UserControllerImpl.getInstance().getCurrentUser().getId())) && msg.equals("")) {
                return;
            }
            final CoreActivity currentActivity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            final RTMPointMessage message = JSON.parseObject(msg, RTMPointMessage.class);

            String action = message.getAction();
            int room_id = message.getRoom_id();

            // An empty action ends handling; unknown non-empty actions fall through every branch
            // and do nothing.
            if (action.equals("")) return;

            if ("invited_up_for_seat".equals(action)) {//对方邀请自己上座

                BaseControllerFactory.getBaseController().showInviteUpDialog(message);

            } else if ("refuse_up_seat".equals(action)) {//对方拒绝上座

                // The refusal toast shows only with a current activity and a room_id above 0.
                if (currentActivity != null && room_id > 0)
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            currentActivity.showToast("对方已拒绝!");
                        }
                    });

            } else if ("apply_up_seat".equals(action)) {

                // Seat applications are routed as a "live_room_dialog" intent carrying the whole
                // message in a HomeForm.
                Intent intent = new Intent("live_room_dialog");
                HomeForm simpleForm = new HomeForm();
                simpleForm.setMessage(message);
                presenter.getRouter().route(intent, simpleForm);

            } else if ("bind_lover_request".equals(action)) {
                //男嘉宾发送绑定请求//被人绑定
                if (message.getUser_id() == currentUserInfo.getId()) {//被绑定人
                    // The dialog shows only when the message targets the current user, names an
                    // owner id above 0, and the current activity is a room screen; it depends on
                    // getInfoSuccess having set currentUserInfo.
                    if (message.getOnwer_user_id() > 0) {//绑定人 某人要绑定你跳Dialog
                        if (currentActivity instanceof BaseRoomActivity) {
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showBindLoverDialog(message);
                                }
                            });
                        }
                    }
                }

            } else if ("bind_lover_response".equals(action)) {
                //被邀请人的回应
                LiveMessageForm simpleForm = new LiveMessageForm();
                // Passes the responder's user id, room id and response on as a
                // "bind_lover_response" route.
                Intent intent = new Intent("bind_lover_response");
                simpleForm.setUser_id(message.getUser_id());
                simpleForm.setRoom_id(message.getRoom_id());
                simpleForm.setResponse(message.getResponse());
                presenter.getRouter().route(intent, simpleForm);
            } else if ("cut_LoungeRoom_confirm".equals(action)) {//取消情侣包厢--返回消息
                if (currentActivity != null && room_id > 0) {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the current activity's UI thread but uses this activity's
                            // showToast.
                            showToast("男嘉宾没有同意哦");
                        }
                    });
                }
            }
        }
    };

    /**
     * Shows the confirm dialog over the current activity; the left button answers
     * respondInvitedLover with 0 (refuse) and the right with 1 (bind).
     */
    private void showBindLoverDialog(final RTMPointMessage message) {
        DialogForm form = new DialogForm();
        form.setTitle(getResString(com.app.hx_lib.R.string.txt_warm_front));
        form.setContent(getResString(com.app.hx_lib.R.string.bind_lover_confirm));
        form.setLeft_txt(getResString(com.app.hx_lib.R.string.refuse));
        form.setRight_txt(getResString(com.app.hx_lib.R.string.confirmation_binding));
        BaseDialog.getInstance().showDialog(RuntimeData.getInstance().getCurrentActivity(), form, new IBaseDialogListener() {
            @Override
            public void leftListener() {

                presenter.getLiveController().respondInvitedLover(0, message);
            }

            @Override
            public void rightListener() {

                presenter.getLiveController().respondInvitedLover(1, message);
            }
        });
    }

    @Override
    public void setUnReadNum(int unReadNum) {
        // The hidden badge keeps "0" as its text because the message handlers parse this text and
        // add 1, e.g. "0" becomes "1".
        if (unReadNum > 0) {
            tv_message_tip.setText(String.valueOf(unReadNum));
            tv_message_tip.setVisibility(View.VISIBLE);
        } else {
            tv_message_tip.setText(String.valueOf(0));
            tv_message_tip.setVisibility(View.GONE);
        }

    }

    /**
     * Set only on a successful HX login and read in getInfoSuccess to avoid logging in twice.
     */
    private boolean isLoginHX = false;

    @Override
    public void loginHxAccount(String emchat_id, String password) {
        HXHelper.getInstance().login2(emchat_id, password, new HXLoginCallBack(this, new HXLoginCallBack.HXLoginListener() {
            @Override
            public void onLoginSuccess() {

                if (MLog.isDebug) showToast("登陆环信成功");

                isLoginHX = true;

            }

            @Override
            public void onLoginFailed() {

                // After a failed login the HX account is reloaded at most 3 times per activity
                // instance (againRegister 0, 1, 2).
                if (againRegister < 3) {
                    presenter.loadHxAccount();
                    againRegister++;
                }
            }


        }));

    }

    /**
     * Command messages: messages must be non-empty, since the last one is used. With
     * SysnotifyActivity alive, the current activity must be that screen; it is refreshed and the
     * message added with false. Otherwise the badge goes up by one and the message is added with
     * true.
     */
    private void refreshCmdMessages(List<EMMessage> messages) {

        if (BaseUtils.isActivityAlive(SysnotifyActivity.class)) {
            ((SysnotifyActivity) RuntimeData.getInstance().getCurrentActivity()).refreshNotify();
            if (!BaseUtils.isNull(msgAndUserFragment))
                msgAndUserFragment.addMessage(messages.get(messages.size() - 1), false);
        } else {
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            // The badge text must parse as an integer here; there is no fallback, e.g. "3" becomes
            // "4".
            tv_message_tip.setText(String.valueOf(Integer.parseInt(BaseUtils.getText(tv_message_tip)) + 1));//tv_message_tip+1
            tv_message_tip.setVisibility(View.VISIBLE);
            if (!BaseUtils.isNull(msgAndUserFragment))
                msgAndUserFragment.addMessage(messages.get(messages.size() - 1), true);

            if (activity instanceof BaseRoomActivity) {
                // A room screen in front is told to refresh its message count.
                BaseControllerFactory.getAppController().postRoomEvent("notify_room_messageNums");
            }
        }
        MLog.log("dev_log", "系统消息");
    }

    /**
     * Only the first message's chat type is checked, so the whole batch is handled as single or
     * group chat or ignored.
     */
    private void refreshChatMessages(List<EMMessage> messages) {

        final EMMessage message = messages.get(0);
        if (!BaseUtils.isEqual(message.getChatType(), EMMessage.ChatType.Chat) && !BaseUtils.isEqual(message.getChatType(), EMMessage.ChatType.GroupChat)) {
            return;
        }

        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Video call messages are posted on EventBus as code 2 with content, sender and message
        // type (falling back to the chat box type), and never reach the user list; the badge only
        // goes up when the content contains the waiting text.
        if (message.getStringAttribute("chat_support_type", "").equals("video_call")) {//视频通话专用

            EventBusModel model = new EventBusModel();
            model.setCode(2);
            model.setContent(message.getStringAttribute("content", ""));
            model.setEmchat_id(message.getFrom());
            model.setMessage_type(message.getStringAttribute("message_type", ChatController.getInstance().getBoxType()));
            EventBus.getDefault().post(model);
            if (message.getStringAttribute("content", "").contains(getString(com.app.hx_lib.R.string.txt_waiting))) {

                tv_message_tip.setText(String.valueOf(Integer.parseInt(BaseUtils.getText(tv_message_tip)) + 1));//tv_message_tip+1
                tv_message_tip.setVisibility(View.VISIBLE);
                if (activity instanceof BaseRoomActivity) {
                    BaseControllerFactory.getAppController().postRoomEvent("notify_room_messageNums");
                }
            }
            return;
        }

        if (activity instanceof BaseRoomActivity) {//聊天数++
            BaseControllerFactory.getAppController().postRoomEvent("notify_room_messageNums");
        }

        // Falls back to 1 when the badge text does not parse, e.g. "5" becomes 6 and "" becomes 1.
        int messageCount = 1;
        try {
            messageCount = Integer.parseInt(BaseUtils.getText(tv_message_tip)) + 1;
        } catch (Exception e) {

        }
        tv_message_tip.setText(String.valueOf(messageCount));
        showView(tv_message_tip);

        MLog.log("XX", "收到新消息,一般只会有一条");
        if (!BaseUtils.isNull(msgAndUserFragment)) {
            ChatListP.User user;
            List<ChatListP.User> addUsers;//即将加到前面的用户
            List<Integer> updateList = new ArrayList<>();//即将原地更新未读消息的用户（正在聊天中的用户）

            // While a chat screen is in front, indexes of messages from the selected chat partner
            // are collected so those users are marked as current contacts.
            if (BaseUtils.isSameClass(RuntimeData.getInstance().getCurrentActivity().getClass(), ChatActivity.class)) {

                for (int i = 0; i < messages.size(); i++) {

                    final String from = messages.get(i).getFrom();
                    user = msgAndUserFragment.getSelectedUser();
                    if (!BaseUtils.isNull(user) && BaseUtils.isEqual(from, user.getEmchat_id())) {
                        //消息来自正在聊天的用户
                        updateList.add(i);
                    }
                }
            }
            // Marking by index relies on toChatUsers returning one user per message in the same
            // order as messages.
            addUsers = ChatUtils.toChatUsers(messages);
            for (Integer id : updateList) {
                addUsers.get(id).setNowContact(true);
            }
            msgAndUserFragment.addUsers(addUsers);
            //刷新消息列表
        }

    }

    @Override
    protected void onDestroy() {
        // Undoes every registration from creation: chat and group listeners, the broadcast
        // receiver, the EventBus subscription, and the Agora engine, all before super.onDestroy.
        EMClient.getInstance().chatManager().removeMessageListener(chatCallBack);
        chatCallBack = null;
        EMClient.getInstance().groupManager().removeGroupChangeListener(groupCallBack);
        groupCallBack = null;
        initWebSocket(false);
        EventBus.getDefault().unregister(this);
        AgoraHelper.getInstance().release();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // When the config asks for a quit box, back only shows the exit dialog; EventBus code 6
        // later turns this off.
        if (!BaseUtils.isNull(exitDialog) && BaseRuntimeData.getInstance().getHomeConfigP() != null && BaseRuntimeData.getInstance().getHomeConfigP().isQuit_need_box()) {

            exitDialog.showDialog();
        } else {
            long second_time = System.currentTimeMillis();
            // Double press to exit: a press at 10000 ms shows the hint; a second at 11500 ms (gap
            // 1500, not over 2000) exits, while one at 12500 ms shows the hint again.
            if (second_time - first_time > 2000) {
                showToast("再按一次退出");
                first_time = second_time;
            } else {
                try {
                    MLog.log("dev_log", "测试:关闭应用程序");
                    BaseControllerFactory.getFunctionRouter().appExit();
                    // If the exit path throws, System.exit(0) ends the process instead.
                    finish();
                } catch (Exception e) {
                    MLog.log("dev_log", "测试:非正常关闭应用程序");
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Path of the cropped avatar chosen in the upload popup; cleared when the popup opens and when
     * it is closed.
     */
    private String avatar_url = "";

    /**
     * Opens a full-screen focusable popup that can't be dismissed by outside touches: tapping the
     * avatar picks and crops a photo; upload sends it as "avatar_file".
     */
    private void showUploadAvatar() {

        View view = LayoutInflater.from(this).inflate(com.wyb.otherpagelib.R.layout.dialog_upload_avatar, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        avatar_url = "";
        final CircleImageView avatarView = (CircleImageView) view.findViewById(R.id.civ_avatar);
        final TextView uploadText = (TextView) view.findViewById(com.wyb.otherpagelib.R.id.txt_upload);
        ImageView closeView = (ImageView) view.findViewById(com.app.hx_lib.R.id.img_close);
        final Map<String, String> avatarParams = new HashMap<>();
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                takePicture(new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {                       // 裁剪后的图片
                        onAvatarPicked((String) object);
                    }


                    public void onAvatarPicked(String avatar_path) {
                        if (avatar_path != null) {

                            avatar_url = avatar_path;
                            avatarView.setImageURI(Uri.parse(avatar_path));

                        }
                    }
                }, CropActivity.class, 0);         // 拍照

            }
        });
        uploadText.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {

                // With no photo chosen, upload opens the picker instead. While a request runs,
                // upload is unclickable until the callback re-enables it.
                if (!TextUtils.isEmpty(avatar_url)) {
                    uploadText.setClickable(false);

                    avatarParams.put("avatar_file", avatar_url);
                    presenter.getUserController().updateUserFields(avatarParams, new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {

                            onAvatarUploaded((GeneralResultP) object);
                        }


                        public void onAvatarUploaded(GeneralResultP result) {

                            uploadText.setClickable(true);
                            if (result != null) {

                                // Only a result with no error dismisses the popup; any error
                                // reason is shown as a toast whatever the result.
                                if (result.isErrorNone()) {
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                }
                                if (!BaseUtils.isEmpty(result.getError_reason()))
                                    showToast(result.getError_reason());
                            }
                        }
                    });
                } else {

                    avatarView.performClick();
                }

            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_url = "";
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        popupWindow.showAtLocation(view_main, Gravity.CENTER, 0, 0);

    }

    /**
     * EventBus codes on the main thread: 1 refreshes messages and, on the user info tab, the
     * avatar; 9 switches tab; 6 closes the exit dialog; 16 opens the avatar popup; other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(EventBusModel model) {
        if (model == null) return;
        int code = model.getCode();
        switch (code) {
            case 1:

                //刷新消息
                if (!BaseUtils.isNull(msgAndUserFragment)) {

                    msgAndUserFragment.refreshMessages();
                }

                if (mLastFragment != null && userInfoFragment != null && mLastFragment == userInfoFragment) {
                    UserSimpleP p = UserControllerImpl.getInstance().getCurrentUser();
                    // No current user ends handling of code 1 after the message refresh.
                    if (p == null) return;
                    userInfoFragment.showUserAvatar(p);
                }

                break;
            case 9:
                setCurrentTab(model.getTab());
                break;

            case 6:
                if ((!BaseUtils.isNull(exitDialog) && exitDialog.isShowing())) {
                    exitDialog.dismiss();
                    // Clearing quit_need_box makes later back presses use the double-press exit
                    // instead of the dialog.
                    if (!BaseUtils.isNull(BaseRuntimeData.getInstance().getHomeConfigP()))
                        BaseRuntimeData.getInstance().getHomeConfigP().setQuit_need_box(false);
                }
                break;
            case 16://上传头像
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showUploadAvatar();
                    }
                });

                break;
        }

    }

    /**
     * Returns true when app notifications are turned off, which is when onClick opens the
     * settings.
     */
    public boolean checkNotifySetting() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(MainActivity.this);
        boolean isOpened = notification.areNotificationsEnabled();
        return !isOpened;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from request 10086 switches to the date tab.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            setCurrentTab(1);
        }
    }

}
