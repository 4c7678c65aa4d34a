package other.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppTest;
import com.app.activity.CoreActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.PhotoForm;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import other.meeting.ScreenText;
import other.my.fragment.UserInfoFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab: my header and album strip come from the server, and its entries open their pages
 * (a server menu entry through the router's app:// table, a fixed row, the album strip); a gift
 * not yet seen in 礼物 has a dot.
 */
public class UserInfoFragmentTest extends MeTest {

    static File imageFile(File dir) throws Exception {
        File file = new File(dir, "photo" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        out.close();
        return file;
    }

    private View menuRow(ListView menu, String title) {
        ListAdapter adapter = menu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, menu);
            if (title.equals(((TextView) row.findViewById(R.id.item_menu_txt)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void theMeTabShowsMyProfileAndOpensItsEntries() throws Exception {
        UserSimpleP giver = register("13900800112", "giver112");
        backend.grantOrmosia(giver.getId(), 10);
        postAs(giver.getSid(), "/api/users/update", "nickname", "送花的人");
        giveAvatar(giver);
        UserSimpleP mine = register("13900800111", "mine111");
        postAs(giver.getSid(), "/api/gifts/create", "gift_id", "1", "user_id", String.valueOf(mine.getId()));
        postAs(mine.getSid(), "/api/users/update", "nickname", "晴天小猪");
        AppTest.Result<AlbumP> album = new AppTest.Result<>();
        UserControllerImpl.getInstance().createAlbum(Collections.singletonList(imageFile(app.getCacheDir()).getPath()), album);
        await(album);

        UserInfoFragment me = shown();
        // the giver guards me: his avatar shows in my guard frame
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.img_user_gurad).getVisibility());
        // the gift not yet seen has its dot; the menu repeats none of the fixed rows (会员中心, 认证中心, 我的守护)
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.view_gift_red_dot).getVisibility());
        ListView menu = (ListView) me.getView().findViewById(R.id.list_user_menu);
        assertEquals(2, menu.getAdapter().getCount());

        menuRow(menu, "我的足迹").performClick();
        assertEquals(FootHistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        me.getView().findViewById(R.id.rl_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        RecyclerView photos = (RecyclerView) me.getView().findViewById(R.id.recy_photo);
        assertEquals(2, photos.getAdapter().getItemCount());
        row(photos, 0).performClick();
        Intent albumPage = shadowOf(me.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(1, ((PhotoForm) albumPage.getSerializableExtra(CoreActivity.PARAM)).getPhoto_list().size());

        // seen in 礼物, the gift no longer has its dot
        me.getView().findViewById(R.id.rl_user_gift).performClick();
        final UserGiftActivity gifts = openStarted(UserGiftActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(gifts.getWindow().getDecorView(), "送花的人");
            }
        });
        assertEquals(View.GONE, shown().getView().findViewById(R.id.view_gift_red_dot).getVisibility());
    }

    /** The me tab once it shows my profile. */
    private UserInfoFragment shown() {
        UserInfoFragment me = show(new UserInfoFragment());
        final TextView name = (TextView) me.getView().findViewById(R.id.tv_user_name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "晴天小猪".equals(name.getText().toString());
            }
        });
        return me;
    }
}
