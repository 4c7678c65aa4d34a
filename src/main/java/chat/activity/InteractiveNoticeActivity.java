/*
 * Shows interactive notices page by page, with pull-to-refresh and load-more handed to the
 * presenter, and lets the user act on single notices or clear them all after confirming. A tap on
 * a type 3 notice asks the presenter to greet its user. A type 6 notice is handed to deleteNotice,
 * right away or through a reused confirm dialog when it carries a positive apply amount with text.
 * Presenter results come back as view calls: showNotice2 fills the list and clearNotices empties
 * it. showNoticeDetail and markNoticeRead each send a chat message and call c() on the list;
 * showNoticeDetail also posts an EventBus event carrying the group id.
 */
package chat.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import chat.adapter.InteractiveNoticeAdapter;
import chat.controller.ChatController;
import chat.iview.IInteractiveNoticeView;
import chat.presenter.InteractiveNoticePresenter;

import com.app.activity.BaseActivity;
import com.app.form.EventBusModel;
import com.app.listener.OnItemClickListener;
import com.app.listener.SendMessageListener;
import com.app.model.protocol.NoticeP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.bean.NoticeB;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.views.CustomDialog;
import com.app.widget.QiDialogManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView.LoadingListener;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InteractiveNoticeActivity extends BaseActivity implements IInteractiveNoticeView, OnItemClickListener, LoadingListener{

    private XRecyclerView                       recyclerView;
    private InteractiveNoticePresenter          presenter;
    private InteractiveNoticeAdapter            adapter;
    private View                                emptyView;
    private CustomDialog                        dialog;
    /**
     * Shared by reference with the adapter; filled and cleared in place.
     */
    private List<NoticeB> notices;
    // Notice the reused confirm dialog currently acts on
    private NoticeB                             confirmNotice;

    /**
     * The dialog is built once. Later calls only update its message and confirmNotice. The confirm
     * button reads confirmNotice at click time, so it acts on the latest notice passed in, not the
     * one seen when the dialog was first built.
     */
    private CustomDialog showConfirmDialog(final NoticeB vm){
        confirmNotice = vm;
        if(BaseUtils.isNull(dialog)){
            dialog = new CustomDialog.Builder(this)
                    .setTitle(getString(R.string.warm_prompt))
                    .setMessage(vm.getContent())
                    .setLeftButton(getString(R.string.cancel), new CustomDialog.OnClickButton() {
                        @Override
                        public void onClick2(Button button) {

                        }
                    })
                    .setRightButton("确认", new CustomDialog.OnClickButton() {
                        @Override
                        public void onClick2(Button button) {
                            // Reads the field rather than vm, since this listener outlives the
                            // first call.
                            presenter.deleteNotice(confirmNotice);
                        }
                    }).getDialog();
        }else{
            dialog.setMessage(vm.getContent());
        }
        return dialog;
    }

    @Override protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new InteractiveNoticePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_interactivenotice);
        super.onCreateContent(savedInstanceState);
        // Ensures the presenter field exists before listeners are bound, because later callbacks
        // use the field without the lazy getter.
        getPresenter();
        initViews();
        bindListeners();
        recyclerView.c();
    }

    private void initViews() {
        setTitle(R.string.txt_interaction_notice);
        setLeftPic(R.drawable.icon_black_back, new OnClickListener() {

            @Override public void onClick(View v) {
                finish();
            }
        });
        // The title-bar right text opens a confirm dialog; only its confirm button triggers
        // markAllRead.
        setRightText(R.string.empty, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String warmprompt = getString(R.string.txt_warm_front);
                String confirm = getString(R.string.confirm);
                String cancel = getString(R.string.cancel);
                String hint = getString(R.string.empty_new_friend_hint);

                QiDialogManager.getInstance().showDialog(InteractiveNoticeActivity.this,warmprompt,hint,cancel,confirm, new QiDialogManager.EventListener() {
                    @Override
                    public void onInputConfirm(Object value) {
                    }

                    @Override
                    public void onConfirm() {
                        // Runs only after confirmation. Cancel and onInputConfirm do nothing.
                        presenter.markAllRead();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        // Shown or hidden by showNotice2 and clearNotices, depending on whether the list has rows.
        emptyView = findViewById(R.id.v_no_prompt);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        notices = new ArrayList<>();
        adapter = new InteractiveNoticeAdapter(this,notices,this);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners(){
        recyclerView.setLoadingListener(this);
    }

    @Override public void showNotice2(NoticeP noticeP) {
        // Page 1 replaces the list and later pages append to it; a null or empty page adds nothing
        // but still notifies.
        if(noticeP.getCurrent_page() == 1){
            notices.clear();
        }
        if(!BaseUtils.isEmpty(noticeP.getNotices())){
            notices.addAll(noticeP.getNotices());
        }
        adapter.notifyDataSetChanged();
        // Decided from the merged list, not the page, so an empty page 2 keeps the empty view
        // hidden when earlier rows exist.
        if(notices.size() > 0){
            hideView(emptyView);
        }else{
            showView(emptyView);
        }
    }

    /**
     * Unlike showNotice2, this and clearNotices do not check whether the activity is finished.
     */
    @Override public void requestDataFinish() {
        super.requestDataFinish();
        if(recyclerView!=null){
            recyclerView.e();
            recyclerView.b();
        }
    }

    @Override public void clearNotices() {
        notices.clear();
        adapter.notifyDataSetChanged();
        showView(emptyView);
    }

    @Override public void showNoticeDetail(NoticeB n) {
        if(BaseUtils.isActivityFinished(this)){
            return;
        }
        recyclerView.c();
        SendMessageP sendMessage = new SendMessageP();
        sendMessage.setContent_type("text/plain");
        sendMessage.setMessage_type("group_notice");
        // The group comes from the notice, e.g. a notice with applicant "Li" and group 7 sends
        // "Li加入了群" to group 7.
        sendMessage.setGroup_id(n.getGroup_id());
        sendMessage.setContent(n.getApply_user_name() + "加入了群");
        // Send callbacks are empty, so the event below is posted whether or not the message is
        // delivered.
        ChatController.getInstance().sendMessage2(sendMessage, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP sendMessage, ReportMessageP reportMessage) {

            }
            @Override
            public void onSendFailure(SendMessageP sendMessage, ReportMessageP reportMessage) {

            }
        });
        EventBusModel model = new EventBusModel();
        // Subscribers match this code and read the group id set next.
        model.setCode(21);
        model.setGroup_id(n.getGroup_id());
        EventBus.getDefault().post(model);
    }

    @Override
    public void markNoticeRead(NoticeB n) {
        if(BaseUtils.isActivityFinished(this)){
            return;
        }
        recyclerView.c();
        SendMessageP sendMessage = new SendMessageP();
        sendMessage.setContent_type("text/plain");
        sendMessage.setMessage_type("notice");
        // Sends to exactly one recipient, the notice's user, as a one-element array.
        sendMessage.setUser_id(new int[]{n.getUser_id()});
        sendMessage.setContent("我们已经是好友啦~");
        sendMessage.setIs_backpack(0);
        ChatController.getInstance().sendMessage2(sendMessage, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP sendMessage, ReportMessageP reportMessage) {

            }
            @Override
            public void onSendFailure(SendMessageP sendMessage, ReportMessageP reportMessage) {

            }
        });
    }

    /**
     * onRefresh and onLoadMore use the presenter field directly, so getPresenter must already
     * have created it before the list calls them.
     */
    @Override
    public void onRefresh() {
        presenter.reload();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only types 3 and 6 are handled; taps on other types do nothing.
        NoticeB n = notices.get(position);
        if(n.getNotice_type() == 3){
            presenter.greetUser(n);
        }else if(n.getNotice_type() == 6){
            // A positive amount with empty text neither shows the dialog nor deletes, e.g. amount
            // 10 and empty text leaves the notice untouched. An amount of 0 or less deletes
            // without asking.
            if(n.getApply_need_ormosia() > 0){
                if(!BaseUtils.isEmpty(n.getApply_need_ormosia_text())){
                    showConfirmDialog(n).show();
                }
            }else{
                presenter.deleteNotice(n);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

}
