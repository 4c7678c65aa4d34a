/*
 * Shows one list of users fed by WatchMePresenter in mode 0: visitors when the "click_from"
 * argument is 0, followed users for any other value. The views are built only on first visibility.
 * Pull-to-refresh and load-more from the XRecyclerView go to the presenter, which answers through
 * the IWatchAndMeView callbacks showVisitUsers, showFollowUsers and showEmpty, and
 * requestDataFinish then updates the list. Row clicks go through the function router to details or
 * chat, or send a say-hi that refreshes the list on success.
 */
package chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.ChatUtils;
import chat.adapter.WatchMeAdapter;
import chat.iview.IWatchAndMeView;
import chat.presenter.WatchMePresenter;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.Presenter;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

public class MyWatchFragment extends BaseFragment implements
        WatchMeAdapter.OnClickListener, IWatchAndMeView,
        XRecyclerView.LoadingListener {

    /**
     * Created on demand by getWatchMePresenter; onCreateView calls setMode on this field directly.
     */
    private WatchMePresenter presenter;
    private XRecyclerView recyclerView;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText1;
    private TextView emptyText2;
    private WatchMeAdapter adapter;

    /**
     * Read from the "click_from" argument. 0 selects the visitor list and any other value the
     * follow list, for loading and for the empty-state text; for example 2 loads follows and shows
     * the no-follow hint.
     */
    private int clickFrom = 0;

    @Override
    protected Presenter getPresenter() {
        return getWatchMePresenter();
    }

    /**
     * Creates the presenter once and returns the same instance afterwards, so getPresenter and the
     * dialog share it.
     */
    protected WatchMePresenter getWatchMePresenter() {
        if (presenter == null) {
            presenter = new WatchMePresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_my_watch, container, false);
        if (getArguments() != null) {
            // getInt yields 0 when the key is absent, which selects visitors.
            clickFrom = getArguments().getInt("click_from");
        }
        presenter.setMode(0);
        setRootView(view);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initViews();
        if (adapter == null)
            return;
        if (recyclerView != null) {
            recyclerView.c();
        }
    }

    private void initViews() {
        emptyView = findViewById(R.id.v_no_prompt);
        emptyImage = (ImageView) findViewById(R.id.iv_no_watvh);
        emptyText1 = (TextView) findViewById(R.id.tv_no_watch_1);
        emptyText2 = (TextView) findViewById(R.id.tv_no_watch_2);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new WatchMeAdapter(getActivity(), presenter, clickFrom);
        recyclerView.setAdapter(adapter);
        initListeners();

        // A non-zero clickFrom means the follow list, so the empty-state art and hints switch to
        // the no-follow versions; with 0 the layout's defaults stay.
        if (clickFrom != 0) {
            emptyImage.setImageResource(R.drawable.img_no_follow);
            emptyText1.setText(R.string.txt_hint_no_follow_people);
            emptyText2.setText(R.string.txt_hint_now_go_follow);
        }
    }

    private void initListeners() {
        recyclerView.setLoadingListener(this);
        adapter.setClickListener(this);
    }

    // pull-to-refresh callback of XRecyclerView
    @Override
    public void onRefresh() {
        // Reloads whichever list clickFrom selects; onLoadMore and the say-hi refresh use the same
        // split.
        if (clickFrom == 0) {
            presenter.refreshVisitors();
        } else {
            presenter.refreshFollow();
        }
    }

    @Override
    public void requestDataFinish() {
        // Runs the base handling, then two XRecyclerView calls. The null check matters because
        // onDestroy clears recyclerView while a request may still be finishing.
        super.requestDataFinish();
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    // load-more callback of XRecyclerView
    @Override
    public void onLoadMore() {
        if (clickFrom == 0) {
            presenter.loadMoreVisitors();
        } else {
            presenter.loadMoreFollow();
        }
    }

    @Override
    public void showVisitUsers(VisitUserP visitUsers) {
        // Hides the empty state before replacing the adapter's rows, so an earlier showEmpty does
        // not stay visible over new data.
        emptyView.setVisibility(View.GONE);
        adapter.setUsers(visitUsers.getUsers());
    }

    @Override
    public void showFollowUsers(FollowP follow) {
        emptyView.setVisibility(View.GONE);
        adapter.setUsers(follow.getUsers());
    }

    @Override
    public void showEmpty() {
        // Clears the rows first, then reveals the empty view.
        adapter.clear();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress view is hidden and the list released before its reference is cleared; later
        // requestDataFinish calls then skip the list.
        hideProgress();
        if (recyclerView != null) {
            recyclerView.a();
            recyclerView = null;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The second argument is 1 here and 0 in WatchMeFragment.
        BaseControllerFactory.getFunctionRouter().gotoOtherDetails(position, 1);
    }

    @Override
    public void onChatClick(String imId, String userNickname, int level,
                            String avatar) {
        // The success listener is empty; nothing extra happens here once the chat call succeeds.
        BaseControllerFactory.getFunctionRouter().gotoChat(userNickname, avatar, level, imId,
                new HttpListenerForChat() {
                    @Override
                    public void onSuccess() {

                    }
                });
    }

    @Override
    public void onSayHiClick(int position) {

        // The say-hi result may arrive off the main thread, so the refresh is posted with
        // runOnUiThread and skipped when the fragment has no activity. Only a successful result
        // triggers the refresh.
        ChatUtils.sayHi(new ChatUtils.SayHiListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (clickFrom == 0) {
                                presenter.refreshVisitors();
                            } else {
                                presenter.refreshFollow();
                            }
                        }
                    });
                }
            }
        }, position);
    }

    /**
     * Builds a reminder dialog with cancel and open-member buttons; the right button opens the
     * member page route through the presenter's app controller and the left one runs no action.
     */
    private void showVipDialog() {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(R.string.txt_members_can_use_send_message));
        dialogForm.setLeft_txt(getResString(R.string.txt_cancel));
        dialogForm.setRight_txt(getResString(R.string.txt_open_member));

        BaseDialog.getInstance().showDialog(getContext(), dialogForm, new IBaseDialogListener() {

            @Override
            public void rightListener() {
                getWatchMePresenter().getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {

            }
        });
    }
}
