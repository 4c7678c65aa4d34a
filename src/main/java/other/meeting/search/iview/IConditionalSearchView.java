/*
 * Callbacks for ConditionalSearchFragment: each result page, and a response whose error_url the
 * fragment may open.
 */
package other.meeting.search.iview;

import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSearchP;

/**
 * 条件搜索
 */
public interface IConditionalSearchView extends IView {

    void showSearchResult(UserSearchP result);

    void handleProtocol(BaseProtocol response);
}
