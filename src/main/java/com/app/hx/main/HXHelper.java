/*
 * Wraps the Hyphenate chat SDK in one lazily created singleton. init2 initializes the SDK once,
 * only in the app's main process; it builds the notifier and settings provider and registers
 * connection, contact and message listeners. Received messages go to the notifier only while
 * hxUI.hasForegroundActivity() is false. A tapped notification opens either the main activity or
 * the chat activity carrying a ChatForm. The initialized and contactListenerAdded flags keep setup
 * from repeating, and every logout result clears contactListenerAdded so the contact listener can
 * be installed again.
 */
package com.app.hx.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.app.controller.BaseControllerFactory;
import com.app.form.ChatForm;
import com.app.hx.model.EaseConstant;
import com.app.hx.model.EaseNotifier;
import com.app.hx.ui.HxConfig;
import com.app.hx.ui.HxUI;
import com.app.hx.utils.EaseCommonUtils;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HXHelper {

    protected static final String TAG = "XX";
    private HxUI hxUI;
    private Context context;
    // SDK 是否已初始化
    private boolean initialized;
    protected Handler handler;
    protected EMMessageListener messageListener;
    EMConnectionListener connectionListener;
    /**
     * Null until initNotifier first runs, either from init2 or from getNotifier.
     */
    private EaseNotifier notifier;
    /**
     * Set once a MyContactListener is installed, and cleared after every logout result, success or
     * error.
     */
    private boolean contactListenerAdded;
    private LocalBroadcastManager localBroadcastManager;

    private static HXHelper instance;

    private HXHelper() {
        initialized = false;
        messageListener = null;
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // the first getInstance call must happen on a thread that has a Looper, such as the main
        // thread.
        handler = new Handler();
        notifier = null;
    }

    public HxUI getHxUI() {
        return hxUI.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance, which then lives
     * for the rest of the process.
     */
    public synchronized static HXHelper getInstance() {
        if (instance == null)
            instance = new HXHelper();
        return instance;
    }

    /**
     * Only the first non-null context passed here is kept, and later calls reuse it. HxConfig is
     * initialized on every call, even in a secondary process or after setup, because that happens
     * before the checks below.
     */
    public void init2(Context context, HashMap<String, Object> paramMap) {
        if (this.context == null) {
            this.context = context;
        }
        HxConfig.getInstance().init(paramMap);
        // A secondary process whose name has a suffix, such as the package name plus ":remote",
        // does not match the package name, so setup stops and the SDK is not initialized there.
        String str = getAppProcessName(Process.myPid());
        if (str == null || !str.equalsIgnoreCase(this.context.getPackageName())) {
            MLog.d("ECApplication", "error........");
            return;
        }
        // Second and later calls in the main process return here, so the SDK and the listeners are
        // set up once.
        if (initialized) {
            MLog.d("ECApplication", "isInit...error........");
            return;
        }
        //初始化环信SDK,一定要在主进程中初始化
        EMClient.getInstance().init(this.context, createOptions());
        // easeui
        hxUI = HxUI.getInstance();
        // hxUI must be assigned above before this point, because initSettingsProvider calls
        // hxUI.getInstance().
        initNotifier();
        initSettingsProvider();
        // debug mode, you'd better set it to false, if you want release your App officially.
        // 设置调试模式
        EMClient.getInstance().setDebugMode(false);
        initialized = true;
        // 添加连接监听
        registerConnectionListener();
        localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
    }


    /**
     * 设置环信配置
     */
    private EMOptions createOptions() {
        // Read receipts are requested and delivery receipts are not. Friend invitations are not
        // accepted automatically, and the SDK logs in automatically.
        EMOptions options = new EMOptions();
        // set if accept the invitation automatically
        //自动同意好友请求
        options.setAcceptInvitationAlways(false);
        // 查看消息是否已读回执。
        options.setRequireAck(true);
        //消息送达回执
        options.setRequireDeliveryAck(false);
        //是否自动登录
        options.setAutoLogin(true);
        return options;
    }

    /**
     * 获取消息通知栏提示
     */
    public EaseNotifier getNotifier() {
        // Creates the notifier on first use, so it never returns null. It is built with whatever
        // context the helper holds at that moment.
        initNotifier();
        return notifier;
    }

    /**
     * 初始化消息通知栏提示
     */
    private void initNotifier() {
        // The info provider is attached only when the notifier is created, so repeated calls keep
        // the first notifier and the first provider.
        if (this.notifier == null) {
            notifier = new EaseNotifier();
            notifier.init(context);
            notifier.setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

                @Override
                public String getDisplayedText(EMMessage message) {
                    //可以修改文字通知栏的内容
                    String tip = EaseCommonUtils.getMessageDigest(message, context);
                    if (message.getType() == EMMessage.Type.TXT) {
                        // Bracketed tokens of two or three characters are replaced with a fixed
                        // placeholder. For example, "ok [ab]" becomes "ok [表情]", while "[abcd]"
                        // has four characters and is left as it is.
                        tip = tip.replaceAll("\\[.{2,3}\\]", "[表情]");
                    }
                    String avatar = "";
                    String nickname = "";
                    // A missing attribute reads as empty, so the text falls back to the
                    // sender id below.
                    try {
                        avatar = message.getStringAttribute(EaseConstant.chatFromAvatar, "");
                        nickname = message.getStringAttribute(EaseConstant.chatFromNickName, "");
                    } catch (Exception e) {
                        MLog.d("sz", e.toString());
                    }
                    // An empty or missing nickname falls back to the raw sender id, as in
                    // "social_7: hello".
                    if (!TextUtils.isEmpty(nickname)) {
                        return nickname + ": " + tip;
                    }
                    return message.getFrom() + ": " + tip;
                }

                @Override
                public int getSmallIcon(EMMessage message) {
                    return 0;
                }

                @Override
                public String getTitle(EMMessage message) {
                    return null;
                }

                @Override
                public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                    return null;
                }

                @Override
                public Intent getLaunchIntent(EMMessage message) {
                    Intent intent = null;
                    //设置跳转的intent
                    String messqgeType = message.getStringAttribute(EaseConstant.messageType, "");

                    // Video-call messages open the main page as a launcher entry that reuses the
                    // existing task, with no chat parameters attached.
                    if (BaseUtils.isEqual(messqgeType, EaseConstant.videoCall)) {
                        intent = new Intent(context, HxConfig.mainActivity);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        //设置启动模式
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    } else {
                        // Every message type other than a video call opens the chat page with the
                        // sender's details packed into a ChatForm.
                        intent = new Intent(context, HxConfig.chatActivity);

                        ChatForm chatForm = new ChatForm();
                        String nickname = "";
                        String avatar = "";
                        try {
                            avatar = message.getStringAttribute(EaseConstant.chatFromAvatar, "");
                            nickname = message.getStringAttribute(EaseConstant.chatFromNickName, "");
                        } catch (Exception e) {
                            MLog.d("xx", e.toString());
                        }
                        chatForm.setNickname(nickname);
                        chatForm.setAvator(avatar);
                        // The sender id must be "social_" followed by digits. "social_1024" gives
                        // user id 1024, and any other form makes Integer.parseInt throw
                        // NumberFormatException while the intent is built.
                        chatForm.setUser_id(Integer.parseInt(message.getFrom().replace("social_", "")));
                        chatForm.setEmchat_id(message.getFrom());
                        // When isChatPage() is true and the app is not in the foreground, the
                        // current activity held by RuntimeData is finished before the chat intent
                        // is returned.
                        if (BaseControllerFactory.getFunctionRouter().isChatPage() && !EasyUtils.isAppRunningForeground(context)){
                            RuntimeData.getInstance().getCurrentActivity().finish();
                        }
                        Bundle bundle = new Bundle();
                        // The ChatForm travels as a Serializable under the key "param", so the
                        // chat activity must read that key.
                        bundle.putSerializable("param", chatForm);
                        intent.putExtras(bundle);
                    }
                    return intent;
                }
            });
        }
    }

    /**
     * 设置easeui应用相应属性
     */
    protected void initSettingsProvider() {

        // Every setting returns true regardless of the message, so notification, sound, vibration
        // and speaker are all enabled as far as this provider decides.
        hxUI.getInstance().setSettingsProvider(new HxUI.EaseSettingsProvider() {

            @Override
            public boolean isSpeakerOpened() {
                return true;
            }

            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return true;
            }
        });
    }

    /**
     * 获取当前进程名
     *
     * @param pID 进程号
     * @return 进程名
     */
    private String getAppProcessName(int pID) {
        // Scans the running app processes for the given pid and returns the first matching process
        // name, or null when no entry matches.
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    /**
     * Adds the connection listener first, then the contact and message listeners. Only the contact
     * listener is guarded by contactListenerAdded, so each call adds another connection listener
     * and another message listener.
     */
    protected void registerConnectionListener() {
        connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(final int errorCode) {
                EMLog.d(TAG, "onDisconnect" + errorCode);
                // Disconnect events that arrive when there is no current activity are dropped,
                // because the work below is posted to that activity's UI thread.
                if (RuntimeData.getInstance().getCurrentActivity() == null) {
                    return;
                }
                RuntimeData.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a login from another device leads anywhere: it calls
                        // goThirdAuthActivity on the function router. A removed account and every
                        // other error code do nothing.
                        if (errorCode == EMError.USER_REMOVED) {
                            // 帐号被移除时不做处理
                        } else if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                            // 跳转到登录页面重新登录
                            BaseControllerFactory.getFunctionRouter().goThirdAuthActivity();
                        }
                    }
                });
            }

            @Override
            public void onConnected() {
                EMLog.d(TAG, "onConnected");
            }
        };
        EMClient.getInstance().addConnectionListener(connectionListener);
        //注册训页面消息监听（注册全局联系人、消息监听，保证在各个界面都能接收到消息和好友请求）
        registerContactListener();
        registerMessageListener();
    }

    protected void registerMessageListener() {
        messageListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    MLog.d(TAG, "环杏:" + "HXHelper:onMessageReceived:"+ message.toString());
                    // Every message in the batch goes to the notifier unless
                    // hxUI.hasForegroundActivity() returns true.
                    if (!hxUI.hasForegroundActivity()) {
                        getNotifier().onNewMsg(message);
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                MLog.d(TAG, "环杏:" + "receive command message");
                // Command messages are routed like normal ones: each goes to the notifier while
                // hxUI.hasForegroundActivity() is false.
                for (EMMessage message : messages) {
                    if (!hxUI.hasForegroundActivity()) {
                        getNotifier().onNewMsg(message);
                    }
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                MLog.d(TAG, "change:");
                MLog.d(TAG, "change:" + change);
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }
        };

        // The listener is added to the SDK chat manager, which delivers message batches to the
        // callbacks above.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * 设置联系人变化listener
     */
    public void registerContactListener() {
        //注册联系人变动监听
        if (!contactListenerAdded) {
            //以下为注册联系人监听
            EMClient.getInstance().contactManager().setContactListener(new MyContactListener());
            contactListenerAdded = true;
        }
    }

    /**
     * Logs out with unbindDeviceToken set to true and ignores the outcome. The contact listener
     * flag is still cleared inside logoutWithCallback.
     */
    public void logout2() {
        this.logoutWithCallback(true, new EMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }


    /**
     * 内部类
     */
    public class MyContactListener implements EMContactListener {

        @Override
        public void onContactInvited(String username, String reason) {
            MLog.d(TAG, "环杏:" + "收到好友邀请: " + username + ",reason:" + reason);
        }

        @Override
        public void onFriendRequestAccepted(String username) {
            MLog.d(TAG, "环杏:" + "好友请求被同意: " + username);
        }

        @Override
        public void onFriendRequestDeclined(String username) {
            MLog.d(TAG, "环杏:" + "好友请求被拒绝: " + username);
        }

        @Override
        public void onContactDeleted(final String username) {
            MLog.d(TAG, "环杏:" + "被删除时回调此方法: " + username);
        }


        @Override
        public void onContactAdded(String username) {
            MLog.d(TAG, "环杏:" + "增加了联系人时回调此方法: " + username);
        }
    }

    /**
     * Called from both logout outcomes, so the next registerContactListener call installs the
     * listener again.
     */
    synchronized void resetContactListenerFlag() {
        contactListenerAdded = false;
    }

    void logError(String s, Context context) {
        MLog.e(TAG, "环杏:" + s);
    }

    /**
     * Passes the credentials straight to the SDK. Success or failure is reported only through
     * emCallBack.
     */
    public void login2(String account, String pwd, EMCallBack emCallBack) {
        EMClient.getInstance().login(account, pwd, emCallBack);
    }

    /**
     * Wraps the caller's callback so that the contact listener flag is cleared on success and on
     * error before the result is forwarded. Progress is forwarded unchanged, and a null callback
     * is allowed.
     */
    public void logoutWithCallback(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                resetContactListenerFlag();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                resetContactListenerFlag();
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }


    public void logoutSilently(boolean unbindDeviceToken, final Object oObj) {

    }
}
