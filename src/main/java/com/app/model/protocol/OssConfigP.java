/*
 * Holds the settings for OSS object-storage upload: a status code, error fields, temporary access
 * credentials with an expiration, the endpoint and the bucket. It is Serializable so that it can
 * be kept inside HomeConfigP. Every accessor simply reads or assigns its field.
 */
package com.app.model.protocol;

import java.io.Serializable;

public class OssConfigP extends BaseProtocol implements Serializable {
    /**
     * The field names start with a capital letter, so the setters take lowercase parameters and
     * assign without "this.", because the names differ only in case.
     */
    private int StatusCode;//	状态码
    private String ErrorCode;//	错误码
    private String ErrorMessage;//	错误信息
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    /**
     * Stored as a String exactly as received, so any time comparison needs parsing by the caller.
     */
    private String Expiration;//	过期时间
    private String endpoint;
    private String bucket;

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
