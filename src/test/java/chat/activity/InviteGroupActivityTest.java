/*
 * Invites two kinds of users from InviteGroupActivity's pager. The owner is given role 1, creates
 * a group, and becomes friends with one user; a third user registers and gets a nickname. The
 * owner then logs in again. On the first page, the first friend row's invite button is clicked;
 * then the singles tab is chosen and the first row there is invited. Each invite is awaited as
 * membership in the store.
 */
package chat.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import chat.SocialTest;

import com.app.activity.CoreActivity;
import com.app.form.GroupDetailsForm;
import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Inviting into a group: a member invites a friend from the friends page and a single user from
 * the singles page; both are then members.
 */
public class InviteGroupActivityTest extends SocialTest {

    /**
     * The adapter is checked for null because a page's list may not have one yet when the wait
     * starts.
     */
    private RecyclerView shown(final View page) {
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    @Test
    public void aFriendAndASingleAreInvited() throws Exception {
        final UserSimpleP friend = register("13900700451", "friend451");
        UserSimpleP owner = register("13900700452", "owner452");
        // The owner's role is set before the group is created.
        backend.setUserRole(owner.getId(), 1);
        final int groupId = createGroup(owner.getSid(), "骑行群");
        backend.grantOrmosia(friend.getId(), 100);
        postAs(friend.getSid(), "/api/friends", "user_id", String.valueOf(owner.getId()));
        postAs(owner.getSid(), "/api/friends/agree", "user_id", String.valueOf(friend.getId()));
        final UserSimpleP single = register("13900700453", "single453");
        // The owner logs in again after the third registration, so the invite screen acts for the
        // owner.
        login("13900700452", "owner452");
        postAs(single.getSid(), "/api/users/update", "nickname", "安静的晴天");

        GroupDetailsForm form = new GroupDetailsForm();
        form.setId(groupId);
        Intent open = new Intent(app, InviteGroupActivity.class).putExtra(CoreActivity.PARAM, form);
        InviteGroupActivity screen = Robolectric.buildActivity(InviteGroupActivity.class, open).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.viewPager);
        // layout() is needed before reading pager children; the first child is the friends page.
        layout();
        row(shown(pager.getChildAt(0)), 0).findViewById(R.id.tv_invite_group).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store().group(groupId).isMember(friend.getId());
            }
        });

        screen.findViewById(R.id.tv_singles).performClick();
        // After the tab switch, layout runs again so the second page exists as pager child 1
        // before its list is read.
        layout();
        row(shown(pager.getChildAt(1)), 0).findViewById(R.id.tv_invite_group).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store().group(groupId).isMember(single.getId());
            }
        });
    }
}
