/*
 * Lists friends in an XRecyclerView backed by FriendAdapter and driven by FriendPresenter, which
 * reports back through the IFriendView methods. The "src" and "id" arguments are read in
 * onCreateView, but the views are built only when the fragment first becomes visible.
 * Pull-to-refresh and load-more are handed to the presenter. Results either fill the adapter and
 * hide the empty view, or clear the list and show it. The meet-fate button posts an EventBusModel
 * to the default EventBus for its subscribers.
 */
package chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.adapter.FriendAdapter;
import chat.iview.IFriendView;
import chat.presenter.FriendPresenter;

import com.app.activity.BaseFragment;
import com.app.form.EventBusModel;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 好友列表fragment
 */
public class FriendFragment extends BaseFragment implements IFriendView, XRecyclerView.LoadingListener {
    /**
     * A "src" argument with this value turns on load-more and hides the meet-fate button.
     */
    public static final int SRC_MEET_FATE = 1;
    private XRecyclerView recyclerView;
    private TextView meetFateView;
    private View emptyView;
    private FriendPresenter presenter;
    private FriendAdapter adapter;
    private int source;
    /**
     * Kept from onAttach for the finished check in showFriendCount.
     */
    private Activity activity;

    @Override
    protected Presenter getPresenter() {
        return getFriendPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null)
            this.activity = activity;
    }

    /**
     * Created on first use, so the presenter exists both for getPresenter and for setCategory in
     * onCreateView, before any views are built.
     */
    protected FriendPresenter getFriendPresenter() {
        if (presenter == null) {
            presenter = new FriendPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend, container, false);
        setRootView(rootView);
        // Without arguments, source stays 0 and no category is set on the presenter.
        if (getArguments() != null) {
            source = getArguments().getInt("src");
            getFriendPresenter().setCategory(getArguments().getInt("id"));
        }
        return rootView;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Views are built on first visibility rather than in onCreateView, so recyclerView and
        // adapter stay null until then.
        initViews();
        if (adapter == null) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.c();
        }
    }

    private void initViews() {
        emptyView = findViewById(R.id.v_no_prompt);
        meetFateView = (TextView) findViewById(R.id.tv_meet_fate);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FriendAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);
        setListeners();
        // Other sources keep the presenter's default load-more setting and a visible meet-fate
        // button.
        if (source == SRC_MEET_FATE) {
            presenter.setLoadMore(true);
            meetFateView.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        recyclerView.setLoadingListener(this);
        meetFateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusModel busModel = new EventBusModel();
                busModel.setCode(9);
                busModel.setTab(0);
                EventBus.getDefault().post(busModel);
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.refreshFriends();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // recyclerView is null before first visibility and after onDestroy, so the list calls are
        // skipped then.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }

    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreFriends();
    }

    @Override
    public void showFriend(FriendP p) {
        // The empty view is hidden before the users are handed to the adapter.
        emptyView.setVisibility(View.GONE);
        adapter.refreshUsers(p.getUsers());
    }

    @Override
    public void clearFriendList() {
        adapter.clearUsers();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFriendCount(int adapterPosition) {
        // adapterPosition must be a valid index into the adapter's user list. The whole list is
        // redrawn to show the invited state.
        if (BaseUtils.isActivityFinished(activity)) return;
        ((UserSimpleP) adapter.getUsers().get(adapterPosition)).isInvite = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (recyclerView != null) {
            recyclerView.a();
            // Cleared so that a later requestDataFinish skips the list calls.
            recyclerView = null;
        }
    }
}
