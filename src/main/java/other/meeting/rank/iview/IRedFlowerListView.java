/*
 * Callback from RedFlowerListPresenter carrying each successful ranking page.
 */
package other.meeting.rank.iview;

import com.app.iview.IView;
import com.app.model.protocol.RedFlowerListP;

/**
 * 红花榜
 */
public interface IRedFlowerListView extends IView {

    void showRankList(RedFlowerListP rankList);
}
