package com.app.model.protocol;

/**
 * 送花榜 协议
 */
public class RedFlowerListP extends BaseListProtocol {
}
