/*
 * Checks group messaging in both directions on GroupChatActivity. The owner gets a nickname and an
 * avatar, creates the group and invites me. connectChat runs before the chat is opened, so live
 * messages can reach the screen. My sent text is checked against the store's last message. The
 * owner's post through the API must then show as a left-side row with his name, and a click on
 * that row's avatar must start UserDetailsActivity with his id.
 */
package chat.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chat.ChatTest;

import com.app.activity.CoreActivity;
import com.app.form.ChatForm;
import com.app.form.SimpleForm;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.activity.UserDetailsActivity;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import server.Message;

import static org.junit.Assert.assertEquals;

/**
 * Group chat: a member writes to the group and the server keeps it for the group; what the owner
 * writes reaches the member's open group chat under the owner's name, and his avatar opens his profile.
 */
public class GroupChatActivityTest extends ChatTest {

    @Test
    public void aMemberWritesToTheGroupAndGetsTheOwnersMessage() throws Exception {
        UserSimpleP owner = register("13900700731", "owner731");
        postAs(owner.getSid(), "/api/users/update", "nickname", "群主阿明");
        giveAvatar(owner);
        final int groupId = createGroup(owner.getSid(), "周末骑行群");
        UserSimpleP me = register("13900700732", "mine732");
        postAs(owner.getSid(), "/api/group_chats/invite", "id", String.valueOf(groupId), "user_ids", String.valueOf(me.getId()));
        connectChat();

        ChatForm form = new ChatForm();
        form.setGroupId(groupId);
        // The form carries both the backend group id and the store's emchatId for that group, and
        // the screen is opened with both.
        form.setEm_group_id(backend.store().group(groupId).emchatId());
        final GroupChatActivity chat = open(GroupChatActivity.class, form);
        // Waiting for the group's title means the screen has loaded before the rows are counted,
        // which gives a stable baseline.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "周末骑行群".equals(((TextView) chat.findViewById(R.id.txt_top_center)).getText().toString());
            }
        });
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rc_messages);
        // Rows already present are counted, so the checks below don't depend on how many rows the
        // screen shows when it opens.
        int before = messages.getAdapter().getItemCount();

        ((EditText) chat.findViewById(R.id.et_input)).setText("大家好，我是新来的");
        chat.findViewById(R.id.tv_send).performClick();
        waitForItems(messages, before + 1);
        // Nothing else is sent between the click and this read, so the store's last message is the
        // one just typed.
        Message sent = backend.store().messages.get(backend.store().messages.size() - 1);
        assertEquals(groupId, sent.groupId);
        assertEquals(me.getId(), sent.senderId);
        assertEquals("大家好，我是新来的", sent.content);

        postAs(owner.getSid(), "/api/group_chats/send_msg", "id", String.valueOf(groupId), "content", "欢迎欢迎");
        waitForItems(messages, before + 2);
        // The owner's message is the row right after mine, at index before + 1. For example, with
        // 3 rows at the start, mine is at 3 and his at 4.
        View row = row(messages, before + 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_left).getVisibility());
        assertEquals("欢迎欢迎", ((TextView) row.findViewById(R.id.txt_chat_lastmsg)).getText().toString());
        // trim ignores any spaces around the name view's text.
        assertEquals("群主阿明", ((TextView) row.findViewById(R.id.txt_name)).getText().toString().trim());
        // his avatar opens his profile
        row.findViewById(R.id.txt_chat_avatar).performClick();
        Intent profile = started(UserDetailsActivity.class);
        assertEquals(owner.getId(), ((SimpleForm) profile.getSerializableExtra(CoreActivity.PARAM)).getId());
    }
}
