/*
 * Backs the screen that lists live-room users a host can invite to a seat, with
 * InvitedUpUserPresenter doing the requests. onAttach keeps the activity, onCreateView reads a
 * LiveRoomForm, and onViewCreated passes its room settings to the presenter before building the
 * views and adapter. Pull-to-refresh and load-more go either to loadActiveUsers (group lists) or
 * to loadFirstRoomUsers/loadMoreRoomUsers with the typed keyword. Results come back through
 * showUsers or showUserList, where the shared loadingMore flag decides whether an empty page shows
 * the empty layout. Invite callbacks broadcast a FiledForm through the app controller and then
 * finish the activity.
 */
package com.app.liveroomwidget.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.InvitedUpUserListAdapter;
import com.app.liveroomwidget.form.FiledForm;
import com.app.liveroomwidget.iview.IInvitedUpUserView;
import com.app.liveroomwidget.model.LiveRoomUserP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.liveroomwidget.presenter.InvitedUpUserPresenter;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 邀请上麦用户列表
 */
public class InvitedUpUserFragment extends BaseFragment implements View.OnClickListener,IInvitedUpUserView,XRecyclerView.LoadingListener{
    /**
     * Built lazily in getPresenter; onViewCreated and every later callback call it without a null
     * check.
     */
    InvitedUpUserPresenter presenter;


    private LinearLayout emptyLayout;
    private XRecyclerView recyclerView;
    private InvitedUpUserListAdapter listAdapter;
    private UserSimpleP currentUser;
    private LiveRoomForm liveRoomForm;
    private EditText searchEditText;
    private ImageView cleanImageView;
    private ImageView searchImageView;
    /**
     * Stays 0 when no current user is known; showUsers compares listed ids against it.
     */
    private int currentUserId;
    /**
     * Kept from onAttach and used for the adapter, for hiding the keyboard and for finishing the
     * screen after an invite.
     */
    private Activity activity;
    /**
     * Made visible in onViewCreated only when the form's showInvitedUpSearch is set.
     */
    private View searchLayout; //隐藏的搜索布局
    /**
     * Set true by onLoadMore and false by onRefresh; showUsers reads it so that an empty extra
     * page does not replace rows already shown with the empty layout.
     */
    private boolean loadingMore;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // A null argument leaves any activity stored earlier in place.
            this.activity = activity;
        }
    }

    @Override
    protected Presenter getPresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new InvitedUpUserPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invited_up, container, false);
        if (getArguments()!=null){
            // The form must be supplied under "param", because onViewCreated reads liveRoomForm
            // without a null check.
            liveRoomForm= (LiveRoomForm) getArguments().getSerializable("param");
        }
        setRootView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only values above 0 are passed on, so a form carrying 0 leaves the presenter's own room
        // id, live type and request type unchanged.
        if (liveRoomForm.id>0) {
            presenter.setRoomId(liveRoomForm.id);
        }
        if (liveRoomForm.live_type>0){
            presenter.setLiveType(liveRoomForm.live_type);
        }
        if (liveRoomForm.group_id>0){
            presenter.setRequestType(liveRoomForm.group_id);
        }
        if (UserControllerImpl.getInstance().getCurrentUser() != null) {
            currentUser = UserControllerImpl.getInstance().getCurrentUser();
            currentUserId = currentUser.getId();
        }
        // Views are found first because setListeners and initRecyclerView both dereference them.
        findViews();
        setListeners();
        initRecyclerView();
        if (liveRoomForm.showInvitedUpSearch){
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        searchEditText = (EditText)findViewById(R.id.et_search);
        cleanImageView = (ImageView)findViewById(R.id.img_clean);
        searchImageView = (ImageView) findViewById(R.id.img_search);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        searchLayout= findViewById(R.id.ll_search);
    }

    private void setListeners() {
        cleanImageView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The clean button shows only while there is text: typing "a" shows it, deleting
                // back to empty hides it.
                if (editable.toString().length() > 0) {
                    cleanImageView.setVisibility(View.VISIBLE);
                } else {
                    cleanImageView.setVisibility(View.GONE);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action, not just the search key, starts a search; returning true
                // consumes the action.
                searchUsers();
                return true;
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Group lists use simple mode and no user id; room lists pass the form's user_id to the
        // adapter.
        if (liveRoomForm.isGroupList){
            listAdapter = new InvitedUpUserListAdapter(activity,presenter,liveRoomForm.isHost);
            listAdapter.setSimpleMode(true);
        }else {
            listAdapter = new InvitedUpUserListAdapter(activity,presenter,liveRoomForm.isHost,liveRoomForm.user_id);
        }
        // In both cases the invite button follows isHost.
        listAdapter.showInviteButton=liveRoomForm.isHost;

        recyclerView.setAdapter(listAdapter);
        recyclerView.setLoadingListener(this);
        recyclerView.c();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_clean) {
            // Clearing the box first means the keyword passed to the presenter is the empty
            // string.
            searchEditText.setText("");
            presenter.setKeyword(searchEditText.getText().toString());
            recyclerView.c();
        } else if (viewId == R.id.img_search) {
            searchUsers();
        }
    }

    private void searchUsers() {
        // The keyboard is hidden before the keyword is copied from the box into the presenter.
        BaseUtils.hideSoftInput(activity);
        presenter.setKeyword(searchEditText.getText().toString());
        recyclerView.c();
    }


    @Override
    public void showUsers(LiveRoomUserP liveRoomUserP) {
        if (!BaseUtils.isEmpty(liveRoomUserP.getUsers())){
            // the current user is not listed as an invitee
            for (int i = 0;i<liveRoomUserP.getUsers().size();i++){
                if (liveRoomUserP.getUsers().get(i).getId()==currentUserId){
                    liveRoomUserP.getUsers().remove(i);
                    break;
                }
            }
            // A page emptied by that removal counts as empty, and the empty layout appears only
            // when not loading more, so a load-more page with nothing left keeps the earlier rows
            // visible.
            if (liveRoomUserP.getUsers().size()>0){
                emptyLayout.setVisibility(View.GONE);
                listAdapter.updateLiveRoomUsers(liveRoomUserP.getUsers());
            }else if (!loadingMore) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }else if (!loadingMore) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The null check covers a finish callback that arrives before findViews has run.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    @Override
    public void inviteToSeat(LiveSeatInfo seatInfo, int roomSeatId, int userId) {
        // Builds a type 1 FiledForm with the seat, seat id and user, broadcasts it as "seat_down",
        // then closes the hosting activity.
        Intent intent=new Intent("seat_down");
        FiledForm filedForm=new FiledForm();
        filedForm.setUserId(userId);
        filedForm.setRoomSeatId(roomSeatId);
        filedForm.setType(1);
        filedForm.setSeatInfo(seatInfo);
        intent.putExtra("param", filedForm);
        presenter.getAppController().sendAppBroadcast(intent, null);
        activity.finish();
    }

    @Override
    public void onInviteResult(SimpleResultP p) {
        // isEmpty runs before equals so a null channel takes the else branch; "service_push"
        // equals LiveMessage.CHANNEL_SERVICE_PUSH, and in that case the screen closes without any
        // broadcast.
        if (!TextUtils.isEmpty(p.getG_notify_channel())&&p.getG_notify_channel().equals("service_push")){
            activity.finish();
        }else {
            // Every other result is forwarded as "invited_up_for_seat" carrying user, seat, error
            // reason and is_free before closing.
            Intent intent=new Intent("invited_up_for_seat");
            FiledForm filedForm=new FiledForm();
            filedForm.setUserId(p.getUser_id());
            filedForm.setRoomSeatId(p.getRoom_seat_id());
            filedForm.setErrorReason(p.getError_reason());
            filedForm.setIsFree(p.getIs_free());
            intent.putExtra("param", filedForm);
            presenter.getAppController().sendAppBroadcast(intent, null);
            activity.finish();
        }

    }

    @Override
    public void onRefresh() {
        // Replace mode is set before the request so the first page replaces the current rows.
        listAdapter.setReplaceOnUpdate(true);
        loadingMore = false;
        if (liveRoomForm.isGroupList){
            presenter.loadActiveUsers(true);
        }else {
            // Only room lists re-read the search box here; group lists ignore the keyword.
            presenter.setKeyword(searchEditText.getText().toString());
            presenter.loadFirstRoomUsers(liveRoomForm.id);
        }
    }

    @Override
    public void onLoadMore() {
        // Append mode; the keyword is not re-read, so the presenter keeps the one from the last
        // refresh or search.
        listAdapter.setReplaceOnUpdate(false);
        loadingMore = true;
        if (liveRoomForm.isGroupList){
            presenter.loadActiveUsers(false);
        }else {
            presenter.loadMoreRoomUsers(liveRoomForm.id);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.a();
        }
    }

    @Override
    public void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        // Expects the empty layout's second child (index 1) to be a TextView; any other view type
        // there makes the cast throw ClassCastException.
        TextView textView = (TextView) emptyLayout.getChildAt(1);
        if (textView != null) {
            textView.setText("当前没有人哦!");
        }
    }

    @Override
    public void showUserList(List<UserSimpleP> users) {
        // Unlike showUsers, this hides the empty layout even when users is empty.
        emptyLayout.setVisibility(View.GONE);
        listAdapter.updateSimpleUsers(users);
    }
}
