/*
 * Runs a group chat screen on top of BaseChatActivity, keyed by the server group id and emchat
 * group id taken from a ChatForm parameter. It registers those ids with ChatController while it is
 * alive, loads and shows history through a lazily built ChatPresenter, and appends sent and pushed
 * messages. EventBus events with matching ids refresh the history or close the screen.
 */
package chat.activity;

import android.view.View;

import chat.adapter.BaseChatAdapter;
import chat.controller.ChatController;
import chat.presenter.ChatPresenter;

import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.form.ChatForm;
import com.app.form.EventBusModel;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ChatListDetailsP.ChatListDetailsB;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.bean.GroupB;
import com.app.model.protocol.bean.WarningInfoB;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 群组聊天界面
 */
public class GroupChatActivity extends BaseChatActivity {
    /**
     * Server group id; compared against event ids in receiveMessage and sent with every outgoing
     * message.
     */
    private int groupId;
    private String emGroupId;
    /**
     * Null until a history response carries group data; until then onClick ignores every tap,
     * including the base class's handling.
     */
    private GroupB groupInfo;
    private ChatForm chatForm;

    @Override
    protected Presenter getPresenter() {
        return getChatPresenter();
    }


    /**
     * 初始化界面底部
     */
    @Override
    protected void initializeView() {//初始化界面底部
        // The form is read only when still null, so a repeated initializeView keeps the first
        // parameter.
        if (BaseUtils.isNull(chatForm))
            chatForm = (ChatForm) getParam();
        groupId = chatForm.getGroupId();
        emGroupId = chatForm.getEm_group_id();
        // Registered before the base setup runs, so the controller already knows this group during
        // it.
        ChatController.getInstance().setCallState(emGroupId, groupId);
        super.initializeView();
        // Group chats hide the gift and video entries and start in text input.
        hideView(giftLayout);
        hideView(videoLayout);
        switchToTextMode();
    }

    @Override
    protected void onResume() {
        // Registration is repeated on every resume, not only at creation, and cleared in
        // onDestroy.
        ChatController.getInstance().setCallState(emGroupId, groupId);
        MLog.log("dev", "配置群聊id:" + groupId);
        super.onResume();
    }

    @Override
    protected void createChatAdapter() {
        chatAdapter = new BaseChatAdapter(this, this, true);//创建聊天信息适配器
    }

    @Override
    public void showSendReport(SendMessageP sendMessageP, ReportMessageP reportMessageP) {
        if (BaseUtils.isActivityFinished(this))
            return;
        ChatListDetailsB chatListDetailsB = reportMessageP.getChat();
        // Adds the message as the server reported it, scrolls to the newest entry and empties the
        // input box.
        chatAdapter.addMessage(chatListDetailsB);//消息发送成功显示聊天消息
        scrollToBottom2();
        inputEdit.setText("");
    }

    protected ChatPresenter getChatPresenter() {
        if (BaseUtils.isNull(chatPresenter))
            chatPresenter = new ChatPresenter(this);//创建聊天表述层
        return chatPresenter;
    }

    @Override
    protected void sendMessage() {
        // Stamps the group id onto the pending message so the presenter sends it to this group.
        pendingMessage.setGroup_id(groupId);
        getChatPresenter().sendMessage(pendingMessage);//发送消息
    }

    @Override
    public void onRefresh() {
        getChatPresenter().loadHistory();//加载聊天历史记录
    }

    @Override
    protected void loadGiftList() {
        getChatPresenter().loadGifts();
    }

    @Override
    public void storageAccepted() {
        getChatPresenter().loadHistory();//加载聊天历史记录
    }

    /**
     * Same as storageAccepted: history loads whether storage access is granted or refused.
     */
    @Override
    public void storageRefuse() {
        getChatPresenter().loadHistory();//加载聊天历史记录
    }

    /**
     * 显示聊天列表详情
     */
    @Override
    public void showChatListDetails(ChatListDetailsP chatListDetailsP) {
        if (BaseUtils.isActivityFinished(this))
            return;
        if (BaseUtils.isNull(chatListDetailsP))
            return;
        // Group info and the title are taken only from the first response that includes a group;
        // later pages do not overwrite them.
        if (BaseUtils.isNull(groupInfo)
                && !BaseUtils.isNull(chatListDetailsP.getGroup())) {
            groupInfo = chatListDetailsP.getGroup();
            setTitle(BaseUtils.nullToEmpty(groupInfo.getName()));
        }
        // A first-page response replaces the list instead of adding to it.
        if (getChatPresenter().getFirstPage())
            chatAdapter.clearMessages();
        List<ChatListDetailsB> messageBs = chatListDetailsP.getChats();
        WarningInfoB warning_info = chatListDetailsP.getWarning_info();
        // A warning is shown as an extra plain-text group_notice message added after the fetched
        // chats, creating the list if the response had none.
        if (!BaseUtils.isNull(warning_info)) {
            ChatListDetailsB chatListDetailsB = new ChatListDetailsB();
            chatListDetailsB.setMessage_type("group_notice");
            chatListDetailsB.setContent_type("text/plain");
            chatListDetailsB.setContent(warning_info.getText());
            chatListDetailsB.setWaring_time(warning_info.getTime());
            // Converts milliseconds to whole seconds, e.g. 5,000 ms gives 5.
            chatListDetailsB.setCreated_at(Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000)));
            if (BaseUtils.isNull(messageBs))
                messageBs = new ArrayList<>();
            messageBs.add(chatListDetailsB);
        }
        if (!BaseUtils.isNull(messageBs)) {
            // When the list was empty it jumps to the bottom; otherwise scrollToListEnd positions
            // the view relative to the added batch.
            if (chatAdapter.getItemCount() == 0) {
                chatAdapter.addMessages(messageBs);//显示聊天消息列表
                scrollToBottom2();
            } else {
                chatAdapter.addMessages(messageBs);//显示聊天消息列表
                scrollToListEnd(messageBs);//滑动到列表底
            }
        }
        // Called for every non-null response, even when it carries no messages.
        showLiveRoomCard(chatListDetailsP);
    }

    @Override
    @SingleClick
    public void onClick(View arg0) {
        if (BaseUtils.isNull(groupInfo))
            return;
        super.onClick(arg0);
        if (arg0.getId() == R.id.iv_top_right) {
            BaseUtils.hideSoftInput(this);
            BaseControllerFactory.getFunctionRouter().gotoGroupDetails(groupId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(@NotNull EventBusModel eventBusModel) {
        switch (eventBusModel.getCode()) {
            // Code 18: the first pushed item goes through showChatListDetailsItem and the whole
            // list is appended; the view scrolls down even when the list is null.
            case 18:
                List<ChatListDetailsB> list = eventBusModel.getChatList();
                if (!BaseUtils.isNull(list)) {
                    showChatListDetailsItem(list.get(0));
                    chatAdapter.addMessages(list);
                }
                scrollToBottom2();
                break;
            case 20:
                // Code 20 reloads history only for this group's server id.
                if (eventBusModel.getGroup_id() == groupId)
                    getChatPresenter().refreshHistory();
                break;
            case 21:
                // Code 21 closes the screen when either id matches; the null check keeps an event
                // without an emchat id from failing the string comparison.
                if (eventBusModel.getGroup_id() == groupId
                        || (eventBusModel.getEm_group_id() != null && eventBusModel
                        .getEm_group_id().equals(emGroupId)))
                    finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the registration set in initializeView and onResume before the base teardown.
        ChatController.getInstance().resetCallState();
        super.onDestroy();
    }
}
