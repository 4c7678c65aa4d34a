/*
 * Message page fragment backed by MessagePresenter, which fills the users list that is
 * ConversationAdapter's only data. A refresh happens on resume, on pull-to-refresh, on a greeting
 * event with code 8 and on a system notification. It clears the presenter's chats and asks for the
 * first page and the unread total. showChatList replaces the list with a first page and rebuilds
 * the header, or appends a later page. updateUserList moves live conversations to the top. A long
 * press leads through a confirmation to the presenter, and showConversation then drops the deleted
 * row. Every change to users ends in updateList.
 */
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

import chat.activity.InteractiveNoticeActivity;
import chat.activity.SysnotifyActivity;
import chat.activity.VisitorActivity;
import chat.iview.IMessageView;
import chat.presenter.MessagePresenter;
import chat.views.TouchView;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.CommonForm;
import com.app.form.EventBusModel;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.UserShareP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息页：系统通知、互动通知、谁看过我、喜欢我的、我喜欢的几行（点开各自的页面），私聊和群聊的会话列表
 * （最后一条消息、未读数），点一行进入聊天，长按删除会话；未读总数；服务器要分享时显示悬浮的分享按钮。
 * 收到的消息由 MainActivity 经 MsgAndUserFragment 交给 updateUserList。
 */
public class MessageFragment extends BaseFragment implements IMessageView, XRecyclerView.LoadingListener {
    /**
     * Created lazily in getPresenter, which BaseFragment.onCreate calls, so it exists before
     * onAfterCreate and refresh.
     */
    private MessagePresenter presenter;
    private XRecyclerView listView;
    private View emptyView;
    private View headView;
    private TouchView shareView;
    /**
     * Ordered newest first after updateUserList. Each change must be followed by updateList so the
     * adapter and the empty view stay in step.
     */
    private final List<ChatListP.User> users = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private final ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
    /**
     * Set only in openChat and never cleared here.
     */
    private ChatListP.User selectedUser;
    /**
     * Total unread: replaced by each presenter count and incremented by updateUserList between
     * counts.
     */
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
        // Gives BaseFragment's findViewById its root before onAfterCreate looks up the views.
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        listView = (XRecyclerView) findViewById(R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_message_head, listView, false);
        listView.a(headView);
        // The empty hint is looked up in the inflated header, not in the fragment root.
        emptyView = headView.findViewById(R.id.tv_empty);
        shareView = (TouchView) findViewById(R.id.tv_touch_share);
        listView.setLoadingListener(this);
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 页面开着时收到的招呼（ChatUtils 的 code 8）：重新取会话和未读数，“喜欢我的”随之计数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGreeting(EventBusModel model) {
        // Only code 8 is handled; every other EventBusModel posted on the bus is ignored here.
        if (model.getCode() == 8) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAfterCreate.
        EventBus.getDefault().unregister(this);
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
        // A no-op until onAfterCreate has found listView, so a call from outside that arrives
        // early does nothing.
        if (presenter == null || listView == null) {
            return;
        }
        // The presenter is cleared before the first page is requested with refresh true; the
        // unread total is fetched by a separate call.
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
        // Later pages come back through showChatList with refresh false and are appended.
        presenter.loadChats(false);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // listView is null if a request finishes before onAfterCreate.
        if (listView != null) {
            listView.e();
            listView.b();
        }
    }

    @Override
    public void showChatList(boolean refresh, String ormosiaTip, ChatListP chatList) {
        // Only the first page replaces the rows and rebuilds the header; later pages just append.
        if (refresh) {
            users.clear();
            showHead(ormosiaTip, chatList);
        }
        // A page without users still passes through updateList, which shows the empty view when no
        // rows remain.
        if (!BaseUtils.isEmpty(chatList.getUsers())) {
            users.addAll(chatList.getUsers());
        }
        updateList();
    }

    @Override
    public void showConversation(ChatListP.User user) {
        // List.remove matches by equals, so the user handed back must be this list's object or one
        // equal to it. The unread total is fetched again afterwards.
        users.remove(user);
        updateList();
        presenter.loadUnreadCount();
    }

    @Override
    public void showUnreadCount(int unreadCount) {
        // Only stored; callers read it through getUnreadCount.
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
        // Each entry replaces its existing row and goes to the top in list order, so the last
        // entry ends first. Example: rows [A,B,C] with list [C,D] become [C,A,B], then [D,C,A,B].
        for (ChatListP.User user : list) {
            ChatListP.User old = findUser(user);
            // The conversation marked as current shows no unread count.
            int unread = user.isNowContact() ? 0 : user.getUnread_num();
            if (old != null) {
                users.remove(old);
                // The old row's friend note is kept on the replacement.
                user.setFriend_note(old.getFriend_note());
                // Groups add to the old count and private chats take the incoming count as is.
                // Example: old 3 and new 1 gives 4 for a group, while old 3 and new 5 gives 5 for
                // a private chat.
                if (user.isGroup() && !user.isNowContact()) {
                    unread += old.getUnread_num();
                }
            }
            // The total grows by one for each received entry, whatever its unread_num; an entry
            // with unread 5 still adds 1.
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
            // Groups never match private chats. Groups compare Hyphenate group ids and private
            // chats compare user ids; the first match wins.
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

    /**
     * 列表头：红豆提示和各通知行（服务器没给的行不显示）；分享按钮在服务器要分享、用户又没关过时显示
     */
    private void showHead(String ormosiaTip, ChatListP chatList) {
        TextView tip = (TextView) headView.findViewById(R.id.tv_ormosia_tip);
        tip.setText(ormosiaTip);
        // A null or empty tip hides the line.
        tip.setVisibility(BaseUtils.isEmpty(ormosiaTip) ? View.GONE : View.VISIBLE);
        ChatListP.SystemUser system = chatList.getSystem_user();
        // bindHeadRow reads fields from the bean, so it is called only when showHeadRow reports
        // that the bean exists.
        if (showHeadRow(R.id.ll_system_user, system, R.drawable.hx_notify_icon, SysnotifyActivity.class, null, -1)) {
            bindHeadRow(R.id.ll_system_user, system.getNickname(), system.getDescription(), system.getLast_message_time(),
                    system.getUnread_num());
        }
        ChatListP.SystemUser notice = chatList.getNotice_user();
        if (showHeadRow(R.id.ll_notice_user, notice, R.drawable.icon_notice, InteractiveNoticeActivity.class, null, -1)) {
            bindHeadRow(R.id.ll_notice_user, notice.getNickname(), notice.getDescription(), notice.getLast_message_time(),
                    notice.getUnread_num());
        }
        ChatListP.OtherTipsUser visited = chatList.getVisited_user();
        CommonForm visitors = new CommonForm();
        visitors.setClick_from(0);
        if (showHeadRow(R.id.ll_visited_user, visited, R.drawable.icon_user_face, VisitorActivity.class, visitors, -1)) {
            // The visitor and like rows have no time; passing null shows an empty time through
            // nullToEmpty.
            bindHeadRow(R.id.ll_visited_user, getString(R.string.txt_who_watch_me), visited.getTip_message(), null,
                    visited.getLast_visit_num());
        }
        ChatListP.OtherTipsUser liked = chatList.getLiked_user();
        // With no screen, a click opens the like page on tab 1 here and on tab 0 for the next row.
        if (showHeadRow(R.id.ll_liked_user, liked, R.drawable.icon_heart, null, null, 1)) {
            bindHeadRow(R.id.ll_liked_user, getString(R.string.txt_like_i), liked.getTip_message(), null,
                    liked.getLiked_un_read_num());
        }
        ChatListP.OtherTipsUser like = chatList.getLike_user();
        if (showHeadRow(R.id.ll_like_user, like, R.drawable.icon_hi, null, null, 0)) {
            bindHeadRow(R.id.ll_like_user, getString(R.string.txt_i_like), like.getTip_message(), null,
                    like.getLiked_un_read_num());
        }
        // Decided again on each first page, so a share button the user has closed stays hidden
        // after later refreshes.
        if (chatList.isIs_show_share() && !isShareClosed()) {
            showView(shareView);
        } else {
            hideView(shareView);
        }
    }

    /**
     * 有这一行的数据时显示它；点它带着 form 打开 screen，没有 screen 时打开喜欢页的 likeTab
     */
    private boolean showHeadRow(int rowId, Object bean, int icon, final Class<?> screen, final Serializable form,
                                final int likeTab) {
        View row = headView.findViewById(rowId);
        // The click listener is set even on a hidden row; the return value tells the caller
        // whether the bean exists.
        row.setVisibility(bean == null ? View.GONE : View.VISIBLE);
        ((ImageView) row.findViewById(R.id.iv_avatar)).setImageResource(icon);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screen == null) {
                    BaseControllerFactory.getFunctionRouter().goToLikePage(likeTab);
                } else {
                    goTo(screen, form);
                }
            }
        });
        return bean != null;
    }

    private void bindHeadRow(int rowId, String name, String content, String time, int unread) {
        View row = headView.findViewById(rowId);
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_content)).setText(BaseUtils.nullToEmpty(content));
        ((TextView) row.findViewById(R.id.tv_time)).setText(BaseUtils.nullToEmpty(time));
        showUnread((TextView) row.findViewById(R.id.tv_unread), unread);
    }

    /**
     * 用户关掉过悬浮分享按钮（TouchView 记下了关闭时间）
     */
    private boolean isShareClosed() {
        UserSimpleP user = UserControllerImpl.getInstance().getCurrentUser();
        // The record is stored under the user id as a string. No current user, or nothing stored,
        // counts as not closed.
        String stored = user == null ? "" : SPManager.getInstance().getString(String.valueOf(user.getId()));
        if (BaseUtils.isEmpty(stored)) {
            return false;
        }
        UserShareP share = BaseUtils.fromJson(stored, UserShareP.class);
        // Closed only when the JSON parses and holds a RedPackageB with time above zero; anything
        // unparseable or missing counts as open.
        return share != null && share.getRedPackageB() != null && share.getRedPackageB().getTime() > 0;
    }

    private void showUnread(TextView unreadText, int unread) {
        if (unread > 0) {
            // Counts above 99 show as "99+": 120 shows "99+" and 7 shows "7". Zero or below hides
            // the badge.
            unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
            unreadText.setVisibility(View.VISIBLE);
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }

    private void updateList() {
        // The whole list is redrawn, which covers rows that updateUserList moved to the top.
        adapter.notifyDataSetChanged();
        if (users.isEmpty()) {
            showView(emptyView);
        } else {
            hideView(emptyView);
        }
    }

    private void openChat(ChatListP.User user) {
        // Remembered so getSelectedUser can report the conversation that was opened.
        selectedUser = user;
        HttpListenerForChat listener = new HttpListenerForChat() {
            @Override
            public void onSuccess() {
            }
        };
        // Groups open by Hyphenate group id plus server id; private chats open by nickname,
        // avatar, id and Hyphenate id.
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
                        // Confirming only asks the presenter to delete. The row leaves the list
                        // later, in showConversation; the left button does nothing.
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
        // A null type becomes empty and falls through to the text. For example, "audio/mp3" shows
        // the voice label, while any unlisted type shows the content.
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
            // The click handlers capture this user object, so they act on the conversation bound
            // at this position.
            final ChatListP.User user = users.get(position);
            imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatar);
            // The name comes from the group name for groups, otherwise from the friend note if
            // set, otherwise from the nickname.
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
            // created_at is in seconds and is multiplied by 1000L for Date's milliseconds. A
            // missing chat, or a time of 0 or below, leaves the time blank.
            if (user.getChat() != null && user.getChat().getCreated_at() > 0) {
                holder.time.setText(DateUtils.getTimestampString(new Date(user.getChat().getCreated_at() * 1000L)));
            } else {
                holder.time.setText("");
            }
            showUnread(holder.unread, user.getUnread_num());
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
                    // Returning true consumes the long press, so no click follows it.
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
