package com.app.yueai.service;

import com.app.service.YYService;

/**
 * 应用的后台服务（AppConfig.service），由框架启动
 */
public class YAService extends YYService {
}
