/*
 * Lists users in one of four modes chosen by the "src" argument and lets the viewer select them,
 * greet the selection, or manage single users through a bottom popup. ActiveUserPresenter loads
 * the data and reports back through IActiveUserView methods such as showActiveUser,
 * showActiveUserList and showUserCount. These fill the shared users list that the one adapter
 * created for the mode reads. Selection lives in each UserSimpleP's isInviteSelect flag, which the
 * invite button reads and the choose-all toggle overwrites. A positive "user_id" argument turns
 * item taps into introducing the tapped user to that user by message, and hides the invite bar.
 */
package com.app.liveroomwidget.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.listener.IntroduceUserListener;
import com.app.listener.OnItemClickListener;
import com.app.listener.SendMessageListener;
import com.app.liveroomwidget.ActiveUserActvity;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.ActiveUserListAdapter;
import com.app.liveroomwidget.adapter.GoodFriendListAdapter;
import com.app.liveroomwidget.adapter.SingleUserInviteListAdapter;
import com.app.liveroomwidget.adapter.SingleUserListAdapter;
import com.app.liveroomwidget.form.FiledForm;
import com.app.liveroomwidget.iview.IActiveUserView;
import com.app.liveroomwidget.presenter.ActiveUserPresenter;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.BaseConst;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.ToastUtils;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ActiveUserFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener, IActiveUserView, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private View inviteLayout;
    private TextView inviteText;
    private LinearLayout emptyLayout;
    private ActiveUserListAdapter activeUserAdapter;
    private SingleUserInviteListAdapter inviteAdapter;
    private SingleUserListAdapter singleUserAdapter;
    private GoodFriendListAdapter goodFriendAdapter;
    /**
     * Handed to whichever adapter setupList creates and created there, so it is null until the
     * fragment is first visible; delayed actions find rows again by user id, not by index.
     */
    private List<UserSimpleP> users;

    private ActiveUserPresenter presenter;
    /**
     * Set in onAttach; onGeneralResult uses it to toast and finish, and does nothing while it is
     * null.
     */
    private Activity activity;
    /**
     * From the "user_id" argument; above zero it selects introduce mode, while zero (also the
     * value when the key is missing) keeps selection mode.
     */
    private int userId;

    /**
     * Guards the one-time view lookup and adapter setup in onFragmentFirstVisible.
     */
    private boolean dataLoaded = false;
    private LinearLayout chooseAllLayout;
    private ImageView chooseAllIcon;
    private boolean allSelected = false;

    /**
     * Values for the "src" argument; each picks the adapter in setupList and the request path in
     * onRefresh and onLoadMore.
     */
    public static final int SRC_ACTIVE_USER = 1;
    public static final int SRC_INVITE = 2;
    public static final int SRC_SINGLE_USER = 3;
    public static final int SRC_GOOD_FRIEND = 4;
    private int source;



    @Override
    protected Presenter getPresenter() {
        return getActiveUserPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            this.activity = activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView
            (@NonNull LayoutInflater inflater, @Nullable ViewGroup
                    container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_user, container, false);
        if (getArguments() != null) {
            // With no arguments, or with missing keys, both stay 0, which matches no SRC_ constant
            // and means no introduce mode.
            source = getArguments().getInt("src");
            userId = getArguments().getInt("user_id");
        }
        setRootView(view);
        return view;
    }

    /**
     * Creates the presenter lazily; onRefresh and onLoadMore also read the presenter field
     * directly for the friend requests.
     */
    protected ActiveUserPresenter getActiveUserPresenter() {
        if (presenter == null) {
            presenter = new ActiveUserPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // initViews must run before setupList, which uses the views it finds; dataLoaded limits
        // this to one pass, while the list call below runs on every call.
        if (!dataLoaded) {
            initViews();
            bindListeners();
            setupList();
            dataLoaded = true;

        }
        if (recyclerView != null) {
            recyclerView.c();   //进入页面刷新
        }

    }

    private void setupList() {
        // The adapters below receive this list, and later code changes its contents and then
        // notifies the adapter instead of replacing the list.
        users = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only the adapter field for the chosen mode is set and the others stay null. Only
        // SRC_ACTIVE_USER shows the choose-all control, starts it selected and turns load-more
        // off, so that mode's users arrive pre-selected through refreshAdapter in showActiveUser.
        switch (source) {
            case SRC_ACTIVE_USER:
                recyclerView.setPullRefreshEnabled(true);
                recyclerView.setLoadingMoreEnabled(false);
                inviteLayout.setVisibility(View.VISIBLE);
                activeUserAdapter = new ActiveUserListAdapter(users, this);
                recyclerView.setAdapter(activeUserAdapter);
                activeUserAdapter.setSelectMode(userId);
                chooseAllIcon.setSelected(true);
                chooseAllLayout.setVisibility(View.VISIBLE);
                break;
            case SRC_INVITE:
                inviteLayout.setVisibility(View.VISIBLE);
                inviteAdapter = new SingleUserInviteListAdapter(users, this, userId > 0);
                recyclerView.setAdapter(inviteAdapter);
                inviteAdapter.setSelectable(userId);
                chooseAllIcon.setSelected(false);
                break;
            case SRC_SINGLE_USER:
                inviteLayout.setVisibility(View.GONE);
                singleUserAdapter = new SingleUserListAdapter(users, this);
                recyclerView.setAdapter(singleUserAdapter);
                chooseAllIcon.setSelected(false);
                break;
            case SRC_GOOD_FRIEND:
                inviteLayout.setVisibility(View.VISIBLE);
                goodFriendAdapter = new GoodFriendListAdapter(users, this, userId > 0);
                recyclerView.setAdapter(goodFriendAdapter);
                goodFriendAdapter.setSelectMode(userId);
                chooseAllIcon.setSelected(false);
                break;
        }

        // Introduce mode hides the invite bar for every source, overriding whatever the switch
        // set.
        if (userId > 0) {
            inviteLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        inviteText.setOnClickListener(this);
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        inviteLayout = findViewById(R.id.ll_invite);
        inviteText = (TextView) findViewById(R.id.tv_invite);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        chooseAllLayout = (LinearLayout) findViewById(R.id.ll_all_choose);
        // The choose-all icon is taken as the layout's first child, so that child must stay an
        // ImageView.
        chooseAllIcon = (ImageView) chooseAllLayout.getChildAt(0);
        chooseAllLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_invite) {
            // Joins the ids of rows with isInviteSelect into a comma list in list order; for
            // example, selected ids 5 and 9 give "5,9". No selection leaves an empty string, which
            // shows a prompt instead of sending a request.
            String ids = "";
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).isInviteSelect) {
                    int id = users.get(i).getId();
                    if (ids.equals("")) {
                        ids = String.valueOf(id);
                    } else {
                        ids = ids + "," + id;
                    }
                }
            }
            if (!TextUtils.isEmpty(ids)) {
                getActiveUserPresenter().sendGreeting(ids);
                MLog.debug(BaseConst.DEBUG_TAG, "ids:" + ids);
            } else {
                showToast("请选择用户");
            }
        } else if (viewId == R.id.ll_all_choose) {
            // The icon is toggled first and its new state is then pushed onto every user's
            // isInviteSelect, so choose-all overrides any individual picks.
            chooseAllIcon.setSelected(!chooseAllIcon.isSelected());
            refreshAdapter(source, chooseAllIcon.isSelected());
        }
    }

    private void showRemoveDialog(final int position) {
        final int removeId = users.get(position).getId();
        DialogForm form = new DialogForm();
        form.setTitle("温馨提示");
        form.setContent("你正在将该用户移除单身团\n请确认是否移除");
        form.setLeft_txt("取消");
        form.setRight_txt("确认");
        BaseDialog.getInstance().showDialog(getActivity(), form, new IBaseDialogListener() {
            @Override
            public void leftListener() {
            }

            @Override
            public void rightListener() {
                // Uses the user captured when the dialog opened, looked up again in users at
                // confirm time.
                int current = indexOfUserId(removeId);
                // If the user has left the list meanwhile, confirming does nothing; otherwise the
                // presenter gets the id and the current index.
                if (current >= 0) {
                    getActiveUserPresenter().performUserAction(removeId, current);
                }
            }
        });
    }

    @Override
    public void showActiveUser(ActiveUserP activeUser) {
        // Active-user mode replaces the whole list whenever the response carries a list, so an
        // empty list clears it; this mode leaves the empty view alone.
        if (source == SRC_ACTIVE_USER) {
            if (activeUser.getUsers() != null) {
                users.clear();
                users.addAll(activeUser.getUsers());
                activeUserAdapter.notifyDataSetChanged();
            }
        } else {
            if (!BaseUtils.isEmpty(activeUser.getUsers())) {
                // The other modes page their data: page 1 replaces the rows, later pages append,
                // and an empty or null page changes nothing. SRC_INVITE notifies inviteAdapter,
                // and every other source here notifies singleUserAdapter.
                if (activeUser.getCurrent_page() == 1) {
                    users.clear();
                }
                users.addAll(activeUser.getUsers());
                if (source == SRC_INVITE) {
                    inviteAdapter.notifyDataSetChanged();
                } else {
                    singleUserAdapter.notifyDataSetChanged();
                }
            }
            if (users.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }

        // Runs for every mode and reapplies the choose-all state to all rows, including ones just
        // loaded; with the icon selected, a newly appended page comes back already selected.
        refreshAdapter(source, chooseAllIcon.isSelected());
    }

    @Override
    public void onGeneralResult(GeneralResultP result) {
        // Shows the server's error_reason if there is one, then finishes the hosting activity
        // whether or not there was an error.
        if (activity != null) {
            if (!TextUtils.isEmpty(result.getError_reason())) {
                ToastUtils.show(activity, result.getError_reason(), Toast.LENGTH_LONG);
            }
            activity.finish();
        }
    }

    @Override
    public void showUserCount(int position) {
        // Removes the row only when position is in range (position 3 with 3 rows is ignored), then
        // updates the empty view either way.
        if (this.users.size() > position) {
            this.users.remove(position);
            singleUserAdapter.notifyDataSetChanged();
        }
        if (this.users.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        // Empties the shared list and notifies singleUserAdapter, then makes the same c() call as
        // onFragmentFirstVisible.
        users.clear();
        singleUserAdapter.notifyDataSetChanged();
        recyclerView.c();
    }



    // 下拉刷新
    @Override
    public void onRefresh() {
        // Each mode reloads differently. Active users reload in one call and friends reload
        // through the friend adapter. The paged modes reset the presenter with
        // setActiveUsers(null) before asking for the next page.
        if (source == SRC_ACTIVE_USER) {
            getActiveUserPresenter().loadActiveUsers();
        } else if (source == SRC_GOOD_FRIEND) {
            // clearOnSet is set before the request here. In onLoadMore() it is cleared after the
            // request is issued.
            goodFriendAdapter.clearOnSet = true;
            presenter.loadFriends();

        } else {
            getActiveUserPresenter().setActiveUsers(null);
            getActiveUserPresenter().loadNextPage();
        }
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // SRC_ACTIVE_USER ignores load-more, which matches setupList disabling it for that mode.
        if (source == SRC_GOOD_FRIEND) {
            presenter.loadMoreFriends();
            goodFriendAdapter.clearOnSet = false;

        } else if (source != SRC_ACTIVE_USER) {
            getActiveUserPresenter().loadMore();
        }

    }

    @Override
    public void requestDataFinish() {
        // Called when a request ends; the null check covers requests that finish before initViews
        // has found the list.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
        super.requestDataFinish();
    }

    @Override
    public void onDestroy() {
        // Makes the list's a() call before the base fragment tears down, and skips it if the views
        // were never set up.
        if (recyclerView != null) {
            recyclerView.a();
        }
        super.onDestroy();
    }
    /***********************好友***************/
    @Override
    public void showActiveUserList(List<UserSimpleP> list) {
        // Friend results go straight to goodFriendAdapter.updateUsers instead of through
        // showActiveUser's paging into users.
        emptyLayout.setVisibility(View.GONE);
        goodFriendAdapter.updateUsers(list);
    }

    @Override
    public void hideEmptyView() {
        // Sets the empty layout VISIBLE, so the no-data view appears.
        emptyLayout.setVisibility(View.VISIBLE);
    }





    @Override
    public void onItemClick(View v, int position) {
        int id = v.getId();
        // users is null until setupList runs, so taps before that are ignored.
        if (users == null) {
            return;
        }
        final UserSimpleP user = users.get(position);
        if (user == null) {
            return;
        }
        if (id == R.id.rl_content || R.id.tv_status == id) {

            // Introduce mode: the tapped user is recommended to the user from the "user_id"
            // argument instead of being toggled.
            if (userId > 0) {
                LiveController.getInstance2().introduceUser(user.getId(), new IntroduceUserListener() {
                    @Override
                    public void onIntroduceUser(int userId) {
                        // The callback may arrive after the screen has closed, so it stops if the
                        // activity is finished.
                        if (BaseUtils.isActivityFinished(getActivity()))
                            return;
                        SendMessageP messageP = new SendMessageP();
                        // The callback's userId parameter shadows the field, so the recipient is
                        // read as ActiveUserFragment.this.userId, while the parameter becomes
                        // recommend_user_id.
                        messageP.setUser_id(new int[]{ActiveUserFragment.this.userId});
                        messageP.setContent_type("card/user");
                        messageP.setMessage_type("mail");
                        messageP.setRecommend_user_id(userId);
                        BaseControllerFactory.getFunctionRouter().reportMessage(messageP, new SendMessageListener() {
                            @Override
                            public void onSendSuccess(SendMessageP data, ReportMessageP report) {
                                if (BaseUtils.isActivityFinished(getActivity())) return;

                                // A sent introduction closes the screen; on failure or cancel the
                                // screen stays open with no message.
                                ToastUtils.show(getActivity(), getString(R.string.txt_intro_sucess), Toast.LENGTH_SHORT);
                                getActivity().finish();
                            }

                            @Override
                            public void onSendFailure(SendMessageP data, ReportMessageP report) {

                            }
                        });

                    }

                    @Override
                    public void onIntroduceCancel(int userId) {

                    }
                });
            } else {
                // Outside introduce mode, a tap flips the row's selection and redraws the mode's
                // adapter. SRC_SINGLE_USER also flips the flag, but it opens a chat with the user
                // instead of redrawing.
                users.get(position).isInviteSelect = !users.get(position).isInviteSelect;
                if (source == SRC_ACTIVE_USER) {
                    activeUserAdapter.notifyDataSetChanged();
                } else if (source == SRC_INVITE) {
                    inviteAdapter.notifyDataSetChanged();
                } else if (source == SRC_GOOD_FRIEND) {
                    goodFriendAdapter.notifyDataSetChanged();
                } else if (source == SRC_SINGLE_USER) {
                    BaseControllerFactory.getFunctionRouter().gotoChat(user.getNickname(), user.getAvatar_small_url(), user.getId(), user.getEmchat_id(), new HttpListenerForChat() {
                        @Override
                        public void onSuccess() {

                        }
                    });
                }
            }

        } else if (id == R.id.civ_avatar) {
            BaseControllerFactory.getFunctionRouter().gotoOtherDetails(user.getId(), 1);
        } else if (id == R.id.tv_more) {
            showMorePopup(users.get(position), position);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }


    /**
     * The popup currently shown; each showMorePopup replaces it, and the handlers dismiss whatever
     * this field holds when they are clicked.
     */
    PopupWindow popupWindow;

    private void showMorePopup(final UserSimpleP user, final int position) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_single_more, null);
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv_top = (TextView) contentView.findViewById(R.id.tv_top);
        // Label and request agree: a pinned user shows the unpin text and sends 0, and an unpinned
        // user shows the pin text and sends 1.
        if (user.is_top) {
            tv_top.setText("取消置顶");
        } else {
            tv_top.setText("置顶");
        }
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (user.is_top) {
                    getActiveUserPresenter().sendUserOperation(0, user.getId());
                } else {
                    getActiveUserPresenter().sendUserOperation(1, user.getId());
                }

            }
        });

        contentView.findViewById(R.id.tv_user_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                BaseControllerFactory.getFunctionRouter().gotoOtherDetails(user.getId(), 1);
            }
        });

        contentView.findViewById(R.id.tv_guard_List).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                BaseControllerFactory.getFunctionRouter().goToGuardRanking(user.getId());
            }
        });

        contentView.findViewById(R.id.tv_beckoning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                BaseControllerFactory.getFunctionRouter().gotoHeartUserList(user.getId());
            }
        });

        contentView.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The position captured when the popup opened may be stale, so the row is found
                // again by id, and nothing happens if it is gone.
                int current = indexOfUserId(user.getId());
                if (current >= 0) {
                    showRemoveDialog(current);
                }
            }
        });

        contentView.findViewById(R.id.tv_object).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                FiledForm filedForm = new FiledForm();
                // isReport and userId are the only fields filled before ActiveUserActvity opens
                // with this form.
                filedForm.isReport = true;
                filedForm.setUserId(user.getId());
                goTo(ActiveUserActvity.class, filedForm);
            }
        });

        // A focusable, full-width popup shown at the bottom over the list. dimBackground must come
        // after it, because it sets the dismiss listener on this new instance.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.animation_pop_single);
        popupWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        dimBackground();
    }

    private void dimBackground() {
        // Dims the window to 0.6 alpha while the popup is up and restores 1 on dismiss;
        // getActivity() is read again inside the listener at dismiss time.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.6f;
        getActivity().getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
    }

    private void refreshAdapter(int source, boolean selected) {
        // Writes the selection state to every row first, then redraws only the given mode's
        // adapter when BaseUtils.isEmpty reports it non-empty; for SRC_SINGLE_USER the flags
        // change but nothing is redrawn.
        setAllInviteSelected(selected);
        if (source == SRC_ACTIVE_USER && !BaseUtils.isEmpty(activeUserAdapter)) {
            activeUserAdapter.notifyDataSetChanged();
        } else if (source == SRC_INVITE && !BaseUtils.isEmpty(inviteAdapter)) {
            inviteAdapter.notifyDataSetChanged();
        } else if (source == SRC_GOOD_FRIEND && !BaseUtils.isEmpty(goodFriendAdapter)) {
            goodFriendAdapter.notifyDataSetChanged();
        }
    }

    private int indexOfUserId(int id) {
        // Linear search for the first non-null row with this id, returning -1 if there is none.
        // Turns ids captured by popups and dialogs back into current positions.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i) != null && users.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private void setAllInviteSelected(boolean b) {
        // Does nothing before setupList has created the list.
        if (users == null) return;
        for (UserSimpleP u : users) {
            u.isInviteSelect = b;
        }
    }

}
