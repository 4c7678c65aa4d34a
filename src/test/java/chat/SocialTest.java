package chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.AppTest;
import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the chat screens' tests: sign the app in as a user, host a fragment, let lists lay
 * out their rows, and set a group up as its owner through the backend's API.
 */
public abstract class SocialTest extends AppTest {

    /** Signs the app in as an existing user, as the login screen does; the session becomes theirs. */
    protected UserSimpleP login(String mobile, String password) {
        Result<UserSimpleP> user = new Result<>();
        UserControllerImpl.getInstance().requestUserSimpleByKeys(mobile, password, null, null, user);
        UserSimpleP signedIn = await(user);
        assertTrue(signedIn.getError_reason(), signedIn.isErrorNone());
        return signedIn;
    }

    /**
     * The screen of this type that the app asks the system to open, once it has (the screens started
     * before it are passed over).
     */
    protected Intent started(final Class<? extends Activity> type) {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                    if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Shows the fragment in a plain activity, as a page of the app would. */
    protected <T extends Fragment> T show(T fragment) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Runs the frames that lay views out (a list's rows appear at layout). */
    protected void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row the list shows at the adapter position, after layout. */
    protected View row(RecyclerView list, int position) {
        layout();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    /** The owner with this sid creates a group; returns its id. */
    protected int createGroup(String ownerSid, String name) throws IOException, JSONException {
        String body = postAs(ownerSid, "/api/group_chats", "name", name, "introduce", "周末一起爬山");
        return new JSONObject(body).getJSONObject("group").getInt("id");
    }

    /** A picture in the app's cache, as the album hands one over. */
    protected File photo() throws IOException {
        File file = new File(app.getCacheDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
