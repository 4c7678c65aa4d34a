package chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import chat.activity.ChatActivity;
import chat.callback.ChatCallBack;
import chat.fragment.MessageFragment;
import chat.fragment.MsgAndUserFragment;

import com.app.activity.CoreActivity;
import com.app.form.ChatForm;
import com.app.hx.main.HXHelper;
import com.app.listener.HttpListenerForChat;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.mode.YAFunctionRouter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import demo.tuboshu.com.chatlib.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the chat tests: the user's chat account connected and ChatCallBack registered as MainActivity registers it, a router that keeps
 * the chats the app asks to open, and the chat screen opened as the router opens it.
 */
public abstract class ChatTest extends SocialTest {
    /** The chats the app asked the router to open (gotoChat: user; goToGroupChat: group). */
    protected final List<ChatForm> openedChats = new ArrayList<>();
    /** The messages tab MainActivity hands received chats to, when a test shows one. */
    protected MsgAndUserFragment messagesTab;
    private ChatCallBack chatCallBack;

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUpChat() throws Exception {
        config.appFunctionRouter = new YAFunctionRouter() {
            @Override
            public void gotoChat(String nickname, String avatarUrl, int userId, String userEmchatId, HttpListenerForChat listener) {
                ChatForm form = new ChatForm();
                form.setNickname(nickname);
                form.setUser_id(userId);
                form.setEmchat_id(userEmchatId);
                openedChats.add(form);
            }

            @Override
            public void goToGroupChat(String groupId, int type, HttpListenerForChat listener) {
                ChatForm form = new ChatForm();
                form.setEm_group_id(groupId);
                form.setGroupId(type);
                openedChats.add(form);
            }
        };
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void closeChat() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (chatCallBack != null) {
            EMClient.getInstance().chatManager().removeMessageListener(chatCallBack);
            HXHelper.getInstance().logout2();
        }
    }

    /**
     * Logs the signed-in user into Easemob and registers ChatCallBack as MainActivity does: the
     * open chat gets the messages (ChatUtils.refreshChatMessages), the messages tab the chats.
     */
    protected void connectChat() {
        signInChat();
        chatCallBack = new ChatCallBack(app, new ChatCallBack.MessageListener() {
            @Override
            public void onChatMessages(List<EMMessage> messages) {
                ChatUtils.refreshChatMessages(messages);
                if (messagesTab != null) {
                    messagesTab.addUsers(ChatUtils.toChatUsers(messages));
                }
            }

            @Override
            public void onCmdMessages(List<EMMessage> messages) {
            }
        });
        EMClient.getInstance().chatManager().addMessageListener(chatCallBack);
    }

    /** Opens a screen with its form, as the router does; it is closed after the test. */
    protected <T extends Activity> T open(Class<T> screen, Serializable form) {
        Intent intent = new Intent(app, screen).putExtra(CoreActivity.PARAM, form);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Opens the chat with a user as the router does, and waits for its history. */
    protected ChatActivity openChat(UserSimpleP user) {
        ChatForm form = new ChatForm();
        form.setNickname(user.getNickname());
        form.setUser_id(user.getId());
        form.setEmchat_id(user.getEmchat_id());
        ChatActivity chat = open(ChatActivity.class, form);
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.rc_messages);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the history's first page brings the header with the other user's details
                return list.getAdapter().getItemCount() > 0;
            }
        });
        return chat;
    }

    /** The chat list page of the messages tab. */
    protected MessageFragment messagePage(MsgAndUserFragment tab) {
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof MessageFragment) {
                return (MessageFragment) page;
            }
        }
        throw new AssertionError("no message page");
    }

    /** Waits until the list has that many items. */
    protected void waitForItems(final RecyclerView list, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }
}
