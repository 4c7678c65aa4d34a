package chat.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.iview.IMessageView;
import chat.presenter.MessagePresenter;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.ChatListP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息页：私聊和群聊的会话列表（最后一条消息、未读数），点一行进入聊天，长按删除会话；未读总数。
 * 收到的消息由 MainActivity 经 MsgAndUserFragment 交给 updateUserList。
 */
public class MessageFragment extends BaseFragment implements IMessageView, XRecyclerView.LoadingListener {
    private MessagePresenter presenter;
    private XRecyclerView listView;
    private View emptyView;
    private final List<ChatListP.User> users = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private final ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
    private ChatListP.User selectedUser;
    private int unreadCount;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new MessagePresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        emptyView = findViewById(R.id.tv_empty);
        listView = (XRecyclerView) findViewById(R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        listView.setLoadingListener(this);
    }

    /**
     * 每次回到这一页（如从聊天页返回）都重新取会话和未读数
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        if (presenter == null || listView == null) {
            return;
        }
        presenter.clearChats();
        presenter.loadChats(true);
        presenter.loadUnreadCount();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadChats(false);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (listView != null) {
            listView.e();
            listView.b();
        }
    }

    @Override
    public void showChatList(boolean refresh, String ormosiaTip, ChatListP chatList) {
        if (refresh) {
            users.clear();
        }
        if (!BaseUtils.isEmpty(chatList.getUsers())) {
            users.addAll(chatList.getUsers());
        }
        updateList();
    }

    @Override
    public void showConversation(ChatListP.User user) {
        users.remove(user);
        updateList();
        presenter.loadUnreadCount();
    }

    @Override
    public void showUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * 正在聊天的会话（最后点开的那一行）
     */
    public ChatListP.User getSelectedUser() {
        return selectedUser;
    }

    /**
     * 收到或发出的消息：会话移到最前，已有的会话换成新的最后一条消息。
     * 私聊带来的未读数是与对方的全部未读，群聊的是这一条；正在聊天的会话不计未读。
     */
    public void updateUserList(List<ChatListP.User> list) {
        for (ChatListP.User user : list) {
            ChatListP.User old = findUser(user);
            int unread = user.isNowContact() ? 0 : user.getUnread_num();
            if (old != null) {
                users.remove(old);
                user.setFriend_note(old.getFriend_note());
                if (user.isGroup() && !user.isNowContact()) {
                    unread += old.getUnread_num();
                }
            }
            if (user.isReceive() && !user.isNowContact()) {
                unreadCount++;
            }
            user.setUnread_num(unread);
            users.add(0, user);
        }
        updateList();
    }

    /**
     * 系统通知（透传消息）：重新取会话和未读数
     */
    public void showLastMessage(@NonNull EMMessage message, boolean isInsert) {
        refresh();
    }

    private ChatListP.User findUser(ChatListP.User user) {
        for (ChatListP.User item : users) {
            if (item.isGroup() != user.isGroup()) {
                continue;
            }
            if (user.isGroup() ? BaseUtils.isEqual(item.getEmchat_group_id(), user.getEmchat_group_id())
                    : item.getId() == user.getId()) {
                return item;
            }
        }
        return null;
    }

    private void updateList() {
        adapter.notifyDataSetChanged();
        if (users.isEmpty()) {
            showView(emptyView);
        } else {
            hideView(emptyView);
        }
    }

    private void openChat(ChatListP.User user) {
        selectedUser = user;
        HttpListenerForChat listener = new HttpListenerForChat() {
            @Override
            public void onSuccess() {
            }
        };
        if (user.isGroup()) {
            BaseControllerFactory.getFunctionRouter().goToGroupChat(user.getEmchat_group_id(), user.getId(), listener);
        } else {
            BaseControllerFactory.getFunctionRouter().gotoChat(user.getNickname(), user.getAvatar_small_url(), user.getId(),
                    user.getEmchat_id(), listener);
        }
    }

    private void confirmDelete(final ChatListP.User user) {
        BaseDialog.getInstance().showDialog(getActivity(),
                BaseUtils.buildDialogForm(getActivity(), getString(R.string.txt_delete_conversation)), new IBaseDialogListener() {
                    @Override
                    public void rightListener() {
                        presenter.loadConversation(user);
                    }

                    @Override
                    public void leftListener() {
                    }
                });
    }

    /**
     * 最后一条消息的文字：文字消息显示内容，其他类型显示类型
     */
    private String lastMessageText(ChatListP.User.Chat chat) {
        if (chat == null) {
            return "";
        }
        String type = BaseUtils.nullToEmpty(chat.getContent_type());
        if (type.equals("image/image")) {
            return getString(R.string.txt_msg_image);
        } else if (type.equals("audio/mp3")) {
            return getString(R.string.txt_msg_voice);
        } else if (type.equals("image/gif")) {
            return getString(R.string.txt_msg_emoji);
        } else if (type.equals("goods/gift")) {
            return getString(R.string.txt_msg_gift);
        }
        return BaseUtils.nullToEmpty(chat.getContent());
    }

    private class ConversationAdapter extends RecyclerView.Adapter<ConversationHolder> {

        @Override
        public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ConversationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(ConversationHolder holder, int position) {
            final ChatListP.User user = users.get(position);
            imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatar);
            if (user.isGroup()) {
                holder.name.setText(BaseUtils.nullToEmpty(user.getGroup_name()));
            } else if (!BaseUtils.isEmpty(user.getFriend_note())) {
                holder.name.setText(user.getFriend_note());
            } else {
                holder.name.setText(BaseUtils.nullToEmpty(user.getNickname()));
            }
            String content = lastMessageText(user.getChat());
            // 群聊的最后一条消息前面带上发送人
            if (user.isGroup() && !BaseUtils.isEmpty(user.getNickname())) {
                content = user.getNickname() + ": " + content;
            }
            holder.content.setText(content);
            if (user.getChat() != null && user.getChat().getCreated_at() > 0) {
                holder.time.setText(DateUtils.getTimestampString(new Date(user.getChat().getCreated_at() * 1000L)));
            } else {
                holder.time.setText("");
            }
            if (user.getUnread_num() > 0) {
                holder.unread.setText(user.getUnread_num() > 99 ? "99+" : String.valueOf(user.getUnread_num()));
                holder.unread.setVisibility(View.VISIBLE);
            } else {
                holder.unread.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChat(user);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(user);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }

    private static class ConversationHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView time;
        final TextView unread;

        ConversationHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            unread = (TextView) itemView.findViewById(R.id.tv_unread);
        }
    }
}
