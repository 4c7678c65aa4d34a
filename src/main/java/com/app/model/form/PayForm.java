package com.app.model.form;

/**
 * 支付参数：url 是取签名订单的地址，showTip 为 true 时支付结果要提示用户
 */
public class PayForm extends Form {
    public String url;
    public boolean showTip;
}
