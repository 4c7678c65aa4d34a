/*
 * Outcomes a presenter reports to the real-name page. The two success calls carry the auth reply,
 * and onNeedOrmosia carries the server's message.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.IdCardsAuthP;

/**
 * 实名认证页：身份证已提交（带 biz_token），活体检测已提交，需要用红豆（-7 的提示），
 * 请求失败时去充值
 */
public interface INameAuthView extends IView {

    void onSubmitNameAuthSuccess(IdCardsAuthP auth);

    void onUpdateNameAuthSuccess(IdCardsAuthP auth);

    void onNeedOrmosia(String error);

    void onNeedRecharge();
}
