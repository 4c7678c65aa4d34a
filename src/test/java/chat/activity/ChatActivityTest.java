/*
 * Drives ChatActivity end to end against the test backend. One test registers users, opens chats
 * through ChatTest helpers and checks the friend button's labels and the friendship stored after
 * tapping it. Another replaces the microphone and media player with Robolectric shadows, records
 * by touch events, and checks the uploaded bytes and the cached playback file. A third denies the
 * permissions and answers the request by hand to reach the settings dialog.
 */
package chat.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chat.ChatTest;

import com.app.form.ChatForm;
import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import server.Message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 1:1 chat: the friend bar agrees to the peer's request and waits after mine; hold to talk: the
 * microphone's sound is recorded while the button is held, uploaded as a voice message, shown in
 * the chat, and played from the server when tapped.
 */
public class ChatActivityTest extends ChatTest {

    @Test
    public void theFriendBarAgreesToARequestAndWaitsForMine() throws Exception {
        final UserSimpleP asker = register("13900700723", "asker723");
        // Only asker and me get this grant; other does not.
        backend.grantOrmosia(asker.getId(), 10);
        UserSimpleP other = register("13900700724", "other724");
        final UserSimpleP me = register("13900700725", "mine725");
        backend.grantOrmosia(me.getId(), 10);
        // The friend request goes from asker to me, so the chat with asker offers to agree.
        postAs(asker.getSid(), "/api/friends", "user_id", String.valueOf(me.getId()));

        TextView button = (TextView) openChat(asker).findViewById(R.id.tv_addfriend);
        assertEquals("同意", button.getText().toString());
        button.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check runs while holding the store's lock, and it waits until me and asker
                // are stored as friends.
                synchronized (backend.store()) {
                    return backend.store().isFriend(me.getId(), asker.getId());
                }
            }
        });

        // No request exists between other and me, so the bar offers to add. After the tap the test
        // waits for the waiting label.
        final TextView add = (TextView) openChat(other).findViewById(R.id.tv_addfriend);
        assertEquals("加好友", add.getText().toString());
        add.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "等待对方同意".equals(add.getText().toString());
            }
        });
    }

    @Test
    public void aHeldVoiceMessageIsRecordedUploadedAndPlayed() throws Exception {
        UserSimpleP friend = register("13900700721", "friend721");
        register("13900700722", "mine722");
        // the microphone hears a steady tone, 20 ms of it a read
        final AtomicInteger reads = new AtomicInteger();
        // Each read sleeps 20 ms, counts itself and fills the buffer with byte 9, so ten reads
        // stand for about 200 ms of a steady tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                SystemClock.sleep(20);
                reads.incrementAndGet();
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 9);
                return sizeInBytes;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Every played source reports 1000 ms duration and no preparation delay.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });

        ChatActivity chat = openChat(friend);
        chat.findViewById(R.id.iv_micro).performClick();
        View talk = chat.findViewById(R.id.tv_record);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long end = System.currentTimeMillis() + 10000;
        // Holds the button until at least ten reads have happened, giving up after 10 seconds so a
        // stalled recorder cannot hang the test.
        while (reads.get() < 10 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The up event's time of 200 matches the roughly 200 ms of sound read while the button was
        // held.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 0, 0, 0));

        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rc_messages);
        // Two rows: the header from the history's first page, then the new voice message.
        waitForItems(messages, 2);
        Message voice = backend.store().messages.get(backend.store().messages.size() - 1);
        assertEquals("audio/mp3", voice.contentType);
        byte[] recorded = voice.audio.bytes;
        assertEquals("RIFF", new String(recorded, 0, 4, "US-ASCII"));
        // A RIFF/WAVE header is 44 bytes, so byte 44 is the first sample and must carry the tone's
        // 9.
        assertTrue("no sound recorded", recorded.length > 44 && recorded[44] == 9);

        View row = row(messages, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_voice2).getVisibility());
        row.findViewById(R.id.rl_voice2).performClick();
        final ImageView icon = (ImageView) row.findViewById(R.id.iv_voice2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) icon.getDrawable()).isRunning();
            }
        });
        // Playback is checked through the cached download: the cache file named after the server
        // path must equal the uploaded bytes exactly.
        File played = new File(Environment.getExternalStorageDirectory(), "VideoCache/" + new File(voice.audio.path).getName());
        assertArrayEquals(recorded, Files.readAllBytes(played.toPath()));
    }

    /** The chat asks for the camera and microphone; the user refuses and is told to turn them on in the settings. */
    @Test
    public void refusingTheCameraAndMicrophoneShowsWhereToTurnThemOn() throws Exception {
        UserSimpleP friend = register("13710010003", "friend003");
        register("13710010004", "mine004");
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        ChatForm form = new ChatForm();
        form.setNickname(friend.getNickname());
        form.setUser_id(friend.getId());
        form.setEmchat_id(friend.getEmchat_id());
        // open rather than openChat, because the denied chat is checked before any history loads.
        ChatActivity chat = open(ChatActivity.class, form);
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        // The test answers the recorded request itself with both permissions denied, as the system
        // dialog would.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        assertEquals("录音权限未开启", shadowOf(dialog).getTitle().toString());
        assertEquals("请前往应用权限设置打开权限", shadowOf(dialog).getMessage().toString());
    }
}
