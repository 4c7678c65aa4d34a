/*
 * Shows a pull-to-refresh list of recommended users from MeetFatePresenter, with load-more turned
 * off on the list. The presenter answers through showMeetFates or showEmpty. Tapping a row opens
 * either the user's details or a live room. The more button closes the page with RESULT_OK and
 * leaves the next step to the calling screen.
 */
package other.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.form.LiveRoomForm;
import com.app.model.protocol.MeetFateP;
import com.app.presenter.Presenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import other.my.adapter.MeetFateAdapter;
import other.my.iview.IMeetFateView;
import other.my.presenter.MeetFatePresenter;

/**
 * 缘份推荐
 */
public class MeetFateActivity extends BaseActivity
        implements XRecyclerView.LoadingListener, MeetFateAdapter.OnClickListener,
        IMeetFateView {

    //缘份推荐列表
    private XRecyclerView recyclerView;
    private MeetFateAdapter adapter;
    private View emptyView;
    private TextView moreText;
    /**
     * Created lazily in getPresenter. initView passes this field to the adapter and starts the
     * first load with it, so it must exist by then.
     */
    private MeetFatePresenter presenter = null;

    @Override
    protected Presenter getPresenter() {
        if (null == presenter) {
            presenter = new MeetFatePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_meetfate);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        //设置标题
        setTitle("缘份推荐");
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //控件初始化
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.v_no_prompt);
        moreText = (TextView) findViewById(R.id.txt_click_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //实例化adapter
        adapter = new MeetFateAdapter(this, presenter);
        recyclerView.setAdapter(adapter);

        //设置监听器
        recyclerView.setLoadingListener(this);
        // Pull-down refresh stays on while load-more is switched off, so scrolling the list does
        // not start paging.
        recyclerView.setLoadingMoreEnabled(false);
        adapter.setListener(this);
        presenter.refreshMeetFates();

        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK marks this exit as coming from the more button; the back button
                // finishes without setting a result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** 下拉刷新 */
    @Override
    public void onRefresh() {
        presenter.refreshMeetFates();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (null != recyclerView) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    /** 加载更多 */
    @Override
    public void onLoadMore() {
        presenter.loadMoreMeetFates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (null != recyclerView) {
            recyclerView.a();
            recyclerView = null;
        }
    }

    @Override
    public void showMeetFates(MeetFateP meetFateP) {
        // Hides the empty view and hands the users from the result to the adapter.
        hideView(emptyView);
        adapter.setData(meetFateP.getUsers());
    }

    @Override
    public void showEmpty() {
        // Clears the old rows first so that none remain when the empty view appears.
        adapter.clear();
        showView(emptyView);
    }

    @Override
    public void onAvatarClick(int position) {
        // The value received is passed as the id, with 2 as the second argument.
        BaseControllerFactory.getFunctionRouter().gotoOtherDetails(position, 2);
    }

    @Override
    public void onRoomClick(int id) {
        LiveRoomForm liveRoomForm = new LiveRoomForm();
        // Only the id is set on the form before routing to the live room.
        liveRoomForm.id = id;
        BaseControllerFactory.getFunctionRouter().gotoLiveRoom(liveRoomForm);
    }

}
