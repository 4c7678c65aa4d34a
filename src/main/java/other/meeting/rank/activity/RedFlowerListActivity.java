/*
 * Shows the red-flower ranking in a refreshable, load-more list, with the caller's own rank in a
 * text below it. Pull and load-more gestures go to RedFlowerListPresenter. The presenter calls
 * back showRankList with each page and requestDataFinish after each reply. The users list is the
 * same instance RedFlowerListAdapter reads, so pages are merged into it in place and the adapter
 * is only notified.
 */
package other.meeting.rank.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.RedFlowerListP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.meeting.rank.adapter.RedFlowerListAdapter;
import other.meeting.rank.iview.IRedFlowerListView;
import other.meeting.rank.presenter.RedFlowerListPresenter;

/**
 * 红花榜：收到红花最多的用户，底部是我的名次
 */
public class RedFlowerListActivity extends BaseActivity implements IRedFlowerListView, XRecyclerView.LoadingListener, OnItemClickListener {
    private RedFlowerListPresenter presenter;
    private XRecyclerView recyclerView;
    private View emptyView;
    private TextView myRankText;
    /**
     * Shared by reference with the adapter. The code only clears and appends to it and never
     * replaces it, which keeps the adapter reading the current rows.
     */
    private List<UserSimpleP> users = new ArrayList<>();
    private RedFlowerListAdapter adapter;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new RedFlowerListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_red_flower_list);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        setTitle(getString(R.string.txt_red_flower_list));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_empty);
        myRankText = (TextView) findViewById(R.id.tv_my_rank);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RedFlowerListAdapter(this, users, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Makes sure the presenter exists before the list starts loading, because onRefresh and
        // onLoadMore use the field directly.
        getPresenter();
        recyclerView.c();
    }

    @Override
    public void onRefresh() {
        presenter.refreshRankList();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreRankList();
    }

    @Override
    public void showRankList(RedFlowerListP rankList) {
        // Page 1 (or lower) replaces the rows and later pages append. For example, page 1 with 20
        // users followed by page 2 with 20 gives 40 rows.
        if (rankList.getCurrent_page() <= 1) {
            users.clear();
        }
        // A page with no users still notifies the adapter and updates the rank text.
        if (!BaseUtils.isEmpty(rankList.getUsers())) {
            users.addAll(rankList.getUsers());
        }
        adapter.notifyDataSetChanged();
        // The empty hint shows only when no rows remain after merging, so an empty later page
        // keeps earlier rows visible.
        emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        // A rank of 0 or below counts as unranked and shows the no-rank text instead of a number.
        if (rankList.getMy_rank() > 0) {
            myRankText.setText(getString(R.string.txt_my_rank, rankList.getMy_rank()));
        } else {
            myRankText.setText(R.string.txt_my_rank_none);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        recyclerView.e();
        recyclerView.b();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes users directly, which matches the adapter because both read the
        // same list.
        BaseControllerFactory.getFunctionRouter().gotoOtherDetails(users.get(position).getId(), 0);
    }

    @Override
    protected void onDestroy() {
        recyclerView.a();
        super.onDestroy();
    }
}
