package com.app.model.protocol;

/**
 * 协议地址列表 协议
 */
public class ProtocolUrlListP extends BaseProtocol {
}
