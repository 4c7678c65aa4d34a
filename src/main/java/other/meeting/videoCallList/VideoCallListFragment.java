/*
 * Shows active users in a two-column grid and lets the user open a profile or start a video call.
 * Setup waits for first visibility: the header is shown or hidden from the from argument, then the
 * adapter is wired to a users list that showUsers fills, clearing it on page 1. Pull-to-refresh
 * and load-more go to VideoCallListPresenter, which calls back showUsers and requestDataFinish.
 * The call button sends a video_call message, and onSendMessageSuccess then either notifies the
 * callee over RTM after an online check or opens a VideoChatDialog that closes on hang-up or at a
 * countdown value derived from the reply's waiting time.
 */
package other.meeting.videoCallList;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.controller.ChatController;
import chat.dialog.VideoChatDialog;

import com.app.activity.BaseFragment;
import com.app.agoralib.RTMAgoraHelper;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.model.RuntimeData;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频通话 列表界面
 */
public class VideoCallListFragment extends BaseFragment implements XRecyclerView.LoadingListener, IVideoCallListView, VideoCallListAdapter2.OnClickListener {
    private XRecyclerView recyclerView;
    private VideoCallListAdapter2 adapter;
    private List<UserSimpleP> users;
    private VideoCallListPresenter presenter;
    private VideoChatDialog chatDialog;
    private UserSimpleP selectedUser;
    /**
     * Zero until the fragment is first shown, so the first appearance never counts as a return.
     */
    private long lastVisibleTime;
    /**
     * Read by the dialog's countdown callback, so it holds the reply of the dialog currently
     * shown.
     */
    private ReportMessageP lastCallResponse;

    @Override
    public Presenter getPresenter() {
        return getVideoCallPresenter();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if(isVisible){
            // Example: last shown at 10 s and shown again at 45 s gives 35000 ms, which passes the
            // 30*1000 threshold.
            if(lastVisibleTime!=0&&(System.currentTimeMillis()-lastVisibleTime)>=30*1000){
                //距上次显示超过30秒时刷新一下列表数据
                if(!BaseUtils.isEmpty(recyclerView)){
                    recyclerView.c();
                }
            }
            // Updated on every showing, whether or not a refresh happened.
            lastVisibleTime=System.currentTimeMillis();
        }
    }

    public VideoCallListPresenter getVideoCallPresenter() {
        // Lazy creation gives getPresenter, the load handlers and the click handler one shared
        // instance.
        if (presenter == null) {
            presenter = new VideoCallListPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_video_call_list, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // When the fragment is not usable setup stops and recyclerView stays null, which
        // requestDataFinish and onDestroy check for.
        if(!BaseUtils.isFragmentAvailable(this,false)){
            return;
        }
        // initViews must run first because it finds recyclerView, which the next two calls use.
        initViews();
        setupLoadingListener();
        setupAdapter();
    }

    private void setupAdapter() {
        // The adapter keeps this same list, so showUsers changes it in place rather than replacing
        // it.
        users = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new VideoCallListAdapter2(getContext(), users, this);
        recyclerView.setAdapter(adapter);
        recyclerView.c();

    }

    private void setupLoadingListener() {
        recyclerView.setLoadingListener(this);
    }

    private void initViews() {
        Bundle bundle=getArguments();
        // No arguments hides the header; with arguments it is shown only when from is above 0.
        if(BaseUtils.isEmpty(bundle)){
            hideView(findViewById(R.id.v_line));
            hideView(findViewById(R.id.title_top_base));
        }else {
            if(bundle.getInt("from", 0)>0){
                showView(findViewById(R.id.title_top_base));
                showView(findViewById(R.id.v_line));
                setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                setTitle(getResString(R.string.txt_emotional_counseling));
            }else {
                hideView(findViewById(R.id.title_top_base));
                hideView(findViewById(R.id.v_line));
            }
        }
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
    }

    @SingleClick
    @Override
    public void onItemClick(View view, int position) {
        // Both the row and the call button report here; the id picks the action, and any other id
        // does nothing.
        int viewId = view.getId();
        if (viewId == R.id.rl_content) {
            BaseControllerFactory.getFunctionRouter().gotoOtherDetails(
                    users.get(position).getId(), 2);
        } else if (viewId == R.id.img_call) {
            // Kept in a field because onSendMessageSuccess later uses it for the online check and
            // the RTM recipient.
            selectedUser = users.get(position);
            SendMessageP sendMessageP = new SendMessageP();
            // The recipient list holds only the chosen user's id.
            sendMessageP.setUser_id(new int[]{selectedUser.getId()});
            sendMessageP.setMessage_type("video_call");
            sendMessageP.setContent_type("text/plain");
            getVideoCallPresenter().sendMessage(sendMessageP);
        }

    }

    @Override
    public void onRefresh() {
        getVideoCallPresenter().refreshUsers();
    }

    @Override
    public void onLoadMore() {
        getVideoCallPresenter().loadMoreUsers();
    }

    @Override
    public void requestDataFinish() {
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
        // The null check covers a fragment that was never made visible, where recyclerView was
        // never found.
        super.requestDataFinish();
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            recyclerView.a();
        }
        super.onDestroy();
    }

    @Override
    public void showUsers(ActiveUserP p) {
        // Page 1 means a fresh load, so old rows are dropped; later pages are appended.
        if (p.getCurrent_page() == 1) {
            users.clear();
        }

        if (!BaseUtils.isEmpty(p.getUsers())) {
            users.addAll(p.getUsers());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendMessageSuccess(SendMessageP sendMessageP, ReportMessageP response) {
        // The reply can arrive after the screen has closed, and then nothing is shown.
        if(BaseUtils.isActivityFinished(getActivity())){
            return;
        }
        requestDataFinish();
        // Status 7 ends here silently and status 8 shows the server's busy reason if there is one;
        // other values go on to place the call.
        if(response.getChat().getStatus()==7){
            return;
        }else if(response.getChat().getStatus()==8){
            if(!BaseUtils.isEmpty(response.getBusy_reason())){
                showToast(response.getBusy_reason());
            }
            return;
        }
        MLog.log("dbg", "上报了");
        // Fields come from the reply's chat; channel_key takes the sender's key and
        // avatar_small_url the receiver's avatar.
        final PhoneChatP phoneChat = new PhoneChatP();
        phoneChat.setAction("video_chat");
        phoneChat.setAvatar_small_url(response.getChat().getReceiver_avatar_small_url());
        phoneChat.setSender_avatar_small_url(response.getChat().getSender_avatar_small_url());
        phoneChat.setReceiver_avatar_small_url(response.getChat().getReceiver_avatar_small_url());
        phoneChat.setChannel_name(response.getChat().getChannel_name());
        phoneChat.setChannel_key(response.getChat().getSender_channel_key());
        phoneChat.setSender_channel_key(response.getChat().getSender_channel_key());
        phoneChat.setReceiver_channel_key(response.getChat().getReceiver_channel_key());
        phoneChat.setUser_id(String.valueOf(response.getChat().getReceiver_id()));
        phoneChat.setChat_id(response.getChat().getId());
        // When an RTM notice is needed, the callee gets the call as a peer message only if online;
        // otherwise the caller sees an offline toast and status 3 is reported for the chat.
        if (!response.isNot_need_rtm_notice()) {
            if (BaseUtils.isEmpty(selectedUser)) {
                return;
            }
            RTMAgoraHelper.getInstance().checkOnline(getActivity(), selectedUser.getId(), new RTMAgoraHelper.IsOnlineListener() {
                @Override
                public void isOnLine(boolean online) {
                    if (online) {
                        RTMAgoraHelper.getInstance().sendPeerMessage(String.valueOf(selectedUser.getId()),
                                BaseUtils.toJson(phoneChat));
                    } else {
                        //不在线
                        showToast(getString(demo.tuboshu.com.chatlib.R.string.txt_video_other_offline));
                        ChatController.getInstance().sendRemoteCallStatus(phoneChat.getChat_id(), 3);
                    }
                }
            });
        } else {
            // The dialog is created once and then reused, with its PhoneChatP and the latest
            // reply replaced on later calls.
            lastCallResponse = response;
            if (BaseUtils.isEmpty(chatDialog)) {
                chatDialog = new VideoChatDialog(RuntimeData.getInstance()
                        .getCurrentActivity(), phoneChat,
                        new VideoChatDialog.VideoChatListener() {

                            @Override
                            public void onAccept(String who, PhoneChatP phoneChat) {

                            }

                            @Override
                            public void onReject(String who, PhoneChatP phoneChat) {

                            }

                            @Override
                            public void onHangUp(String who, PhoneChatP phoneChat) {
                                ChatController.getInstance().sendRemoteCallStatus(phoneChat.getChat_id(), 3);
                                chatDialog.dismiss();
                            }

                            @Override
                            public void onCountdown(String who, int reminderTime, VideoChatDialog dialog) {
                                if (BaseUtils.isEmpty(dialog)) {
                                    return;
                                }

                                // Example: with a waiting time of 20 the dialog reports status 4
                                // and closes when the countdown reaches 10.
                                if (reminderTime == 30 - lastCallResponse.getWaiting_time()) {
                                    ChatController.getInstance().sendRemoteCallStatus(who, 4);
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                chatDialog.setPhoneChat(phoneChat);
            }
            // Shown for both a new and a reused dialog.
            chatDialog.show();
        }
    }
}
