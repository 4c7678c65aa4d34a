/*
 * Shows one page of recommended users in a vertical list, loaded by a HomePagePresenter whose page
 * index is the "type" argument. The parent HomePageFragment drives it: its refresh and load-more
 * callbacks call refreshData and loadMoreData, the presenter answers through showHomePage, and
 * requestDataFinish tells the parent to end its load-more state. When page one arrives, the parent
 * also receives the whole HomeP through updateHome, and any recommended users are offered in a
 * say-hi dialog. Row taps open a profile, video, chat or live room screen, chosen from the tapped
 * view and the user's fields. userList is shared with the adapter, so it is cleared and refilled
 * in place rather than replaced.
 */
package com.app.yueai.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import chat.ChatUtils;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.form.LiveRoomForm;
import com.app.listener.HttpListenerForChat;
import com.app.listener.OnItemClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.HomeP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.ToastUtils;
import com.app.utils.BaseUtils;
import com.app.utils.HomeDialogShowUtils;
import com.app.yueai.adapter.RecommendUserAdapter;
import com.app.yueai.iview.IHomePageView;
import com.app.yueai.presenter.HomePagePresenter;
import com.yuaihunlian.main.R;

import java.util.ArrayList;
import java.util.List;

import other.view.HomeSayHiDialog;

public class HomeCommonFragment extends BaseFragment implements OnItemClickListener, IHomePageView {
    /**
     * Set in onAttach, or taken from RuntimeData in onAfterCreate if still null; used to build the
     * say-hi dialog and its toast.
     */
    private Context context;
    private RecyclerView recyclerView;
    private RecommendUserAdapter adapter;
    private HomePagePresenter presenter;
    /**
     * The same list instance is handed to the adapter in initRecyclerView, so in-place changes
     * show up after notifyDataSetChanged; it stays null until initRecyclerView runs.
     */
    private List<UserSimpleP> userList;
    /**
     * Read from the "type" argument and also passed to the presenter as its page index; 1 keeps
     * online status visible in rows, and any other value hides it.
     */
    private int type;
    /**
     * Holds the last dialog built, so one that is still showing can be cancelled before the next
     * is created.
     */
    private HomeSayHiDialog sayHiDialog;

    @Override
    protected Presenter getPresenter() {
        return getHomePresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) this.context = context;
    }

    /**
     * Creates the presenter lazily, so getPresenter and onCreateView share one instance whichever
     * runs first.
     */
    protected HomePagePresenter getHomePresenter() {
        if (presenter == null) {
            presenter = new HomePagePresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_common, container, false);
        setRootView(view);
        // HomePageFragment.setupPages sets these arguments; without them type stays 0 and no page
        // index is set.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            getHomePresenter().setPageIndex(type);
        }
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        bindViews();
        initRecyclerView();
        if (context == null) this.context = RuntimeData.getInstance().getContext();
    }

    @Override
    protected void onFragmentFirstVisible() {
        // A null adapter means initRecyclerView has not run yet, so the views are not bound.
        if (adapter == null) {
            return;
        }
        if (BaseUtils.isFragmentAvailable(this, true) && recyclerView != null) {
            ((HomePageFragment) getParentFragment()).finishRefresh();
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (!isVisible) {
            return;
        }
        // Ends the parent's refresh on becoming visible only when the presenter reports its cache
        // as expired.
        if (presenter.isCacheExpired() && BaseUtils.isFragmentAvailable(this, true) && recyclerView != null) {
            ((HomePageFragment) getParentFragment()).finishRefresh();
        }
    }

    private void initRecyclerView() {
        recyclerView.setFocusable(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        userList = new ArrayList<>();
        adapter = new RecommendUserAdapter(getContext(), userList, this);
        recyclerView.setAdapter(adapter);

        // Type 1 pages end the parent's refresh right after setup; every other type hides online
        // status instead.
        if (type == 1) {
            ((HomePageFragment) getParentFragment()).finishRefresh();
        } else {
            adapter.setHideOnlineStatus(true);
        }
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    public void requestDataFinish() {
        // Ends the parent's load-more state while this page is still available, then runs the base
        // handling.
        if (BaseUtils.isFragmentAvailable(this, true)) {
            ((HomePageFragment) getParentFragment()).finishLoadMore();
        }
        super.requestDataFinish();
    }

    public void refreshData() {
        // Clears the presenter's stored HomeP before asking it to load again; the result comes
        // back through showHomePage.
        getHomePresenter().setHomeP(null);
        getHomePresenter().loadHomePage();
    }

    public void loadMoreData() {
        getHomePresenter().loadNextPage();
    }

    @Override
    public void showHomePage(HomeP homeP) {
        if (homeP == null) return;
        // Page one starts a fresh list: the parent rebuilds its header sections and the list is
        // cleared. Later pages append, so page one with 10 users and page two with 10 more give
        // 20, less any duplicates that removeDuplicates drops.
        if (homeP.getCurrent_page() == 1) {
            ((HomePageFragment) getParentFragment()).updateHome(homeP);
            userList.clear();
        }
        if (!BaseUtils.isEmpty(homeP.getUsers())) {
            userList.addAll(homeP.getUsers());
            BaseUtils.removeDuplicates(userList);
        }
        adapter.notifyDataSetChanged();

        // Each page result that carries recommended users opens the say-hi dialog again.
        if (!BaseUtils.isEmpty(homeP.getRecommend_users())) {
            showSayHiDialog(homeP.getRecommend_users());
        }
    }

    @Override
    public void showHomeConfig(HomeConfigP configP) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes userList directly, which lines up with the rows because the adapter
        // was built on this same list.
        UserSimpleP userSimpleP = userList.get(position);
        switch (view.getId()) {
            case R.id.rl_item_content:
                BaseControllerFactory.getFunctionRouter().gotoOtherDetails(userSimpleP.getId(), 2);
                break;

            case R.id.ll_say_hi:
                // A video call is offered only when the user's role is non-zero, they are not on a
                // seat, the home config is loaded and video calls are not hidden. Otherwise a
                // status of 0 sends a quiet say-hi, and any other status opens the chat.
                if (userSimpleP.getUser_role() != 0
                        && !userSimpleP.isIs_on_seat()
                        && BaseRuntimeData.getInstance().getHomeConfigP() != null
                        && !BaseRuntimeData.getInstance().getHomeConfigP().isHide_video_call()) {
                    BaseControllerFactory.getFunctionRouter().goVideoHome(userSimpleP.getId());
                } else {
                    if (userSimpleP.getSay_hi_status() == 0) {
                        ChatUtils.sayHiQuietly(new ChatUtils.SayHiListener() {
                            @Override
                            public void onResult(boolean success) {
                                // The result is applied on the UI thread, and only when it
                                // succeeded and the activity still exists.
                                Activity activity = getActivity();
                                if (success && activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (BaseUtils.isEmpty(userList) || BaseUtils.isNull(adapter)) {
                                                return;
                                            }
                                            // Looks the user up again because the list may have
                                            // been refreshed between the tap and the callback; if
                                            // the user is gone, nothing changes.
                                            int index = userList.indexOf(userSimpleP);
                                            if (index < 0) {
                                                return;
                                            }
                                            // With the status now 1, a later tap on this row opens
                                            // the chat instead of saying hi again.
                                            userList.get(index).setSay_hi_status(1);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }, userSimpleP.getId());

                    } else {
                        BaseControllerFactory.getFunctionRouter().gotoChat(userSimpleP.getNickname(), userSimpleP.getAvatar_small_url(), userSimpleP.getId(), userSimpleP.getEmchat_id(), new HttpListenerForChat() {
                            @Override
                            public void onSuccess() {

                            }
                        });
                    }
                }
                break;
            case com.app.hx_lib.R.id.img_head:
                // A user on a seat opens their current room; anyone else opens the profile.
                if (userSimpleP.isIs_on_seat()) {
                    //是否在坐席位
                    LiveRoomForm form = new LiveRoomForm();
                    form.id = userSimpleP.getCurrent_room_id();
                    BaseControllerFactory.getFunctionRouter().gotoLiveRoom(form);
                } else {
                    BaseControllerFactory.getFunctionRouter().gotoOtherDetails(userSimpleP.getId(), 2);
                }
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Cancels a still-visible dialog so that only one is up. Confirming sends a single sayHi for
     * all selected users, shows a toast on success, and ends the parent's refresh either way while
     * the list view exists.
     */
    private void showSayHiDialog(List<UserSimpleP> userSimpleList) {
        if (sayHiDialog != null && sayHiDialog.isShowing()) sayHiDialog.cancel();

        sayHiDialog = new HomeSayHiDialog(context, userSimpleList, new HomeSayHiDialog.OnSayHiListener() {
            @Override
            public void onSayHi(List<UserSimpleP> selectedUserList) {
                // Copies the ids in selection order; picking users with ids 5 and 9 gives users =
                // {5, 9}.
                int[] users = new int[selectedUserList.size()];
                for (int i = 0; i < selectedUserList.size(); i++) {
                    users[i] = selectedUserList.get(i).getId();
                }
                ChatUtils.sayHi(new ChatUtils.SayHiListener() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            ToastUtils.show(context, getResString(com.app.hx_lib.R.string.txt_send_success), Toast.LENGTH_SHORT);
                        }
                        if (recyclerView != null) {
                            ((HomePageFragment) getParentFragment()).finishRefresh();
                        }
                    }
                }, users);
            }
        });
        HomeDialogShowUtils.getInstance().showDialog(sayHiDialog);
    }
}
