package com.app.model.protocol;

/**
 * 上麦红豆 协议
 */
public class UpSeatOrmosiaP extends BaseProtocol {
}
