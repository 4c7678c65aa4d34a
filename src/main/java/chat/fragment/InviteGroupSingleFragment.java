/*
 * Lists users who can be invited to a group, paging them in through InviteGroupSinglePresenter,
 * which takes its group id from the "id" fragment argument. Views, the loading listener and the
 * adapter are built on first visibility, guarded by loaded, after which c() is called on the
 * recycler view. Pages arrive in showInviteUser, which writes into the same users list the adapter
 * displays. Tapping a row's invite button sends that user's id and row position to the presenter,
 * and showInviteCount later marks that same position as invited.
 */
package chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import chat.iview.IInviteGroupSingleView;
import chat.presenter.InviteGroupSinglePresenter;

import com.app.activity.BaseFragment;
import com.app.listener.OnItemClickListener;
import com.app.liveroomwidget.adapter.SingleUserListAdapter;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

public class InviteGroupSingleFragment extends BaseFragment implements IInviteGroupSingleView, OnItemClickListener,
        XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private View inviteView;
    private LinearLayout emptyView;
    private InviteGroupSinglePresenter presenter;
    private SingleUserListAdapter adapter;
    private List<UserSimpleP> users;
    /**
     * Kept from onAttach; used as the layout manager's context and to skip updates in
     * showInviteCount once the activity has finished.
     */
    private Activity activity;
    /**
     * Lets the setup in onFragmentFirstVisible run at most once per instance, so the adapter and
     * the users list it holds are never replaced.
     */
    private boolean loaded = false;

    @Override
    protected Presenter getPresenter() {
        return getInviteGroupSinglePresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            this.activity = activity;
        }
    }

    protected InviteGroupSinglePresenter getInviteGroupSinglePresenter() {
        if (presenter == null) {
            presenter = new InviteGroupSinglePresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_user, container, false);
        setRootView(view);
        // Without arguments the presenter gets no group id. With arguments that lack "id",
        // Bundle.getInt returns 0, and 0 is passed on.
        if (getArguments() != null) {
            getInviteGroupSinglePresenter().setGroupId(getArguments().getInt("id"));
        }
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        if (!loaded) {
            // bindViews has to run first, because the listener and adapter setup both use
            // recyclerView.
            bindViews();
            setupLoadingListener();
            setupAdapter();
            loaded = true;
        }
        if (recyclerView != null) {
            recyclerView.c();
        }
    }

    private void setupAdapter() {
        // The adapter keeps this list by reference; showInviteUser changes it in place and then
        // notifies the adapter.
        users = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SingleUserListAdapter(users, this, true);
        recyclerView.setAdapter(adapter);
    }

    private void setupLoadingListener() {
        recyclerView.setLoadingListener(this);
    }

    private void bindViews() {
        recyclerView = (XRecyclerView) findViewById(com.app.liveroomwidget.R.id.rv_list);
        inviteView = findViewById(com.app.liveroomwidget.R.id.ll_invite);
        inviteView.setVisibility(View.GONE);
        emptyView = (LinearLayout) findViewById(com.app.liveroomwidget.R.id.ll_empty);
    }

    /**
     * LoadingListener callbacks: onRefresh starts over through reload, and onLoadMore asks for
     * the next page.
     */
    @Override
    public void onRefresh() {
        getInviteGroupSinglePresenter().reload();
    }

    @Override
    public void onLoadMore() {
        getInviteGroupSinglePresenter().loadMore();
    }

    @Override
    public void showInviteUser(ActiveUserP p) {
        // Page 1 replaces the contents and later pages append. For example, 10 users on page 1
        // followed by 10 on page 2 gives 20 rows. An empty page leaves the list as it is, but the
        // empty view is still re-evaluated.
        if (!BaseUtils.isEmpty(p.getUsers())) {
            if (p.getCurrent_page() == 1) {
                users.clear();
            }
            users.addAll(p.getUsers());
            adapter.notifyDataSetChanged();
        }
        if (users.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInviteCount(int position) {
        // position is the row index passed to inviteUser from onItemClick. Nothing changes once
        // the host activity is finished.
        if (!BaseUtils.isActivityFinished(activity)) {
            users.get(position).isInvite = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only taps on the invite button inside a row act; taps on any other view in the row are
        // ignored.
        if (view.getId() == R.id.tv_invite_group) {
            getInviteGroupSinglePresenter().inviteUser(users.get(position).getId(), position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void requestDataFinish() {
        // recyclerView stays null until first visibility, so a request that finishes before then
        // skips e() and b() and goes straight to the base handling.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
        super.requestDataFinish();
    }

    @Override
    public void onDestroy() {
        // A fragment destroyed before it ever became visible has no recyclerView, so a() is
        // skipped.
        if (recyclerView != null) {
            recyclerView.a();
        }
        super.onDestroy();
    }
}
