package com.app.weex;

/**
 * 页面功能调用的结果回调
 */
public interface WeexCallback {
}
