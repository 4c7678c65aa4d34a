/*
 * Drives the owner's manager screens against the backend. In both tests the owner creates a group
 * and invites a member through the API. The screen is then opened with a GroupDetailsForm that
 * holds only the group id, and the test waits for its list to load. The first test promotes the
 * member from AddManageActivity and awaits the MANAGER role in the store. The second test promotes
 * through the API first, then demotes from GroupManageActivity, confirms the dialog, and awaits
 * MEMBER.
 */
package chat.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import chat.SocialTest;

import com.app.activity.CoreActivity;
import com.app.form.GroupDetailsForm;
import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.Group;

/**
 * The owner's managers: promoting a member on the add-manager screen, and taking a manager's
 * role away on the managers screen.
 */
public class GroupManageActivityTest extends SocialTest {

    /**
     * Both screens get the group id the same way, in a GroupDetailsForm under CoreActivity.PARAM;
     * no role is set on the form.
     */
    private Intent open(Class<?> screen, int groupId) {
        GroupDetailsForm form = new GroupDetailsForm();
        form.setId(groupId);
        return new Intent(app, screen).putExtra(CoreActivity.PARAM, form);
    }

    /**
     * Returns the list only once the first load has produced a row, so later row() calls find a
     * real view.
     */
    private RecyclerView listed(CoreActivity screen) {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    @Test
    public void theOwnerMakesAMemberAManager() throws Exception {
        final UserSimpleP member = register("13900700431", "member431");
        UserSimpleP owner = register("13900700432", "owner432");
        final int groupId = createGroup(owner.getSid(), "读书会");
        postAs(owner.getSid(), "/api/group_chats/invite", "id", String.valueOf(groupId), "user_ids", String.valueOf(member.getId()));

        AddManageActivity screen = Robolectric.buildActivity(AddManageActivity.class, open(AddManageActivity.class, groupId)).setup().get();
        // The test relies on the member being the first candidate row on the add-manager screen.
        row(listed(screen), 0).findViewById(R.id.tv_add_group_manager).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store().group(groupId).roleOf(member.getId()) == Group.MANAGER;
            }
        });
    }

    @Test
    public void theOwnerTakesAManagersRoleAway() throws Exception {
        final UserSimpleP manager = register("13900700433", "manager433");
        UserSimpleP owner = register("13900700434", "owner434");
        final int groupId = createGroup(owner.getSid(), "摄影群");
        postAs(owner.getSid(), "/api/group_chats/invite", "id", String.valueOf(groupId), "user_ids", String.valueOf(manager.getId()));
        // The promotion is done through the API, so the managers screen has an entry to remove
        // when it first loads.
        postAs(owner.getSid(), "/api/group_chats/add_manager", "id", String.valueOf(groupId), "user_id", String.valueOf(manager.getId()));

        GroupManageActivity screen = Robolectric.buildActivity(GroupManageActivity.class, open(GroupManageActivity.class, groupId)).setup().get();
        RecyclerView list = listed(screen);
        // The top-right button is pressed before the row's remove icon is clicked.
        screen.findViewById(R.id.txt_top_right).performClick();
        row(list, 0).findViewById(R.id.iv_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.app.baseproduct.R.id.btn_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Removal demotes rather than ejects: the user stays in the group with role
                // MEMBER.
                return backend.store().group(groupId).roleOf(manager.getId()) == Group.MEMBER;
            }
        });
    }
}
