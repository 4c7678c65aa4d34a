package com.app.model.protocol;

/**
 * 匹配未进房 协议
 */
public class MatchNoGoRoomP extends BaseProtocol {
}
