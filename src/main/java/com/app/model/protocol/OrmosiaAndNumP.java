/*
 * Holds two counters, the total unread message count and the bean balance; both ints read 0 until
 * set, so a 0 doesn't prove a value was received.
 */
package com.app.model.protocol;

/**
 * 未读消息数 协议
 */
public class OrmosiaAndNumP extends BaseProtocol {
    private int total_unread_num; //未读消息总数
    private int ormosia;          //红豆余额

    public int getOrmosia() {
        return ormosia;
    }

    public void setOrmosia(int ormosia) {
        this.ormosia = ormosia;
    }

    public int getTotal_unread_num() {
        return total_unread_num;
    }

    public void setTotal_unread_num(int total_unread_num) {
        this.total_unread_num = total_unread_num;
    }
}
