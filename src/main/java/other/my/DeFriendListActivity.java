/*
 * Shows a list of users loaded by DeFriendListPresenter, which fills it through showUsers or
 * switches to the empty view through showEmptyView. The list reloads on every onResume and on
 * pull-down, and loads further pages through onLoadMore. When the presenter calls
 * notifyFriendsChanged, the list is reloaded and an event is posted to the default EventBus.
 * Tapping a row opens that user's details.
 */
package other.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.form.EventBusModel;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import other.my.adapter.DeFriendListAdapter;
import other.my.iview.IDeFriendListView;
import other.my.presenter.DeFriendListPresenter;

public class DeFriendListActivity extends BaseActivity
        implements XRecyclerView.LoadingListener, DeFriendListAdapter.OnClickListener,
        IDeFriendListView {

    private XRecyclerView recyclerView;
    private DeFriendListAdapter adapter;
    /**
     * Package-private and created lazily in getPresenter. initView, onResume, onRefresh and
     * onLoadMore use the field directly, so they rely on getPresenter having run first.
     */
    DeFriendListPresenter presenter;

    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptySubtitle;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_defriend_lsit);
        super.onCreateContent(savedInstanceState);
        initView();
    }

    private void initView() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(R.string.txt_blacks_list);

        //空 View
        emptyView = findViewById(R.id.v_no_prompt);
        emptyImage = (ImageView) findViewById(R.id.iv_no_watvh);
        emptyTitle = (TextView) findViewById(R.id.tv_no_watch_1);
        emptySubtitle = (TextView) findViewById(R.id.tv_no_watch_2);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the presenter field as it stands at this point.
        adapter = new DeFriendListAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        setListeners();
    }

    /** 设置监听器 */
    private void setListeners() {
        recyclerView.setLoadingListener(this);
        adapter.setClickListener(this);
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new DeFriendListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here fetches the list again each time the page comes back to the front, not
        // only on first open.
        presenter.refreshBlacksList();
    }

    //刷新
    @Override
    public void onRefresh() {
        presenter.refreshBlacksList();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // recyclerView is nulled in onDestroy, so a callback that arrives after that skips the
        // list.
        if (null != recyclerView) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    //加载更多
    @Override
    public void onLoadMore() {
        presenter.loadMoreBlacks();
    }

    @Override
    public void showUsers(List<UserSimpleP> users) {
        adapter.setUsers(users);
        if (null != recyclerView) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void notifyFriendsChanged() {
        // 刷新列表
        presenter.refreshBlacksList();
        // 发送广播
        EventBusModel eventBusModel = new EventBusModel();
        // The event carries only code 17 and is posted to the default EventBus.
        eventBusModel.setCode(17);
        EventBus.getDefault().post(eventBusModel);
    }

    @Override
    public void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Progress is hidden and the list released after the base teardown; the field is then
        // nulled so the null checks elsewhere skip it.
        hideProgress();
        if (null != recyclerView) {
            recyclerView.a();
            recyclerView = null;
        }
    }

    @Override
    public void onItemClick(int id) {
        // Opens the tapped user's details, passing -1 as the second argument.
        BaseControllerFactory.getFunctionRouter().gotoOtherDetails(id, -1);
    }
}
