/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk.openapi): receives the
 * WeChat app's requests and answers.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
