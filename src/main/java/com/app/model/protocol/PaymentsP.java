/*
 * Holds the parameters needed to start a WeChat Pay app payment, all as Strings: app id, nonce,
 * package, partner id, prepay id, signature and timestamp.
 */
package com.app.model.protocol;

/**
 * 微信支付参数 协议
 */
public class PaymentsP extends BaseProtocol {
    private String appid;
    private String noncestr;
    /**
     * package is a reserved word in Java and can't be a field name, so this field holds the
     * payment request's package parameter under the name package_value.
     */
    private String package_value;
    private String partnerid;
    private String prepayid;
    /**
     * The signature covers the other parameters, so they have to be passed on unchanged for it to
     * verify.
     */
    private String sign;
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackage_value() {
        return package_value;
    }

    public void setPackage_value(String package_value) {
        this.package_value = package_value;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
