/*
 * Response carrying the album list; the list stays null if it is never filled.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumB;

import java.util.List;

/**
 * 上传相册 协议
 */
public class AlbumP extends BaseProtocol {
    /**
     * 上传后的整个相册
     */
    private List<AlbumB> albums;

    public List<AlbumB> getAlbums() {
        return albums;
    }
}
