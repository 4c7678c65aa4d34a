/*
 * Searches users by a single keyword and lists the matches with load-more paging. The search
 * button builds a fresh UserSearchP from the input, hands it to AccurateSearchPresenter and asks
 * for the first page. Reaching the end of the list asks for the next page of that same search.
 * Results come back through showSearchResult, which replaces or extends the users list shared with
 * UsersListAdapter.
 */
package other.meeting.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.activity.BaseFragment;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.meeting.UsersListAdapter;
import other.meeting.UsersListClick;
import other.meeting.search.iview.IAccurateSearchView;
import other.meeting.search.presenter.AccurateSearchPresenter;

/**
 * 精确搜索：按 ID、昵称或手机号找人（s_type 1）
 */
public class AccurateSearchFragment extends BaseFragment implements IAccurateSearchView, XRecyclerView.LoadingListener, OnItemClickListener {
    private AccurateSearchPresenter presenter;
    private EditText keywordEdit;
    private XRecyclerView recyclerView;
    private View emptyView;
    private List<UserSimpleP> users = new ArrayList<>();
    private UsersListAdapter adapter;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new AccurateSearchPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accurate_search, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        emptyView = findViewById(R.id.tv_empty);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh is off, which is why onRefresh does nothing and only load-more reaches
        // the presenter.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new UsersListAdapter(getContext(), users, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // An empty keyword is stopped here with a toast and never reaches the presenter.
        if (BaseUtils.isInputEmpty(keywordEdit)) {
            showToast(R.string.txt_search_keyword_empty);
            return;
        }
        BaseUtils.hideSoftInput(getActivity());
        UserSearchP search = new UserSearchP();
        search.setS_type(1);
        search.setS_param(BaseUtils.getInputText(keywordEdit));
        // Each search replaces the presenter's query, so later load-more pages follow the newest
        // keyword.
        presenter.setSearch(search);
        presenter.loadFirstPage();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void showSearchResult(UserSearchP result) {
        // Page 1 clears earlier rows, so a new search never mixes with the previous keyword's
        // results.
        if (result.getCurrent_page() <= 1) {
            users.clear();
        }
        if (!BaseUtils.isEmpty(result.getUsers())) {
            users.addAll(result.getUsers());
        }
        adapter.notifyDataSetChanged();
        // The empty hint appears when the merged list has no rows, for example a first page with
        // no users.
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
        // The tapped view, its user and the adapter go to UsersListClick, which handles the click.
        UsersListClick.onClick(view, users.get(position), adapter);
    }
}
