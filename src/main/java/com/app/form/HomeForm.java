/*
 * Wraps one RTMPointMessage, held by reference, so it can travel as a page parameter.
 */
package com.app.form;

import com.app.model.form.Form;
import com.app.model.protocol.RTMPointMessage;

/**
 * 首页转给房间的点对点消息（申请连麦）
 */
public class HomeForm extends Form {
    private RTMPointMessage message;

    public RTMPointMessage getMessage() {
        return message;
    }

    public void setMessage(RTMPointMessage message) {
        this.message = message;
    }
}
