/*
 * Checks LikeActivity's two lists, chosen by the form's from value: 1 for the "likes me" list and
 * 100 for the visitor list. A greeting sent with message_type ring puts its sender in "likes me".
 * A user_card request puts the viewer among the visitors. The third test starts with the server
 * down, brings it back after a failure, records a visit, and expects a pull down to load it.
 */
package chat.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import chat.SocialTest;

import com.app.activity.CoreActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.SimpleForm;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The like and visitor lists: a user who said hello to me is in "likes me" (and no longer counts as
 * new once a member has seen the list), a user who looked at my card is in "who has seen me".
 */
public class LikeActivityTest extends SocialTest {

    /**
     * Opens the list for a given from value, waits for a row, and returns the first row's name.
     */
    private String firstName(int from) {
        SimpleForm form = new SimpleForm();
        form.setFrom(from);
        Intent open = new Intent(app, LikeActivity.class).putExtra(CoreActivity.PARAM, form);
        LikeActivity screen = Robolectric.buildActivity(LikeActivity.class, open).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_message_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        return ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void aUserWhoSaidHelloLikesMe() throws Exception {
        UserSimpleP greeter = register("13900700461", "greet461");
        postAs(greeter.getSid(), "/api/users/update", "nickname", "阳光男孩");
        UserSimpleP me = register("13900700462", "mine462");
        postAs(greeter.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()),
                "content", "你好呀", "content_type", "text/plain", "message_type", "ring");

        backend.setVip(me.getId(), 30);
        assertEquals("阳光男孩", firstName(1));
        // a member has now seen them: the messages tab no longer counts the greeting as new
        Result<ChatListP> chats = new Result<>();
        // saveChatList passes its result to the Result holder, and await blocks until it arrives.
        UserControllerImpl.getInstance().saveChatList(null, chats);
        assertEquals(0, await(chats).getLiked_user().getLiked_un_read_num());
    }

    @Test
    public void aUserWhoLookedAtMyCardHasSeenMe() throws Exception {
        UserSimpleP visitor = register("13900700463", "visit463");
        postAs(visitor.getSid(), "/api/users/update", "nickname", "路过的风");
        UserSimpleP me = register("13900700464", "mine464");
        postAs(visitor.getSid(), "/api/users/user_card", "user_id", String.valueOf(me.getId()));

        assertEquals("路过的风", firstName(100));
    }

    @Test
    public void aVisitorListThatFailedToLoadCanBePulledAgain() throws Exception {
        UserSimpleP visitor = register("13710250001", "visit251");
        postAs(visitor.getSid(), "/api/users/update", "nickname", "晚归的人");
        UserSimpleP me = register("13710250002", "mine252");
        // The server is down while the screen is set up, so its first load fails.
        serverDown();
        SimpleForm form = new SimpleForm();
        form.setFrom(100);
        Intent open = new Intent(app, LikeActivity.class).putExtra(CoreActivity.PARAM, form);
        LikeActivity screen = Robolectric.buildActivity(LikeActivity.class, open).setup().get();
        // The visit is recorded only after the failed load, so it can appear only if the list
        // loads again.
        serverBackAfterAFailure();
        postAs(visitor.getSid(), "/api/users/user_card", "user_id", String.valueOf(me.getId()));

        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_message_list);
        // Pulling down is the only reload trigger in this test.
        pullDown(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("晚归的人", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
    }
}
