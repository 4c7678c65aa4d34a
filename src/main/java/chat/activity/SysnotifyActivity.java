/*
 * Lists system notices through a paginating adapter that takes the presenter and makes the page
 * requests. On open it asks the presenter for ormosia and count data and starts the first page.
 * Later, refreshNotify restarts pagination from outside. Pages arrive via showChatListDetails and
 * go straight to the adapter. On destroy the adapter's audio is stopped and the presenter sends
 * its general result before the base teardown.
 */
package chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import chat.adapter.SysnotifyAdapter;
import chat.iview.ISysnotifyView;
import chat.presenter.SysnotifyPresenter;

import com.app.activity.BaseActivity;
import com.app.model.protocol.ChatListDetailsP;
import com.app.presenter.Presenter;

import demo.tuboshu.com.chatlib.R;

/**
 * 系统通知：与系统用户（id 1）的会话，打开时记为已读，离开时告知服务器；滑到顶部加载更早的通知。
 * 新通知到达时 MainActivity 调用 refreshNotify。
 */
public class SysnotifyActivity extends BaseActivity implements ISysnotifyView {
    private SysnotifyPresenter presenter;
    private SysnotifyAdapter adapter;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new SysnotifyPresenter(this, this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sysnotify);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        setTitle(R.string.txt_system_notice);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_notice);
        // The adapter receives the presenter and the list view, so page requests go through it
        // rather than through this activity.
        adapter = new SysnotifyAdapter(this, presenter, listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling has stopped with the first row visible and at least
                // one row loaded. An empty list never triggers it.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && adapter.getCount() > 0) {
                    adapter.stopPagination();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        presenter.requestOrmosiaAndNum();
        adapter.startPagination();
    }

    public void refreshNotify() {
        adapter.startPagination();
    }

    @Override
    public void showChatListDetails(ChatListDetailsP p) {
        adapter.updateChats(p);
    }

    @Override
    protected void onDestroy() {
        adapter.stopMusic();
        presenter.requestGeneralResult();
        super.onDestroy();
    }
}
