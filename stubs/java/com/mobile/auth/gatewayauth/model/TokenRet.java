/*
 * Stand-in for Aliyun one-click login's TokenRet (com.mobile.auth.gatewayauth.model): the JSON
 * result of a login-token request, read with fastjson.
 */
package com.mobile.auth.gatewayauth.model;

public class TokenRet {

    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
