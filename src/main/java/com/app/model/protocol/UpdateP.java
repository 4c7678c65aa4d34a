package com.app.model.protocol;

/**
 * 版本更新 协议
 */
public class UpdateP extends BaseProtocol {
    public boolean has_new_version; //是否有新版本
    public String version_name;
    public String feature; //更新内容
    public String file_url; //安装包地址
    public int force_update; //1:强制更新
}
