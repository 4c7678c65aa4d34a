package com.app.presenter;

import com.app.model.protocol.BaseProtocol;

/**
 * 业务 Presenter 的基类
 */
public abstract class BasePresenter extends Presenter {

    /**
     * 请求失败的处理，由子类决定
     */
    public void handleFailure(BaseProtocol result) {
    }

    /**
     * 一般错误（如需要会员）的处理，由子类决定
     */
    public void handleError(BaseProtocol result) {
    }

    /**
     * 需要付费时的处理（result 带 pay_url），由子类决定
     */
    public void handlePayRequired(BaseProtocol result) {
    }

    /**
     * 需要上传头像时的提示
     */
    public void showUploadHeadDialog(String msg) {
    }

    /**
     * 红豆不足时的提示
     */
    public void showOrmosiaDialog(BaseProtocol result) {
    }

    /**
     * 把协议错误交给界面
     */
    public void showProtocolError(BaseProtocol result) {
    }
}
