package com.app.websocket;

import com.app.model.protocol.BaseProtocol;

/**
 * WebSocket地址 协议
 */
public class SocketP extends BaseProtocol {
}
