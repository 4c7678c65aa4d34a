/*
 * Singleton ServiceMain that turns push payloads, which are JSON byte arrays, into app actions.
 * message parses each payload as NotifiesItemB. Without an action it becomes a notification,
 * either as a vendor broadcast or on the notification bar. With an action it is parsed again as
 * WebSocketMsgForm and routed to app broadcasts, dialogs or an EventBus post. initService
 * registers this object with MsgPush, and onDestroyService unregisters it. aroundChange tracks the
 * background flag that addMessage passes to the notification bar, and offline payloads carried in
 * a start intent take the same message path.
 */
package com.app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.EventBusModel;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.msg.MsgManager;
import com.app.msg.MsgPush;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.websocket.WSManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;


public class YYServiceMain extends ServiceMain {

    private Context context;
    /**
     * Created lazily on the first instance() call and then reused for the life of the process.
     */
    private static YYServiceMain _instance = null;

    /**
     * Last "back" extra seen by aroundChange; it is false until one arrives.
     */
    private boolean isBack = false;

    private AudioPlayManager audioManager;

    private NotificationBarManager notificationBarManager = null;


    private YYServiceMain() {
    }

    public static YYServiceMain instance() {
        if (_instance == null) {
            _instance = new YYServiceMain();
        }
        return _instance;
    }

    @Override
    protected void initService(Context ctx) {
        notificationBarManager = new NotificationBarManager(ctx, 1, RuntimeData.getInstance().getAppConfig().notificationIcon);
        audioManager = AudioPlayManager.instance(ctx);
        // Registration happens here, so pushes only arrive after init has run initService.
        regMsg();
        context = ctx;
    }

    @Override
    protected void onDestroyService() {
        // Both managers are set in initService, so teardown assumes init completed.
        audioManager.release();
        unRegMsg();
    }

    @Override
    public void onStartCommand(Intent intent) {
        // The base class first dispatches by type; only then is any offline payload processed.
        super.onStartCommand(intent);
        if (intent.getExtras() != null && intent.getExtras().getByteArray("offline_notification") != null) {
            message(intent.getExtras().getByteArray("offline_notification"));
        }
    }

    @Override
    public void message(byte[] data) {
        // Bytes are decoded with the platform default charset.
        String msg = new String(data);
        MLog.debug("XX", "个推消息:" + msg);
        NotifiesItemB bean = JSON.parseObject(msg, NotifiesItemB.class);
        if (bean == null) {
            return;
        }
        // A null or empty action means a plain notification item.
        if (TextUtils.isEmpty(bean.getAction())) {
            addMessage(bean);
        } else {
            Intent intent = new Intent();
            // The same JSON is parsed again into the richer form; if that yields null, nothing is
            // dispatched.
            WebSocketMsgForm customBean = JSON.parseObject(msg, WebSocketMsgForm.class);
            if (customBean == null) {
                return;
            }

            // Most actions are sent as an app broadcast whose action equals the push action, with
            // the form under "parcel".
            if (bean.getAction().equals("send_gift")) {
                intent.setAction("send_gift");
                intent.putExtra("parcel", customBean);
                BaseControllerFactory.getAppController().sendAppBroadcast(intent, null);
            } else if (bean.getAction().equals("rand_matching")) {
                intent.setAction("rand_matching");
                intent.putExtra("parcel", customBean);
                BaseControllerFactory.getAppController().sendAppBroadcast(intent, null);
            } else if (bean.getAction().equals("exit_rand_matching")) {
                intent.setAction("exit_rand_matching");
                intent.putExtra("parcel", customBean);
                BaseControllerFactory.getAppController().sendAppBroadcast(intent, null);
            } else if (bean.getAction().equals("update_user_info")) {
                // Only a non-empty user clears the cached simple user and then posts an
                // EventBusModel with code 1.
                if (!BaseUtils.isEmpty(customBean.getUser())) {
                    UserControllerImpl.getInstance().clearUserSimple(customBean.getUser());
                    EventBusModel eventBusModel = new EventBusModel();
                    eventBusModel.setCode(1);
                    EventBus.getDefault().post(eventBusModel);
                }
            } else if (bean.getAction().equals("sink_notice")) {
                BaseControllerFactory.getFunctionRouter().showNotice(customBean, true);
            } else if (bean.getAction().equals("video_call_evaluation")) {
                intent.setAction("video_call_evaluation");
                intent.putExtra("parcel", customBean);
                BaseControllerFactory.getAppController().sendAppBroadcast(intent, null);
            } else if (customBean.getAction().equals("invited_up_for_seat")) {
                int live_type = customBean.getLive_type();
                if (live_type < 3) {
                    return;
                }
                RTMPointMessage pointMessage = new RTMPointMessage();
                pointMessage.setLive_type(live_type);
                pointMessage.setRoom_id(customBean.getRoom_id());
                pointMessage.setRoom_owner(customBean.getRoom_owner());
                pointMessage.setRoom_seat_id(customBean.getRoom_seat_id());
                pointMessage.setCommon_message(customBean.getCommon_message());
                // The seat is copied only when present with a positive user id.
                if (null != customBean.getRoom_seat() && customBean.getRoom_seat().getUser_id() > 0) {
                    pointMessage.setRoom_seat(customBean.getRoom_seat());
                }
                BaseControllerFactory.getFunctionRouter().showInviteUpDialog(pointMessage);
            } else if (bean.getAction().equals("room_notice")) {
                BaseControllerFactory.getFunctionRouter().showRoomNotice(customBean);
            } else if (bean.getAction().equals("match_maker_evaluation")) {
                intent.setAction("match_maker_evaluation");
                intent.putExtra("parcel", customBean);
                BaseControllerFactory.getAppController().sendAppBroadcast(intent, null);
            } else if (bean.getAction().equals("video_chat")) {
                intent.setAction("video_chat");
                intent.putExtra("parcel", customBean);
                BaseControllerFactory.getAppController().sendAppBroadcast(intent, null);
            } else if (bean.getAction().equals("guard_notice")) {
                BaseControllerFactory.getFunctionRouter().showGuardNoticeDialog(customBean);
            } else {
                // Any action not matched above is broadcast as "live_room".
                intent.setAction("live_room");
                intent.putExtra("parcel", customBean);
                BaseControllerFactory.getAppController().sendAppBroadcast(intent, null);
            }
            // Report each socket id once; remember only the most recent ones
            if (!TextUtils.isEmpty(customBean.socket_id)) {
                // A repeated id returns without reporting again. A new id is added, reported, and
                // the list is trimmed to 20 by dropping the oldest, so the 21st distinct id evicts
                // the first.
                if (this.socket_list.contains(customBean.socket_id)) {
                    return;
                } else {
                    this.socket_list.add(customBean.socket_id);
                    WSManager.instance().reportSocketIdAction(customBean.socket_id);
                    if (this.socket_list.size() > 20) {
                        this.socket_list.remove(0);
                    }
                }
            }
        }
    }

    /**
     * Builds a NotificationForm from created_at as id, client_url and the push id as a string, and
     * broadcasts it under "param". On API 26 and above the intent is made explicit to the app's
     * .YAReceiver, since implicit broadcasts no longer reach manifest receivers there.
     * FLAG_INCLUDE_STOPPED_PACKAGES lets a stopped app receive it.
     */
    private void manageNotification(NotifiesItemB bean) {
        Context ctx = BaseControllerFactory.getAppController().getAppContext();
        NotificationForm form = new NotificationForm();
        form.setId(bean.getCreated_at());
        form.setClient_url(bean.getClient_url());
        form.setPushId(bean.getId() + "");
        Intent intentBR = new Intent(ctx.getPackageName() + ".action.notification");
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", form);
        intentBR.putExtras(bundle);
        if (Build.VERSION.SDK_INT >= 26) {
            intentBR.setComponent(new ComponentName(ctx.getPackageName(), ctx.getPackageName() + ".YAReceiver"));
            MLog.e("XX", "8.0发送广播");
        } else {
            intentBR.setAction(ctx.getPackageName() + ".action.notification");
        }
        intentBR.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ctx.sendBroadcast(intentBR);
    }

    private void addMessage(NotifiesItemB bean) {
        // Only push_type "notification" goes to the broadcast path; null or any other value goes
        // to the notification bar with the current background flag.
        if (bean.getPush_type() != null && bean.getPush_type().equals("notification")) {
            MLog.e("XX", "个推消息:厂商推送" + bean);
            manageNotification(bean);
        } else {
            notificationBarManager.addMessage(bean, isBack);
        }
    }

    @Override
    protected void aroundChange(Intent intent) {
        // A missing extra counts as foreground, and MsgManager gets the same value.
        isBack = intent.getBooleanExtra("back", false);
        MsgManager.getInstance().setBack(isBack);
    }

    private void regMsg() {
        MsgPush.getInstance().register(this);

    }

    private void unRegMsg() {
        MsgPush.getInstance().unregister(this);

    }

    public void removeOneNotification(int id) {
        // Before initService there is no manager, so removal does nothing.
        if (notificationBarManager != null) {
            notificationBarManager.removeOneNotification(id);
        }
    }

    public void removeAllNotification() {
        if (notificationBarManager != null) {
            // Delegates with -1; like the single removal, this does nothing before initService.
            notificationBarManager.removeNotification(-1);
        }
    }

    @Override
    public void cid(String clientID, String data) {
    }

    /**
     * Recent socket ids, oldest first; message keeps the list at 20 entries or fewer.
     */
    private List<String> socket_list = new ArrayList<>();
}
