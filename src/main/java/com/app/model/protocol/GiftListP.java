/*
 * Holds one page of sent or received gift records; the list is stored and returned by reference
 * and is null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftListB;

import java.util.List;

/**
 * 收到/送出的礼物记录 协议
 */
public class GiftListP extends BaseListProtocol {
    private List<GiftListB> lists;

    public List<GiftListB> getLists() {
        return lists;
    }

    public void setLists(List<GiftListB> lists) {
        this.lists = lists;
    }
}
