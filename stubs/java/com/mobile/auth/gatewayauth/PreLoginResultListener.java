/*
 * Stand-in for Aliyun one-click login's PreLoginResultListener (com.mobile.auth.gatewayauth): the
 * outcome of fetching the phone number ahead of login.
 */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {

    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
