/*
 * Paged list of nearby users, built like the heart list. Refresh and load-more go to
 * NearbyUserPresenter, replies come back through showNearbyUsers, and rows use the shared
 * UsersListAdapter. Clicks go to UsersListClick with the clicked view, the row's user and the
 * adapter, so the view id decides between room, profile, video, say hi and chat.
 */
package other.meeting.nearby;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.HomeP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.meeting.UsersListAdapter;
import other.meeting.UsersListClick;

/**
 * 附近的人
 */
public class NearbyUserActivity extends BaseActivity implements INearbyUserView, XRecyclerView.LoadingListener, OnItemClickListener {
    private NearbyUserPresenter presenter;
    private XRecyclerView recyclerView;
    private View emptyView;
    /**
     * Shared with the adapter by reference, so it is only ever changed in place.
     */
    private List<UserSimpleP> users = new ArrayList<>();
    private UsersListAdapter adapter;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new NearbyUserPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nearby_user);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        setTitle(getString(R.string.txt_nearby_user));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_empty);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UsersListAdapter(this, users, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Creates the presenter field before the list callbacks use it; this page passes no form
        // to the presenter.
        getPresenter();
        recyclerView.c();
    }

    @Override
    public void onRefresh() {
        presenter.refreshUsers();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreUsers();
    }

    @Override
    public void showNearbyUsers(HomeP homeP) {
        // The first page replaces the list and later pages append; for example, 20 users followed
        // by a page 2 of 15 gives 35.
        if (homeP.getCurrent_page() <= 1) {
            users.clear();
        }
        if (!BaseUtils.isEmpty(homeP.getUsers())) {
            users.addAll(homeP.getUsers());
        }
        adapter.notifyDataSetChanged();
        // The empty view shows only when no page has delivered any users.
        emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        recyclerView.e();
        recyclerView.b();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Passing the adapter lets a successful say hi redraw the row, since users holds the same
        // objects that the click changes.
        UsersListClick.onClick(view, users.get(position), adapter);
    }

    @Override
    protected void onDestroy() {
        recyclerView.a();
        super.onDestroy();
    }
}
