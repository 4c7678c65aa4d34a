/*
 * Shows the visit history list from FootHistoryPresenter, with pull-to-refresh and paging. Views
 * are built in onAfterCreate, after onCreateContent has set the layout, and the first load starts
 * at the end of initView. Rows call back here to open a user's details, send a greeting through
 * ChatUtils or open a chat, and a successful greeting reloads the history. The presenter answers
 * through showHistory or showEmpty, and requestDataFinish also hides the progress indicator.
 */
package other.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import chat.ChatUtils;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.VisitedHistoryP;
import com.app.presenter.Presenter;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import other.my.adapter.FootHistoryAdapter;
import other.my.iview.IFootHistoryView;
import other.my.presenter.FootHistoryPresenter;

/**
 * 我的足迹
 */
public class FootHistoryActivity extends BaseActivity
        implements XRecyclerView.LoadingListener, FootHistoryAdapter.OnClickListener,
        IFootHistoryView {

    //控件
    private XRecyclerView recyclerView;
    private FootHistoryAdapter adapter;
    private View emptyView;

    /**
     * Created on the first getPresenter call. initView passes this field to the adapter and starts
     * the load with it, so it must exist by then.
     */
    private FootHistoryPresenter presenter = null;

    @Override
    protected Presenter getPresenter() {
        if (null == presenter) {
            presenter = new FootHistoryPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // initView runs here rather than in onCreateContent, so it comes after the base class's
        // post-create step.
        initView();
    }

    /**
     * 初始化，定义控件
     */
    private void initView() {
        //历史标题
        setTitle(getString(R.string.txt_history));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //控件初始化
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.v_no_prompt);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //实例化adapter
        adapter = new FootHistoryAdapter(this, presenter);
        recyclerView.setAdapter(adapter);

        //设置监听器
        recyclerView.setLoadingListener(this);
        adapter.setClickListener(this);
        // The first load starts only after the adapter and listeners are set, so its results have
        // a list to fill.
        presenter.refreshHistory();
    }

    /** 下拉刷新 */
    @Override
    public void onRefresh() {
        presenter.refreshHistory();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Unlike the other list screens, this also hides the progress indicator, and it skips the
        // list once onDestroy has nulled it.
        hideProgress();
        if (null != recyclerView) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    /** 加载更多 */
    @Override
    public void onLoadMore() {
        presenter.loadMoreHistory();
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
    public void showHistory(VisitedHistoryP historyP) {
        emptyView.setVisibility(View.GONE);
        // Hides the empty view and hands the rooms from the result to the adapter.
        adapter.setRooms(historyP.getRooms());
    }

    @Override
    public void showEmpty() {
        // Only the empty view changes; the adapter is not touched.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openUserDetails(int room_id) {
        // Opens details for the given id, with 0 as the second argument.
        BaseControllerFactory.getFunctionRouter().gotoOtherDetails(room_id, 0);
    }

    @Override
    public void sayHi(int room_id) {
        // Reloads only when the greeting reports success. The reload goes through runOnUiThread,
        // so it runs on the main thread whichever thread delivers the result.
        ChatUtils.sayHi(new ChatUtils.SayHiListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.refreshHistory();
                        }
                    });
                }
            }
        }, room_id);
    }

    @Override
    public void openChat(String name, String avatar, int id, String conversationId) {
        //跳转到聊天页面
        BaseControllerFactory.getFunctionRouter().gotoChat(name, avatar, id, conversationId,
                new HttpListenerForChat() {
                    @Override
                    public void onSuccess() {
                    }
                });
    }

    private void showVipDialog() {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(R.string.txt_members_can_use_send_message));
        dialogForm.setLeft_txt(getResString(R.string.txt_cancel));
        dialogForm.setRight_txt(getResString(R.string.txt_open_member));
        BaseDialog.getInstance()
                .showDialog(this, dialogForm, new IBaseDialogListener() {
                    @Override
                    public void rightListener() {
                        getPresenter().getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
                    }

                    @Override
                    public void leftListener() {
                    }
                });
    }

}
