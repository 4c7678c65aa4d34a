package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;

/**
 * 退出房间的结果，只用到协议基类的字段（g_notify_channel 等）
 */
public class RoomExitP extends BaseProtocol {
}
