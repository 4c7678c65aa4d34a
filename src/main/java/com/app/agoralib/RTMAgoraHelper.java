/*
 * Lazily created singleton around one RtmClient and at most one RtmChannel. The calls run in
 * order: init sets the context, initEngine creates the client, joinChannel(token, uid, callback)
 * logs in and joinChannel(channelName) joins a room channel. Peer messages go to the
 * PointMessageListener and then every registered RtmClientListener; channel messages and send
 * results go to the ChannelListener on the SDK thread, while join results and online checks are
 * posted to the main thread. leaveChannel, logout and release undo these steps, and after release
 * initEngine can create a new client.
 */
package com.app.agoralib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.model.BaseConst;
import com.app.util.MLog;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Agora RTM 信令：登录、点对点消息、房间频道消息、在线查询
 */
public class RTMAgoraHelper {

    /**
     * 登录成功
     */
    public interface CallManagerListener {
        void onRtmReady();
    }

    /**
     * 对方是否在线（在主线程回调）
     */
    public interface IsOnlineListener {
        void isOnLine(boolean isOnline);
    }

    /**
     * Created on the first getInstance call.
     */
    private static RTMAgoraHelper instance;

    private Context context;
    private RtmClient rtmClient;
    private RtmChannel rtmChannel;
    /**
     * Empty while no channel is current; joinChannel compares against it to skip rejoining.
     */
    private String channelName = ""; // 当前房间频道
    /**
     * True only after the current channel's join succeeded; reset by leaveChannel.
     */
    private boolean channelJoined = false;
    private PointMessageListener listener;
    private ChannelListener channelListener;
    private IRTMJoinListener joinListener;
    /**
     * Used by notifyJoin to move join results onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // 登录后的客户端事件监听
    private CopyOnWriteArrayList<RtmClientListener> eventHandlers = new CopyOnWriteArrayList<RtmClientListener>();

    public static RTMAgoraHelper getInstance() {
        if (instance == null) {
            synchronized (RTMAgoraHelper.class) {
                if (instance == null) {
                    instance = new RTMAgoraHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before initEngine, which returns without a context.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * 创建RTM客户端，已创建或没有应用ID时不做处理
     */
    public void initEngine(String appId) {
        // Returns silently if a client exists, the app id is empty or init was not called.
        if (rtmClient != null || TextUtils.isEmpty(appId) || context == null) {
            return;
        }
        try {
            // If createInstance throws, rtmClient stays null and later calls return early or
            // report state -1.
            rtmClient = RtmClient.createInstance(context, appId, clientListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run at construction, so this listener exists before initEngine can pass
     * it to the client.
     */
    private RtmClientListener clientListener = new RtmClientListener() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            MLog.log(BaseConst.DEBUG_TAG, "RTM onConnectionStateChanged:" + state + "," + reason);
            for (RtmClientListener handler : eventHandlers) {
                handler.onConnectionStateChanged(state, reason);
            }
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            // The single PointMessageListener sees a message before the RtmClientListeners do.
            if (listener != null) {
                listener.onPointMessage(peerId, message.getText());
            }
            for (RtmClientListener handler : eventHandlers) {
                handler.onMessageReceived(message, peerId);
            }
        }
    };

    private RtmChannelListener rtmChannelListener = new RtmChannelListener() {
        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
            if (channelListener != null) {
                // The channel id comes from the sending member.
                channelListener.onChannelMessage(message.getText(), fromMember.getChannelId());
            }
        }
    };

    public void setListener(PointMessageListener listener) {
        this.listener = listener;
    }

    public void addEventHandler(RtmClientListener handler) {
        // A handler already in the list, by equals, is not added twice.
        if (!eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    /**
     * 登录RTM
     */
    public void joinChannel(String token, String uid, final CallManagerListener callback) {
        // Without a client the callback is never called; a failed login is only logged and the
        // callback is not called either.
        if (rtmClient == null) {
            return;
        }
        rtmClient.login(token, uid, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                MLog.log(BaseConst.DEBUG_TAG, "RTM登录成功");
                if (callback != null) {
                    callback.onRtmReady();
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                MLog.log(BaseConst.DEBUG_TAG, "RTM登录失败:" + errorInfo);
            }
        });
    }

    /**
     * 加入房间频道，结果回调给IRTMJoinListener
     */
    public void joinChannel(String channelName) {
        // Same channel and already joined: success is posted again without rejoining; e.g. a
        // second joinChannel("room1") calls onJoinSuccess at once. A join still pending is torn
        // down and started again.
        if (channelJoined && this.channelName.equals(channelName)) {
            notifyJoin(true, 0);
            return;
        }
        // Leaves any previous channel, which also clears channelName and channelJoined.
        leaveChannel();
        if (rtmClient == null) {
            // No client: failure with state -1 is posted.
            notifyJoin(false, -1);
            return;
        }
        this.channelName = channelName;
        final RtmChannel channel = rtmClient.createChannel(channelName, rtmChannelListener);
        // rtmChannel is set before the join completes, so the callbacks can tell whether this
        // channel is still the current one.
        rtmChannel = channel;
        channel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                // 结果到达前已离开或换了频道时不再回调
                if (rtmChannel != channel) {
                    return;
                }
                // Set on the SDK callback thread; the listener is then told on the main thread.
                channelJoined = true;
                notifyJoin(true, 0);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                MLog.log(BaseConst.DEBUG_TAG, "RTM加入频道失败:" + errorInfo);
                if (rtmChannel != channel) {
                    return;
                }
                notifyJoin(false, errorInfo.getErrorCode());
            }
        });
    }

    /**
     * The listener is read when the runnable runs, so a listener set after posting still gets the
     * result; with none set the result is dropped.
     */
    private void notifyJoin(final boolean success, final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (joinListener == null) {
                    return;
                }
                if (success) {
                    joinListener.onJoinSuccess();
                } else {
                    joinListener.onJoinFailed(state);
                }
            }
        });
    }

    public boolean isChannelJoined() {
        return channelJoined;
    }

    public void setJoinListener(IRTMJoinListener joinListener) {
        this.joinListener = joinListener;
    }

    public void setChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * 发送频道消息，结果带原文回调给ChannelListener
     */
    public void sendChannelMessage(final String msg) {
        // No client or channel: onSendFailed with state -1 is called at once on the caller's
        // thread. rtmChannel is already set while a join is pending.
        if (rtmClient == null || rtmChannel == null) {
            if (channelListener != null) {
                channelListener.onSendFailed(msg, -1);
            }
            return;
        }
        RtmMessage message = rtmClient.createMessage();
        message.setText(msg);
        rtmChannel.sendMessage(message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                if (channelListener != null) {
                    channelListener.onSendSuccess(msg);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (channelListener != null) {
                    channelListener.onSendFailed(msg, errorInfo.getErrorCode());
                }
            }
        });
    }

    /**
     * 发送点对点消息
     */
    public void sendPeerMessage(final String peerId, String msg) {
        // Without a client nothing is sent; the send's result is only logged, never reported to a
        // listener.
        if (rtmClient == null) {
            return;
        }
        RtmMessage message = rtmClient.createMessage();
        message.setText(msg);
        rtmClient.sendMessageToPeer(peerId, message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                MLog.log(BaseConst.DEBUG_TAG, "RTM点对点消息发送成功:" + peerId);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                MLog.log(BaseConst.DEBUG_TAG, "RTM点对点消息发送失败:" + peerId + "," + errorInfo);
            }
        });
    }

    /**
     * 查询对方是否在线，结果在主线程回调；查询失败按不在线
     */
    public void checkOnline(final Activity activity, int uid, final IsOnlineListener onlineListener) {
        // The integer uid is the peer id as a string; e.g. uid 42 is queried as "42".
        final String peerId = String.valueOf(uid);
        if (rtmClient == null) {
            postOnline(activity, onlineListener, false);
            return;
        }
        Set<String> peers = new HashSet<String>();
        peers.add(peerId);
        rtmClient.queryPeersOnlineStatus(peers, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> status) {
                // A missing or null entry counts as offline.
                postOnline(activity, onlineListener, Boolean.TRUE.equals(status.get(peerId)));
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                MLog.log(BaseConst.DEBUG_TAG, "RTM在线查询失败:" + errorInfo);
                postOnline(activity, onlineListener, false);
            }
        });
    }

    /**
     * The activity only provides runOnUiThread; onlineListener is called there and must not be
     * null.
     */
    private void postOnline(Activity activity, final IsOnlineListener onlineListener, final boolean online) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onlineListener.isOnLine(online);
            }
        });
    }

    /**
     * 离开房间频道
     */
    public void leaveChannel() {
        if (rtmChannel != null) {
            // Leave takes no callback; the channel is released and dropped right away.
            rtmChannel.leave(null);
            rtmChannel.release();
            rtmChannel = null;
        }
        channelJoined = false;
        channelName = "";
    }

    public void logout() {
        // The channel is left first; the client is kept, so a later login can reuse it.
        leaveChannel();
        if (rtmClient != null) {
            rtmClient.logout(null);
        }
    }

    /**
     * 释放客户端，下次initEngine重新创建
     */
    public void release() {
        // Event handlers are cleared too and must be added again after a new initEngine; the other
        // listeners stay set.
        leaveChannel();
        if (rtmClient != null) {
            rtmClient.release();
        }
        rtmClient = null;
        eventHandlers.clear();
    }
}
