/*
 * Shows a paged, searchable list of one group's members and lets a viewer with a high enough role
 * open a member's profile, jump to their live room, or remove them. The presenter is created
 * lazily and given the group id before the list is set up. The list's refresh and load-more
 * callbacks go to the presenter, which sends pages back through showActiveMember and ends each
 * request with requestDataFinish. Removal goes through a bottom popup menu, a confirm dialog and
 * the presenter. showMember then sends a group notice naming the affected user and calls c() on
 * the list. Once a removal is confirmed, the removed flag makes both back paths return result code
 * 200.
 */
package chat.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import chat.adapter.GroupMemberVAdapter;
import chat.controller.ChatController;
import chat.iview.IGroupMemberView;
import chat.presenter.GroupMemberPresenter;

import com.app.activity.BaseActivity;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.form.GroupDetailsForm;
import com.app.form.LiveRoomForm;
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
import com.jcodecraeer.xrecyclerview.XRecyclerView.LoadingListener;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity implements OnClickListener, IGroupMemberView, OnItemClickListener, LoadingListener{

    private EditText          searchEdit;
    private TextView          searchText;
    private XRecyclerView     recyclerView;
    private GroupMemberVAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; adapter positions index straight into it.
     */
    private List<UserSimpleP>       members;
    /**
     * Taken from the launch parameter; its id scopes every presenter call and its role gates which
     * actions are offered.
     */
    private GroupDetailsForm                group;
    /**
     * Set when a removal is confirmed, not when the server finishes it; read only when leaving the
     * screen.
     */
    private boolean                      removed;
    private GroupMemberPresenter presenter;

    @Override public Presenter getPresenter() {
        return getMemberPresenter();
    }

    /**
     * Lazily creates the single presenter, so getPresenter and every direct call in this class
     * share one instance and its group id and keyword.
     */
    public GroupMemberPresenter getMemberPresenter() {
        if (presenter == null) {
            presenter = new GroupMemberPresenter(this);
        }
        return presenter;
    }

    @Override protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_member);
        super.onCreateContent(savedInstanceState);
        group =  (GroupDetailsForm) getParam();
        // Without a group the method returns before views, listeners and the list are set up.
        if(group == null){
            return;
        }
        // The id is set before setupList, so the presenter already has it when the list first
        // calls back.
        getMemberPresenter().setGroupId(group.getId());
        initViews();
        bindListeners();
        setupList();
    }

    private void setupList() {
        // The adapter holds this exact instance, so later code must mutate it in place and notify,
        // not replace it.
        members = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupMemberVAdapter(this, members,this);
        recyclerView.setAdapter(adapter);
        recyclerView.c();
    }

    private void initViews() {
        setTitle("群成员");
        setLeftPic(R.drawable.icon_black_back, new OnClickListener() {

            @Override public void onClick(View v) {
                // The title-bar back arrow applies the same result rule as onBackPressed, because
                // this path calls finish() directly.
                if(removed){
                    setResult(200);
                }
                finish();
            }
        });
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchText = (TextView) findViewById(R.id.tv_search);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
    }

    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        searchText.setOnClickListener(this);
    }

    @SingleClick
    @Override public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            // The keyword is read when the button is tapped; empty text is passed through
            // unchanged.
            getMemberPresenter().setKeyword(searchEdit.getText().toString());
            recyclerView.c();
        }
    }

    @Override public void showActiveMember(ActiveUserP activeUser) {
        if(BaseUtils.isActivityFinished(this)){
            return;
        }
        // Page 1 replaces the list and later pages append, e.g. page 1 with 20 users gives 20
        // rows, page 2 with 20 more gives 40, and a new page 1 resets to its own users.
        if(activeUser.getCurrent_page() == 1){
            members.clear();
        }
        // A page with no users still notifies the adapter, so an empty page 1 leaves the list
        // visibly empty.
        if(!BaseUtils.isEmpty(activeUser.getUsers())){
            members.addAll(activeUser.getUsers());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMember(final UserSimpleP user) {
        if(BaseUtils.isActivityFinished(this)){
            return ;
        }
        // For a nickname "Amy" and a viewer role of 1 the content becomes "Amy被群主移出群"; any other
        // role uses the admin label instead.
        SendMessageP sendMessage = new SendMessageP();
        sendMessage.setContent_type("text/plain");
        sendMessage.setMessage_type("group_notice");
        sendMessage.setGroup_id(group.getId());
        sendMessage.setContent(user.getNickname() + "被" + (group.getRole() == 1 ? "群主":"管理员") + "移出群");
        // Both send callbacks are empty, so the list call below runs whether or not the notice is
        // delivered.
        ChatController.getInstance().sendMessage2(sendMessage, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP sendMessage, ReportMessageP reportMessage) {

            }
            @Override
            public void onSendFailure(SendMessageP sendMessage, ReportMessageP reportMessage) {

            }
        });
        recyclerView.c();
    }

    @Override
    public void onRefresh() {
        getMemberPresenter().reload();
    }

    @Override
    public void onLoadMore() {
        getMemberPresenter().loadMore();
    }

    @Override
    public void requestDataFinish() {
        // Null check covers the case where onCreateContent returned early and no views were found.
        if(recyclerView!=null){
            recyclerView.e();
            recyclerView.b();
        }
        super.requestDataFinish();
    }

    @Override
    public void onDestroy() {
        if(recyclerView!=null){
            recyclerView.a();
        }
        super.onDestroy();
    }

    /**
     * Remove is made visible for any member when the viewer's role is 1, and only for members
     * whose role is above 2 when the viewer's role is 2. For example, a role-2 viewer tapping
     * another role-2 member leaves the remove item as the layout defines it. Its click listener is
     * attached in every case.
     */
    private void showMemberMenu(View view, final int position){
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_group_member_menu, null);
        // The final argument makes the popup focusable, so it takes touches and the back key while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popView.findViewById(R.id.tv_go_details).setOnClickListener(new OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                BaseControllerFactory.getFunctionRouter().gotoOtherDetails(members.get(position).getId(), 0);
            }
        });
        if(group.getRole() == 1){
            popView.findViewById(R.id.tv_remove).setVisibility(View.VISIBLE);
        }else if(group.getRole() == 2 && members.get(position).getRole() > 2){
            popView.findViewById(R.id.tv_remove).setVisibility(View.VISIBLE);
        }
        popView.findViewById(R.id.tv_remove).setOnClickListener(new OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                confirmRemove(position);
            }
        });
        popView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_pop_menu);
        popupWindow.setAnimationStyle(R.style.animation_pop_single);
        // Dims the activity to half opacity while the menu is up; the dismiss listener restores
        // full opacity on every way the popup closes.
        setWindowAlpha(0.5f);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });
    }

    /**
     * The position is captured when the menu opens and is used to index members again when the
     * dialog is confirmed.
     */
    private void confirmRemove(final int position){
        DialogForm form = new DialogForm();
        form.setTitle("温馨提示");
        form.setContent("请确认是否将ta移除群组");
        form.setLeft_txt("取消");
        form.setRight_txt("确认");
        BaseDialog.getInstance().showDialog(this, form, new IBaseDialogListener() {
            @Override
            public void leftListener() {

            }

            @Override
            public void rightListener() {
                // Flag is set before the request so leaving the screen reports a change even if
                // the request is still running.
                removed = true;
                getMemberPresenter().addMember(members.get(position));
            }
        });
    }

    private void setWindowAlpha(float alpha){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        // Viewer roles 4 and above get only a toast saying they are not a group member and must
        // join; rows are not acted on.
        if(group.getRole() < 4){
            if(id == R.id.rl_head){
                LiveRoomForm liveRoomForm = new LiveRoomForm();
                // The live room is chosen from the member's current room id; no check on that id
                // is made here.
                liveRoomForm.id = members.get(position).getCurrent_room_id();
                BaseControllerFactory.getFunctionRouter().gotoLiveRoom(liveRoomForm);
            }else if(id == R.id.rl_item_content){
                showMemberMenu(this.recyclerView, position);
            }
        }else{
            showToast("您不是该群成员，请先加入群");
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onBackPressed() {
        // Result 200 is set before super so it is in place when the activity finishes.
        if(removed){
            setResult(200);
        }
        super.onBackPressed();
    }
}
