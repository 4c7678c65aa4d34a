package com.app.model.protocol;

/**
 * 开始匹配 协议
 */
public class StartMatchP extends BaseProtocol {
}
