package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;

/**
 * 开播前可创建的房间列表
 */
public class CreateRoomListP extends BaseProtocol {
}
