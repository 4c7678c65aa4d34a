/*
 * Does nothing by default; callers override dataCallback to receive results.
 */
package com.app.controller;

/**
 * 请求数据回调：网络层把解析好的结果交给 dataCallback，网络失败时传 null。
 */
public class RequestDataCallback<T> {

    public void dataCallback(T obj) {
    }
}
