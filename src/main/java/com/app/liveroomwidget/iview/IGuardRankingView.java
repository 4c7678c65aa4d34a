/*
 * One callback, which delivers the guard ranking to the page.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.model.protocol.GuardsP;

/**
 * 守护榜页面
 */
public interface IGuardRankingView extends IView {

    void showGuardRanking(GuardsP guards);
}
