/*
 * Stand-in for Aliyun one-click login's TokenResultListener (com.mobile.auth.gatewayauth): the
 * outcome of a login-token request, as a JSON TokenRet.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
