package com.app.model.protocol;

/**
 * 上传相册 协议
 */
public class AlbumP extends BaseProtocol {
}
