package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 第三方登录
 */
public class ThirdLogin implements Serializable {
}
