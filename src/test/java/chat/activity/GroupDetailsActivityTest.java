/*
 * Follows an application to join a group through to membership. The applicant opens the group's
 * profile, waits for the join label, applies, and waits for the pending label. The session then
 * switches to the owner, who clears his interaction notices; the test waits until the store no
 * longer lists the applicant. A second application is posted straight to the API. A fresh notices
 * screen lists it, and a click on its status agrees, which is awaited as membership in the store.
 */
package chat.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import chat.SocialTest;

import com.app.activity.CoreActivity;
import com.app.form.GroupDetailsForm;
import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * Joining a group: a user applies on the group's profile; the owner clears his interaction notices,
 * which dismisses the application, the user applies again, and the owner agrees to it in the
 * notices; the user is then a member.
 */
public class GroupDetailsActivityTest extends SocialTest {

    @Test
    public void theOwnerAgreesToAnApplicationInTheNotices() throws Exception {
        UserSimpleP owner = register("13900700411", "owner411");
        final int groupId = createGroup(owner.getSid(), "同城交友群");
        final UserSimpleP applicant = register("13900700412", "apply412");
        backend.grantOrmosia(applicant.getId(), 5);

        GroupDetailsForm form = new GroupDetailsForm();
        form.setId(groupId);
        Intent open = new Intent(app, GroupDetailsActivity.class).putExtra(CoreActivity.PARAM, form);
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, open).setup().get();
        final TextView join = (TextView) details.findViewById(R.id.tv_add_group);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // startsWith is used because the label only has to begin with the apply text;
                // anything after it is ignored.
                return join.getText().toString().startsWith("申请加入群聊");
            }
        });
        join.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "等待群主同意".equals(join.getText().toString());
            }
        });

        // From here on, the screens act for the owner.
        login("13900700411", "owner411");
        // the owner clears his notices: the application is dismissed and may be made again
        Robolectric.buildActivity(InteractiveNoticeActivity.class).setup().get().findViewById(R.id.txt_top_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The applicants list is read while holding the store object's monitor, the same
                // lock any backend code that synchronizes on the store uses.
                synchronized (backend.store()) {
                    return !backend.store().group(groupId).applicants.contains(applicant.getId());
                }
            }
        });
        // The second application skips the details screen; it only has to exist before the new
        // notices screen loads.
        postAs(applicant.getSid(), "/api/group_chats/add_group_chat", "id", String.valueOf(groupId));
        // A new notices screen is set up instead of reusing the first, so its first load contains
        // the new application.
        InteractiveNoticeActivity notices = Robolectric.buildActivity(InteractiveNoticeActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // The first row's status view agrees to the application; only the later membership proves
        // the request went through.
        row(list, 0).findViewById(R.id.tv_status).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store().group(groupId).isMember(applicant.getId());
            }
        });
    }
}
