/*
 * Common response fields for every protocol class: the error code, reason and page url, plus sid,
 * notify channel, server time and need_ormosia, each read through a getter.
 */
package com.app.model.protocol;

import java.io.Serializable;

/**
 * 协议基类：error_code 为 0 表示成功，失败时 error_reason 是提示，error_url 是要打开的页面
 */
public class BaseProtocol implements Serializable {
    public final int ERROR_NONE = 0;
    private int error_code;
    private String error_reason;
    private String error_url;
    private String sid;
    private String g_notify_channel;
    private long service_time;
    private int need_ormosia;

    public boolean isErrorNone() {
        // error_code starts at 0, so a response that never sets it counts as success.
        return error_code == ERROR_NONE;
    }

    /**
     * Same value as getError_code.
     */
    public int getError() {
        return error_code;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public String getSid() {
        return sid;
    }

    public String getG_notify_channel() {
        return g_notify_channel;
    }

    public long getService_time() {
        return service_time;
    }

    /**
     * 需要支付的协议（送礼等）自己带 pay_url
     */
    public String getPay_url() {
        // In this class the getter always gives null and setPay_url discards its argument.
        return null;
    }

    public void setPay_url(String pay_url) {
    }

    public int getNeed_ormosia() {
        return need_ormosia;
    }
}
