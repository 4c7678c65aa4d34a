package com.app.msg;

/**
 * 推送消息的接收者：message 收到一条消息，cid 收到推送通道的客户端 id
 */
public interface IMsgListener<T> {

    void message(T data);

    void cid(String cid, String from);
}
