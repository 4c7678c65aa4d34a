/*
 * Walks through group creation on the real screens. Another user's group is created first so that
 * GroupFragment has something to recommend, and the test waits for that list before
 * CreateGroupActivity opens. This way the fragment is already loaded when the new group arrives.
 * On the create screen the rules dialog must be agreed to, the name and introduction filled in,
 * and the avatar picked. The avatar path goes through the popup's album button, a faked album
 * result with a local photo, and CropActivity, whose result is passed back. After creation, the
 * fragment's own list must show the new group first.
 */
package chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import chat.SocialTest;
import chat.fragment.GroupFragment;

import com.app.activity.CropActivity;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GroupB;
import com.app.widget.NoScrollListView;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a group: the user picks an avatar from the album (cropped by CropActivity), names the
 * group, agrees to the rules and creates it; the group then shows in my groups, above the
 * recommended groups of others.
 */
public class CreateGroupActivityTest extends SocialTest {

    @Test
    public void aCreatedGroupShowsInMyGroups() throws Exception {
        UserSimpleP other = register("13900700402", "other402");
        // Without a group from someone else, the recommended list would have nothing to show and
        // the wait below would not end.
        createGroup(other.getSid(), "读书会");
        register("13900700401", "owner401");
        final GroupFragment groups = show(new GroupFragment());
        // others' groups are recommended under mine
        final View recommended = groups.getView().findViewById(R.id.rv_recommend);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recommended.getVisibility() == View.VISIBLE;
            }
        });

        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // The rules dialog is shown as soon as the screen is set up, and it is agreed to before
        // any field is filled in.
        Dialog rules = ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.tv_agree).performClick();
        ((EditText) screen.findViewById(R.id.et_group_name)).setText("周末登山群");
        ((EditText) screen.findViewById(R.id.et_group_introduction)).setText("每周六一起去爬山");

        screen.findViewById(R.id.ll_group_head).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(com.app.baseproduct.R.id.btn_camera_pop_album).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        // A file Uri from photo() serves as the picked image, and handling this result makes the
        // screen start the crop request read next.
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // CropActivity is only created, not resumed, and the result code and intent it holds at
        // that point are what get passed back.
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop.intent).create().get();
        shadow.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        screen.findViewById(R.id.tv_create_group).performClick();
        // The fragment shown earlier is not reopened; the test waits for that same fragment's list
        // to refresh after the create.
        final NoScrollListView mine = (NoScrollListView) groups.getView().findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.getAdapter() != null && mine.getAdapter().getCount() > 0;
            }
        });
        // The new group must be item 0 of my list, which is separate from the recommended list
        // awaited above.
        assertEquals("周末登山群", ((GroupB) mine.getAdapter().getItem(0)).getName());
    }
}
