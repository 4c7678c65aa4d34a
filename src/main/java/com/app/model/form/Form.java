package com.app.model.form;

import java.io.Serializable;

/**
 * 页面参数的基类：goTo(Class, Form) 把它作为 Serializable 放进 intent 的 "param"，
 * 目标页面用 getParam() 取回
 */
public class Form implements Serializable {
}
