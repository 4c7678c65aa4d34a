package com.app.model.protocol;

/**
 * 视频通话信息 协议
 */
public class VideoCallInfoP extends BaseProtocol {
}
