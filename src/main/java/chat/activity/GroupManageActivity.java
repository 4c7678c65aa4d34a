/*
 * Lists a group's administrators and lets the viewer remove them or go add more. onCreateContent
 * gives GroupManagePresenter the group id. A refresh calls loadGroupUsers, and its result arrives
 * in showManageUser, which refills the users list that backs GroupManageAdapter. Removing an admin
 * goes through a confirm dialog to removeAdmin, after which showUserRemoved reloads the list and
 * sends a group notice. needRefresh records that something changed, so leaving through back or the
 * title's left icon returns result code 200, which GroupDetailsActivity treats as a reason to
 * reload.
 */
package chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import chat.adapter.GroupManageAdapter;
import chat.controller.ChatController;
import chat.iview.IGroupManageView;
import chat.presenter.GroupManagePresenter;

import com.app.activity.BaseActivity;
import com.app.form.DialogForm;
import com.app.form.GroupDetailsForm;
import com.app.listener.OnItemClickListener;
import com.app.listener.SendMessageListener;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

public class GroupManageActivity extends BaseActivity implements
		View.OnClickListener, IGroupManageView, OnItemClickListener,
		XRecyclerView.LoadingListener {
    private LinearLayout emptyLayout;
    private LinearLayout manageLayout;
    private XRecyclerView listView;

    private GroupManagePresenter presenter;
    private GroupManageAdapter adapter;
    private List<UserSimpleP> users;
    private GroupDetailsForm form;

    /**
     * Set by a confirmed removal or by any return from a child screen, and never cleared, so one
     * change is enough for result code 200 on exit.
     */
    private boolean needRefresh;

    @Override
    public Presenter getPresenter() {
        return obtainPresenter();
    }

    public GroupManagePresenter obtainPresenter() {
        if (presenter == null) {
            presenter = new GroupManagePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_manage);
        super.onCreateContent(savedInstanceState);
        // Returning here skips initViews, so listView stays null. This is why onActivityResult,
        // requestDataFinish and onDestroy check it for null.
        form = (GroupDetailsForm) getParam();
        if (form == null) {
            return;
        }
        // The group id is handed over before any list loading, because loadGroupUsers takes no id
        // of its own.
        obtainPresenter().setGroupId(form.getId());
        initViews();
        setListeners();
        initList();
    }

    private void initList() {
        // 初始化list
        users = new ArrayList<>();
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setPullRefreshEnabled(true);
        listView.setLoadingMoreEnabled(false);
        adapter = new GroupManageAdapter(this, users, this, 1);
        listView.setAdapter(adapter);
        listView.c();
    }

    private void initViews() {
        setTitle("添加管理员");
        setLeftPic(R.drawable.icon_black_back,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Mirrors onBackPressed, so both exits report 200 only when needRefresh is
                        // set.
                        if (needRefresh) {
                            setResult(200);
                        }
                        finish();
                    }
                });
        setRightText("编辑",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles the adapter's edit mode, and the title label flips between 编辑
                        // and 取消 to match.
                        if (adapter.isEditMode()) {
                            adapter.setEditMode(false);
                            setRightText("编辑");
                        } else {
                            adapter.setEditMode(true);
                            setRightText("取消");
                        }
                    }
                });
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        manageLayout = (LinearLayout) findViewById(R.id.ll_manage);
        listView = (XRecyclerView) findViewById(R.id.rv_list);
    }

    private void setListeners() {
        listView.setLoadingListener(this);
        manageLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        /**
         * 添加管理员
         */
        goToForResult(AddManageActivity.class, form, 200);
    }

    @Override
    public void showManageUser(ActiveUserP activeUser) {
        if (BaseUtils.isActivityFinished(this)) {
            return;
        }
        // Clearing first means an empty or missing user list from the server leaves the list
        // empty, and the empty layout is then shown.
        users.clear();
        if (!BaseUtils.isEmpty(activeUser.getUsers())) {
            users.addAll(activeUser.getUsers());
        }
        adapter.notifyDataSetChanged();
        if (users.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserManaged(UserSimpleP user) {

    }

    @Override
    public void showUserRemoved(final UserSimpleP user) {
        if (BaseUtils.isActivityFinished(this)) {
            return;
        }
        // Reloads the admin list after the removal before announcing it.
        listView.c();
        //发送群通知消息
        SendMessageP sendMessageP = new SendMessageP();
        sendMessageP.setContent_type("text/plain");
        sendMessageP.setMessage_type("group_notice");
        sendMessageP.setGroup_id(form.getId());
        // The notice reads the nickname followed by the fixed text. For example, nickname X gives
        // X被取消了管理员.
        sendMessageP.setContent(user.getNickname() + "被取消了管理员");

        // Both callbacks are empty, so whether the notice was sent has no effect on this screen.
        ChatController.getInstance().sendMessage2(sendMessageP, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP successP, ReportMessageP reportMessageP) {

            }

            @Override
            public void onSendFailure(SendMessageP failedP, ReportMessageP reportMessageP) {

            }
        });
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Only taps on the remove icon act. position is final so the dialog listener can read it
        // after the click.
        if (view.getId() == R.id.iv_remove) {
            DialogForm form2 = new DialogForm();
            form2.setTitle("温馨提示");
            form2.setContent("请确认是否将ta取消管理员");
            form2.setLeft_txt("取消");
            form2.setRight_txt("确认");
            BaseDialog.getInstance().showDialog(this, form2,
                    new IBaseDialogListener() {
                        @Override
                        public void rightListener() {
                            // Marked before the server answers, so the caller reloads even if the
                            // removal fails.
                            needRefresh = true;
                            obtainPresenter().removeAdmin(users.get(position));
                        }

                        @Override
                        public void leftListener() {

                        }
                    });
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return, whatever the request or result code, marks the screen changed and refreshes
        // the list.
        needRefresh = true;
        if (listView != null) {
            listView.c();
        }
    }

    @Override
    public void onBackPressed() {
        if (needRefresh) {
            setResult(200);
        }
        super.onBackPressed();
    }

    @Override
    public void onLoadMore() {

    }



    @Override
    public void onRefresh() {
        // Pull-to-refresh asks the presenter for the admins of the group set in onCreateContent.
        obtainPresenter().loadGroupUsers();
    }

    @Override
    public void requestDataFinish() {
        if (listView != null) {
            listView.e();
            listView.b();
        }
        super.requestDataFinish();
    }

    @Override
    public void onDestroy() {
        if (listView != null) {
            listView.a();
        }
        super.onDestroy();
    }
}
