/*
 * Screen for picking group members to promote to group admin. It reads a GroupDetailsForm passed
 * as its parameter, gives the form's id to a lazily created GroupManagePresenter, and shows a
 * searchable, paged member list in an XRecyclerView. The presenter delivers each page through
 * showManageUser; page 1 replaces the list and later pages are appended. Tapping a row's add
 * button sets hasChanged and asks the presenter to add that member; showUserManaged then posts a
 * group_notice message through ChatController. Leaving by the back arrow or the back key sets
 * result code 200 if any add was requested.
 */
package chat.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.adapter.GroupManageAdapter;
import chat.controller.ChatController;
import chat.iview.IGroupManageView;
import chat.presenter.GroupManagePresenter;

import com.app.activity.BaseActivity;
import com.app.form.GroupDetailsForm;
import com.app.listener.OnItemClickListener;
import com.app.listener.SendMessageListener;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

public class AddManageActivity extends BaseActivity implements View.OnClickListener, IGroupManageView, OnItemClickListener, XRecyclerView.LoadingListener {
    private GroupManagePresenter presenter;
    private LinearLayout emptyLayout;
    private LinearLayout searchLayout;
    private EditText searchInput;
    private TextView searchButton;
    private LinearLayout manageLayout;
    private XRecyclerView recyclerView;
    private GroupManageAdapter adapter;
    private List<UserSimpleP> users;
    private GroupDetailsForm groupForm;
    /**
     * Set by the first add request and never cleared, so both exit paths report result 200 from
     * then on, even if the request later failed.
     */
    private boolean hasChanged;

    @Override
    public Presenter getPresenter() {
        return getGroupManagePresenter();
    }

    /**
     * The presenter is created on first use and kept in the field, so getPresenter and every
     * handler here share one instance.
     */
    public GroupManagePresenter getGroupManagePresenter() {
        if (presenter == null) {
            presenter = new GroupManagePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_manage);
        super.onCreateContent(savedInstanceState);

        groupForm = (GroupDetailsForm) getParam();
        // Without a form, the views, listeners and list are never set up, so the view fields stay
        // null.
        if (groupForm == null)
            return;
        getGroupManagePresenter().setGroupId(groupForm.getId());
        // Order matters: initViews looks up the view fields that setListeners and initRecyclerView
        // then use.
        initViews();
        setListeners();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // showManageUser fills this list, and positions passed to onItemClick index into it.
        users = new ArrayList<UserSimpleP>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupManageAdapter(this, users, this, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.c();
    }

    private void initViews() {
        setTitle("添加管理员");
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasChanged)
                    setResult(200);
                finish();
            }
        });
        manageLayout =(LinearLayout) findViewById(R.id.ll_manage);
        searchLayout =(LinearLayout) findViewById(R.id.ll_search);

        searchInput =(EditText) findViewById(R.id.et_search);
        searchButton =(TextView) findViewById(R.id.tv_search);

        // This screen shows the search bar and hides the manage entry; the manage layout still
        // gets this activity as click listener, but onClick only acts on tv_search.
        searchLayout.setVisibility(View.VISIBLE);
        manageLayout.setVisibility(View.GONE);
        recyclerView =(XRecyclerView) findViewById(R.id.rv_list);
        emptyLayout =(LinearLayout) findViewById(R.id.ll_empty);
        emptyLayout.setVisibility(View.GONE);
    }

    private void setListeners() {
        recyclerView.setLoadingListener(this);
        manageLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }


    @Override
    public void showManageUser(ActiveUserP p) {
        if (BaseUtils.isActivityFinished(this)) {
            return;
        }
        // Page 1 starts over: a refresh returning 20 users leaves 20 rows, and a page 2 with 20
        // more makes 40. A page with no users leaves the list as it is but still notifies the
        // adapter.
        if (p.getCurrent_page() == 1) {
            users.clear();
        }
        if (!BaseUtils.isEmpty(p.getUsers()))
            users.addAll(p.getUsers());

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showUserManaged(UserSimpleP u) {
        if (!BaseUtils.isActivityFinished(this)) {
            recyclerView.c();
            // After an admin is set, a plain-text group_notice naming the user is sent to this
            // group; neither send callback does anything.
            SendMessageP p = new SendMessageP();
            p.setContent_type("text/plain");
            p.setMessage_type("group_notice");
            p.setGroup_id(groupForm.getId());
            p.setContent(u.getNickname() + "被设为管理员");
            ChatController.getInstance().sendMessage2(p, new SendMessageListener() {
                @Override
                public void onSendSuccess(SendMessageP p, ReportMessageP rp) {

                }

                @Override
                public void onSendFailure(SendMessageP p, ReportMessageP rp) {

                }
            });
        }
    }

    @Override
    public void showUserRemoved(UserSimpleP u) {

    }

    /**
     * onRefresh() starts again from the first page, and onLoadMore() asks for the next page.
     */
    @Override
    public void onRefresh() {
        getGroupManagePresenter().reload();
    }

    @Override
    public void onLoadMore() {
        getGroupManagePresenter().loadMore();
    }

    @Override
    public void requestDataFinish() {
        // Null-checked because recyclerView is only assigned when a form was passed.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
        super.requestDataFinish();
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            // Same guard as in requestDataFinish: the list exists only if onCreateContent got a
            // form.
            recyclerView.a();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the add-manager button in a row acts; the position picks the member from users.
        if (view.getId() == R.id.tv_add_group_manager) {
            hasChanged = true;
            getGroupManagePresenter().addAdmin(users.get(position));
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            // The typed text goes to the presenter as is, including an empty string.
            getGroupManagePresenter().setKeyword(searchInput.getText().toString());
            recyclerView.c();
        }
    }

    @Override
    public void onBackPressed() {
        // Same result rule as the title-bar back arrow.
        if (hasChanged)
            setResult(200);
        super.onBackPressed();
    }
}
