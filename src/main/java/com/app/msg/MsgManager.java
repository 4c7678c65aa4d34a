/*
 * Lazily created singleton holding one flag, back; init resets it to false, setBack updates it,
 * and callers read it through isBack.
 */
package com.app.msg;

/**
 * 消息通道的状态：应用是否在后台（后台时消息进通知栏）
 */
public class MsgManager {
    private static MsgManager instance;
    private boolean back;

    public static synchronized MsgManager getInstance() {
        if (instance == null) {
            instance = new MsgManager();
        }
        return instance;
    }

    public void init() {
        back = false;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public boolean isBack() {
        return back;
    }
}
