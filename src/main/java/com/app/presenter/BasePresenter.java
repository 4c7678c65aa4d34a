package com.app.presenter;

/**
 * 业务 Presenter 的基类；出错时的各个处理（handleError、handlePayRequired ...）在 Presenter 里，
 * 由 checkCallbackData 按错误码调用
 */
public abstract class BasePresenter extends Presenter {
}
