/*
 * Runs the whole friend flow against the backend in one Robolectric scenario. The asker sends a
 * friend request over the HTTP API with postAs. The signed-in user accepts it on the interactive
 * notices screen. A fresh FriendFragment must then list the asker by the nickname the asker set.
 * Each screen fills from network callbacks, so every check first polls with waitFor until the view
 * has data.
 */
package chat.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import chat.SocialTest;
import chat.activity.InteractiveNoticeActivity;

import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The friends list: another user asks to be my friend, I agree in the interaction notices, and
 * the friends list shows them.
 */
public class FriendFragmentTest extends SocialTest {

    @Test
    public void anAgreedFriendRequestPutsTheUserInTheFriendsList() throws Exception {
        // register makes the new user the session owner, so order matters: the user registered
        // last, me, is the one the app is signed in as.
        UserSimpleP asker = register("13900700421", "asker421");
        postAs(asker.getSid(), "/api/users/update", "nickname", "爱笑的小雨");
        backend.grantOrmosia(asker.getId(), 100);
        UserSimpleP me = register("13900700422", "mine422");
        // Sent with the asker's sid over plain HTTP and addressed to me by id, so it arrives as a
        // request in my notices rather than through the app.
        postAs(asker.getSid(), "/api/friends", "user_id", String.valueOf(me.getId()));

        InteractiveNoticeActivity notices = Robolectric.buildActivity(InteractiveNoticeActivity.class).setup().get();
        final RecyclerView requests = (RecyclerView) notices.findViewById(R.id.rv_list);
        // The notices list loads asynchronously and starts empty; the first row only exists once
        // the request has come back.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests.getAdapter().getItemCount() > 0;
            }
        });
        // Tapping the status of the first row is the agreement. The row is looked up again
        // afterwards, and its status text must turn to the agreed label before the friends list is
        // opened.
        row(requests, 0).findViewById(R.id.tv_status).performClick();
        final TextView status = (TextView) row(requests, 0).findViewById(R.id.tv_status);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout();
                return "已同意".equals(status.getText().toString());
            }
        });

        FriendFragment friends = show(new FriendFragment());
        final RecyclerView list = (RecyclerView) friends.getView().findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // The name expected here is the nickname the asker set, not the registration password.
        assertEquals("爱笑的小雨", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
    }
}
