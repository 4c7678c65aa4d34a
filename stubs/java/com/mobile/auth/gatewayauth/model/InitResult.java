/*
 * Stand-in for Aliyun one-click login's InitResult (com.mobile.auth.gatewayauth.model): whether
 * this device can log in by its mobile-network number. Here it never can.
 */
package com.mobile.auth.gatewayauth.model;

public class InitResult {

    public boolean isCan4GAuth() {
        return false;
    }
}
