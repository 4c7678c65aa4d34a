/*
 * Shows the user's joined groups in a list and recommended groups in a grid, both filled from the
 * single GroupP that GroupPresenter hands to showGroup. Loading starts when the fragment first
 * becomes visible, through i() on the refresh layout. It starts again through the layout
 * listener's b callback, or when an EventBus event with code 21 arrives. Each of these paths ends
 * in loadGroupInfo on the one lazily created presenter. The fragment registers on the default
 * EventBus in onCreateView and unregisters in onDestroy, so the subscription follows the fragment
 * instance rather than its view.
 */
package chat.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.adapter.GroupAdapter;
import chat.adapter.RecommendGroupAdapter;
import chat.iview.IGroupView;
import chat.presenter.GroupPresenter;

import com.app.activity.BaseFragment;
import com.app.form.EventBusModel;
import com.app.model.protocol.GroupP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.NoScrollGridView;
import com.app.widget.NoScrollListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import demo.tuboshu.com.chatlib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupFragment extends BaseFragment implements IGroupView {
    private RefreshLayout refreshLayout;
    private ScrollView scrollView;
    private NoScrollGridView recommendGrid;
    private TextView groupNameText;
    private TextView addedGroupText;
    private NoScrollListView groupList;
    private GroupPresenter presenter;
    private RecommendGroupAdapter recommendAdapter;
    private GroupAdapter groupAdapter;

    /**
     * Delegates to getGroupPresenter, so the base class and this fragment work with the same
     * presenter instance.
     */
    @Override
    protected Presenter getPresenter() {
        return getGroupPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        setRootView(view);
        // onCreateView can run again for the same instance when the view is rebuilt, and
        // greenrobot EventBus throws if a subscriber registers twice; the isRegistered check
        // prevents that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // If this check fails, no view or adapter field is assigned, and later methods must cope
        // with those fields being null.
        if (!BaseUtils.isFragmentAvailable(this, true)) {
            return;
        }
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        scrollView = (ScrollView) findViewById(R.id.plv_refresh);
        recommendGrid = (NoScrollGridView) findViewById(R.id.rv_recommend);
        // Both adapters are created once here; showGroup only swaps their data, so the grid and
        // list keep the same adapter objects.
        recommendAdapter = new RecommendGroupAdapter(getContext());
        recommendGrid.setAdapter(recommendAdapter);
        groupList = (NoScrollListView) findViewById(R.id.rv_list);
        groupAdapter = new GroupAdapter(getContext());
        groupList.setAdapter(groupAdapter);
        groupNameText = (TextView) findViewById(R.id.tv_group_name);
        addedGroupText = (TextView) findViewById(R.id.tv_added_group);
        groupNameText.setText(getString(R.string.txt_recommend_for_you));
        refreshLayout.M(false);
        refreshLayout.N(false);
        // Only the b callback does work, calling loadGroupInfo; a is left empty, so that path
        // loads nothing.
        refreshLayout.setOnRefreshListener((OnRefreshListener) new OnRefreshLoadMoreListener() {
            @Override
            public void a(@NonNull RefreshLayout refresh) {
            }

            @Override
            public void b(@NonNull RefreshLayout refresh) {
                getGroupPresenter().loadGroupInfo();
            }
        });
    }

    /**
     * Creates the presenter on first use, so getPresenter, the refresh callback and the event
     * handler all share one instance whichever of them runs first.
     */
    protected GroupPresenter getGroupPresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new GroupPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // refreshLayout is assigned only past the same guard in onAfterCreate, so this return also
        // keeps i() from being called on a null field.
        if (!BaseUtils.isFragmentAvailable(this, true)) {
            return;
        }
        refreshLayout.i();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // scrollView and refreshLayout are assigned together in onAfterCreate, so a non-null
        // scrollView means refreshLayout is bound before o() is called on it.
        if (!BaseUtils.isNull(scrollView)) {
            refreshLayout.o();
        }
    }

    @Override
    public void showGroup(final GroupP p) {
        // A null payload leaves every view as it was.
        if (BaseUtils.isNull(p)) {
            return;
        }
        // The joined and recommended sections are toggled independently. For example, 0 joined
        // groups and 3 recommended shows only the recommend title and grid. When the joined list
        // is empty, replaceGroups is not called, so the list adapter keeps its previous rows while
        // hidden.
        if (BaseUtils.isEmpty(p.getMy_groups())) {
            hideView(addedGroupText);
            hideView(groupList);
        } else {
            showView(addedGroupText);
            showView(groupList);
            groupAdapter.replaceGroups(p.getMy_groups());
        }
        if (!BaseUtils.isEmpty(p.getRecommend_groups())) {
            showView(groupNameText);
            showView(recommendGrid);
            addedGroupText.requestFocus();
            recommendAdapter.setGroups(p.getRecommend_groups());
        } else {
            hideView(groupNameText);
            hideView(recommendGrid);
        }
    }

    @Override
    public void showGroupUpdated(GroupP p) {

    }

    /**
     * Delivered on the main thread. Only code 21 acts: it marks loading as started with
     * startRequestData and then reloads group info. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(EventBusModel event) {
        if (BaseUtils.isNull(event)) {
            return;
        }
        if (event.getCode() == 21) {
            startRequestData();
            getGroupPresenter().loadGroupInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so events stop reaching this instance once
        // it is destroyed.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
