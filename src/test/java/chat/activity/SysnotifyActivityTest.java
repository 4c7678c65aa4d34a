/*
 * Drives the system notice screen with two server-side notices for one user: a plain text notice,
 * and a video notice whose URL points at the test backend. The test waits for both rows and checks
 * that both texts are on screen. It then clicks the second row and checks that the started intent
 * targets the video player. Finally it builds the player from that intent and checks its state
 * once the main looper has run out of work.
 */
package chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.app.AppTest;
import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import other.meeting.ScreenText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system notices: the server's notices are listed oldest first, and a video card opens the
 * player on its video.
 */
public class SysnotifyActivityTest extends AppTest {

    @Test
    public void theNoticesAreListedAndAVideoCardPlaysItsVideo() {
        UserSimpleP me = register("13900700601", "notice601");
        backend.systemNotice(me.getId(), "text/plain", null, "欢迎来到这里，祝你早日找到对的人", null, null);
        backend.systemNotice(me.getId(), "video/mp4", "三分钟学会视频相亲", null, null, backend.baseUrl() + "/m/videos/1.mp4");

        final SysnotifyActivity screen = Robolectric.buildActivity(SysnotifyActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_notice);
        // Notices load asynchronously, so the test waits for exactly two rows before checking the
        // texts.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        assertTrue(ScreenText.shows(screen.getWindow().getDecorView(), "欢迎来到这里，祝你早日找到对的人"));
        assertTrue(ScreenText.shows(screen.getWindow().getDecorView(), "三分钟学会视频相亲"));

        // Child 1 is the video notice because it was created second and the list is ordered oldest
        // first.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        // Running every pending main-looper task lets the player finish preparing and playing
        // before its views are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the player prepared the video and played it to its end: the replay button shows
        assertEquals(View.VISIBLE, player.findViewById(R.id.img_play).getVisibility());
        assertEquals(0, ((SeekBar) player.findViewById(R.id.sb_play_bar)).getProgress());
    }
}
