/*
 * Callback for AccurateSearchFragment that receives each successful page of a keyword search.
 */
package other.meeting.search.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSearchP;

/**
 * 精确搜索
 */
public interface IAccurateSearchView extends IView {

    void showSearchResult(UserSearchP result);
}
