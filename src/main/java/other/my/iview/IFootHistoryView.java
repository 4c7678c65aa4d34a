/*
 * Callbacks for the footprint page: a page of visited history or an empty state.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.VisitedHistoryP;

/**
 * 我的足迹
 */
public interface IFootHistoryView extends IView {

    void showHistory(VisitedHistoryP historyP);

    void showEmpty();
}
