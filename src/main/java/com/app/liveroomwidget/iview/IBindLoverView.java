/*
 * Callbacks for the bind-lover page: the bind result, and notice that an invite went to a user id.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.model.protocol.BindLoverP;

/**
 * 绑定恋人页面
 */
public interface IBindLoverView extends IView {

    void onBindLoverResult(BindLoverP bindLover);

    void onBindInviteSent(String userId);
}
