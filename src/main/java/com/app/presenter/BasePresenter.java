package com.app.presenter;

/**
 * 业务 Presenter 的基类
 */
public abstract class BasePresenter extends Presenter {
}
