/*
 * Holds a page of friends together with the gift and quantity tied to adding a friend; the gift
 * and its count are separate fields that nothing here keeps consistent.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftInfoB;

import java.util.List;

/**
 * 好友列表 协议
 */
public class FriendP extends BaseListProtocol {
    private List<UserSimpleP> users;
    private GiftInfoB data; //加好友要送的礼物
    private int gift_num; //礼物数量

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }

    public GiftInfoB getData() {
        return data;
    }

    public void setData(GiftInfoB data) {
        this.data = data;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }
}
