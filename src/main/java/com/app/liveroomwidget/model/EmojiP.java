/*
 * Response that holds the emoticon image list, with plain accessors.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.EmojiB;
import java.util.List;

/**
 * 表情列表
 */
public class EmojiP extends BaseProtocol {
    /**
     * Null until set; the list is not copied.
     */
    private List<EmojiB> emoticon_images;

    public List<EmojiB> getEmoticon_images() {
        return emoticon_images;
    }

    public void setEmoticon_images(List<EmojiB> emoticon_images) {
        this.emoticon_images = emoticon_images;
    }
}
