/*
 * The owner opens the member list with a GroupDetailsForm that holds the group id and role 1,
 * waits for exactly two rows, and opens the second row's popup menu. Choosing remove and
 * confirming the dialog must take the member out of the group in the store.
 */
package chat.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import chat.SocialTest;

import com.app.activity.CoreActivity;
import com.app.form.GroupDetailsForm;
import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The member list: the owner opens a member's menu and puts the member out of the group.
 */
public class GroupMemberActivityTest extends SocialTest {

    @Test
    public void theOwnerPutsAMemberOut() throws Exception {
        final UserSimpleP member = register("13900700441", "member441");
        UserSimpleP owner = register("13900700442", "owner442");
        final int groupId = createGroup(owner.getSid(), "美食群");
        postAs(owner.getSid(), "/api/group_chats/invite", "id", String.valueOf(groupId), "user_ids", String.valueOf(member.getId()));

        GroupDetailsForm form = new GroupDetailsForm();
        form.setId(groupId);
        // The role travels in the form together with the id, and the screen reads both from the
        // PARAM extra.
        form.setRole(1);
        Intent open = new Intent(app, GroupMemberActivity.class).putExtra(CoreActivity.PARAM, form);
        GroupMemberActivity screen = Robolectric.buildActivity(GroupMemberActivity.class, open).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly two rows are expected: the owner and the one invited member. A count
                // check with > 0 could fire before both are listed.
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // the owner is listed first, the member after
        row(list, 1).findViewById(R.id.rl_item_content).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_remove).performClick();
        // The removal only happens after the confirmation dialog's right button is pressed.
        ShadowDialog.getLatestDialog().findViewById(com.app.baseproduct.R.id.btn_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Success is judged only by the store, not by the list on screen.
                return !backend.store().group(groupId).isMember(member.getId());
            }
        });
    }
}
