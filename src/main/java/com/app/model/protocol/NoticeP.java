/*
 * Holds one notice list page made of NoticeB entries, which is null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.NoticeB;

import java.util.List;

/**
 * 通知信息列表
 */
public class NoticeP extends BaseListProtocol {
    private List<NoticeB> notices;

    public List<NoticeB> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeB> notices) {
        this.notices = notices;
    }
}
