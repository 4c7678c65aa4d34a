package com.app.model.protocol;

/**
 * 广告图 协议
 */
public class BannerP extends BaseProtocol {
}
