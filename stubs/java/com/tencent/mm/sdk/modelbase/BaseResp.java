/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): the WeChat app's answer
 * to a request; errCode 0 is success and -2 is cancelled by the user.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
