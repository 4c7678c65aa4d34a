/*
 * Contract presenters call to drive a screen's loading state and messages.
 */
package com.app.iview;

/**
 * 界面：请求开始、结束、失败和提示
 */
public interface IView {

    void startRequestData();

    void requestDataFinish();

    void requestDataFail(String error);

    void showToast(String msg);

    void showToast(int msgId);
}
