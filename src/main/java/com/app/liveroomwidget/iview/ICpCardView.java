/*
 * Callbacks for the couple-card page: the couple data, the share details, and one callback per
 * step of ending the couple, each carrying the updated couple.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.bean.MyCoupleP;

/**
 * 情侣证页面：情侣信息、分享详情和解除情侣的三步结果
 */
public interface ICpCardView extends IView {

    void onCoupleLoaded(MyCoupleP couple);

    void onShareDetailsLoaded(ShareDetailsP shareDetails);

    /**
     * 已申请解除，等待对方确认
     */
    void onCancelRequested(MyCoupleP couple);

    /**
     * 已撤回解除申请
     */
    void onCancelRepealed(MyCoupleP couple);

    /**
     * 确认解除，情侣关系已解除
     */
    void onCoupleDissolved(MyCoupleP couple);
}
