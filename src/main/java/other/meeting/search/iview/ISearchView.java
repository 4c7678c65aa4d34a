/*
 * Callback from SearchPresenter carrying the current user's data for the id header.
 */
package other.meeting.search.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

/**
 * 搜索页面
 */
public interface ISearchView extends IView {

    void showSearchData(UserSimpleP user);
}
