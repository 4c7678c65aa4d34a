package com.app.gift;

import com.app.model.protocol.BaseProtocol;

/**
 * 礼物资源 协议
 */
public class GiftResourcesP extends BaseProtocol {
}
