/*
 * Paged list of users who felt a heart for the given user. The form's user id goes to
 * HeartUserListPresenter, the list's pull-to-refresh and load-more go to the presenter, and each
 * reply comes back through showData. users is shared with HeartUsetListAdapter, so showData
 * changes it in place and then notifies; a tap opens the tapped user's profile.
 */
package other.meeting.heartUserList;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.form.SimpleForm;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 心动用户列表：对某个用户（表单 user_id，0 为自己）心动过的人
 */
public class HeartUserListActivity extends BaseActivity implements IHeartUserListView, XRecyclerView.LoadingListener, OnItemClickListener {
    private HeartUserListPresenter presenter;
    private XRecyclerView recyclerView;
    private View emptyView;
    /**
     * Passed to the adapter by reference, so it must be changed in place and never replaced.
     */
    private List<UserSimpleP> users = new ArrayList<>();
    private HeartUsetListAdapter adapter;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new HeartUserListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heart_user_list);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        setTitle(getString(R.string.txt_heart_user_list));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_empty);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HeartUsetListAdapter(this, users, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        SimpleForm form = (SimpleForm) getParam();
        // Creates the presenter field, which is used directly below and in the list callbacks.
        getPresenter();
        // Without a form, the presenter keeps its own starting user id.
        if (form != null) {
            presenter.setUserId(form.getUser_id());
        }
        recyclerView.c();
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void showData(ActiveUserP activeUser) {
        // A page of 1 or less replaces the list and later pages append: page 1 with 20 users gives
        // 20, page 2 with 20 more gives 40, and an empty page 2 leaves 40.
        if (activeUser.getCurrent_page() <= 1) {
            users.clear();
        }
        if (!BaseUtils.isEmpty(activeUser.getUsers())) {
            users.addAll(activeUser.getUsers());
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
        // position indexes the same users list that the adapter shows.
        BaseControllerFactory.getFunctionRouter().gotoOtherDetails(users.get(position).getId(), 0);
    }

    @Override
    protected void onDestroy() {
        recyclerView.a();
        super.onDestroy();
    }
}
