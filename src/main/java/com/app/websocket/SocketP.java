/*
 * Server reply holding the WebSocket url; WSManager connects only when it reports no error and the
 * url is non-empty.
 */
package com.app.websocket;

import com.app.model.protocol.BaseProtocol;

/**
 * WebSocket地址 协议
 */
public class SocketP extends BaseProtocol {
    private String url;// WebSocket 地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
