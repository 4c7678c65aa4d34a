/*
 * Wraps the OSS storage configuration used for uploads; the config stays null until
 * setAli_oss_config is called.
 */
package com.app.model.protocol;

/**
 * 获取OSS上传配置 协议
 */
public class GeneralOSSResultP extends BaseProtocol {
    private OssConfigP ali_oss_config; //OSS存储配置

    public OssConfigP getAli_oss_config() {
        return ali_oss_config;
    }

    public void setAli_oss_config(OssConfigP ali_oss_config) {
        this.ali_oss_config = ali_oss_config;
    }
}
