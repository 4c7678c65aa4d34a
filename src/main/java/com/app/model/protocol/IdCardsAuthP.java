/*
 * Carries identity-check data for one of two paths, chosen by auth_type: liveness data, or a name
 * and ID number. Nothing here checks that the filled fields match the chosen type.
 */
package com.app.model.protocol;

/**
 * 实名认证 协议
 */
public class IdCardsAuthP extends BaseProtocol {
    private String auth_type; //live:活体认证 idcard:身份证认证
    private String biz_token; //活体认证token
    private String meglive_data; //活体认证数据
    private String id_name; //姓名
    private String id_no; //身份证号
    /**
     * Starts at -1, so an object whose setter is never called keeps the no-value marker; any value
     * passed to the setter replaces it, and only -1 is given a meaning here.
     */
    private int use_ormosia = -1; //是否使用红豆，-1为不传

    public String getAuth_type() {
        return auth_type;
    }

    public void setAuth_type(String auth_type) {
        this.auth_type = auth_type;
    }

    public String getBiz_token() {
        return biz_token;
    }

    public void setBiz_token(String biz_token) {
        this.biz_token = biz_token;
    }

    public String getMeglive_data() {
        return meglive_data;
    }

    public void setMeglive_data(String meglive_data) {
        this.meglive_data = meglive_data;
    }

    public String getId_name() {
        return id_name;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public int getUse_ormosia() {
        return use_ormosia;
    }

    public void setUse_ormosia(int use_ormosia) {
        this.use_ormosia = use_ormosia;
    }
}
