/*
 * Callbacks through which a presenter hands a home screen its loaded page data and the server
 * configuration.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.HomeP;

public interface IHomePageView extends IView {
    /**
     * 显示首页数据
     */
    void showHomePage(HomeP homeP);

    /**
     * 显示服务端配置信息
     */
    void showHomeConfig(HomeConfigP configP);

}
