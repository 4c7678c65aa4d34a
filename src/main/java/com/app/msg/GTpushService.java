package com.app.msg;

import com.igexin.sdk.PushService;

/**
 * 个推的推送服务（在清单里声明，交给 PushManager.initialize）
 */
public class GTpushService extends PushService {
}
