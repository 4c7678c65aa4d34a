/*
 * Getui service that forwards the client id, tagged "getui", to MsgPush, along with every non-null
 * pass-through payload as raw bytes.
 */
package com.app.yueai.service;

import android.content.Context;

import com.app.msg.MsgPush;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 接收个推的客户端 id 和透传消息，交给 MsgPush
 */
public class YAMsgService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        MsgPush.getInstance().cid(clientid, "getui");
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // Messages without a payload are dropped.
        if (payload != null) {
            MsgPush.getInstance().message(payload);
        }
    }
}
