/*
 * Plays chat voice clips with one MediaPlayer, downloading remote clips to external storage before
 * playing them. playAudio stops whatever clip is playing, records the new clip's row state, and
 * either plays a local path at once or starts a background thread that runs downloadAudio. When
 * the download finishes, downloadAudio posts the remote URL and local path to progressHandler.
 * progressHandler runs on the thread that created the helper and starts playback only if the
 * current clip still has that URL. startPlayback prepares synchronously, then reports onPlayStart,
 * and reports onPlayStop on completion, through the MusicListener.
 */
package chat.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.app.model.protocol.ChatListDetailsP;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyPlayMusicHelper implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    /**
     * Message code for a finished download; msg.obj then holds a two-element array of the remote
     * URL and the local file path.
     */
    public static final int MESSAGE_PROGRESS = 1;
    /**
     * Set to null by release(); isPlaying catches the resulting exception and reports false.
     */
    public MediaPlayer mediaPlayer;
    //文件路径
    private String filePath;
    /**
     * Byte count the server reported for the last download; getContentLength returns -1 when the
     * length is unknown, and that aborts the download.
     */
    private long contentLength = 0;
    private MusicListener listener;
    /**
     * chatDetails, selected and imageView describe the clip the player currently belongs to; they
     * are handed back unchanged in listener callbacks so the caller can update that row.
     */
    private ChatListDetailsP.ChatListDetailsB chatDetails;
    private boolean selected;
    private ImageView imageView;
    /**
     * Lets the first playAudio call skip the reset that a URL change otherwise triggers.
     */
    private boolean firstPlay = true;
    /**
     * Written only by the download thread, so local-path clips do not change it; compared against
     * each new URL in playAudio.
     */
    private String currentUrl = "";

    /**
     * Only the buffering and prepared listeners are set here; completion handling is attached per
     * clip in startPlayback. Any exception during setup is logged and swallowed.
     */
    public MyPlayMusicHelper(Context context, @NonNull MusicListener listener) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            this.listener = listener;
        } catch (Exception e) {
            MLog.log("XX", "创建音频播放器失败");
        }


    }


    public void resume() {
        mediaPlayer.start();
    }

    /**
     * 播放音频的方法
     */
    public void playAudio(boolean selected, ImageView imageView, ChatListDetailsP.ChatListDetailsB chatDetails) {
        boolean isPlaying = mediaPlayer.isPlaying();
        // Must run before the fields below are overwritten, so onPlayStop receives the previous
        // clip's row rather than the new one.
        if (isPlaying && !BaseUtils.isNull(imageView) && !BaseUtils.isNull(this.chatDetails)) {
            listener.onPlayStop(this.selected, this.imageView, this.chatDetails);
            reset();
        }
        this.imageView = imageView;
        this.selected = selected;
        this.chatDetails = chatDetails;
        final String audioUrl = this.chatDetails.getAudio_url();
        try {
            // Example: a first call with URL A only clears firstPlay; once A's download thread has
            // set currentUrl, a call with URL B resets the player before continuing.
            if (!currentUrl.equals(audioUrl)) {
                if (firstPlay) {
                    firstPlay = false;
                } else {
                    reset();
                }
            }
            // Anything not starting with http is treated as a local file, such as the cached path
            // that progressHandler writes back into chatDetails after a download.
            final boolean startsWith = audioUrl.startsWith("http");
            if (!startsWith) {
                MLog.log("XX", "已缓存");
                startPlayback(audioUrl);
                MLog.log("本地音频", "本地音频");
                return;
            }
            // Network I/O runs off the calling thread; the result comes back through
            // progressHandler rather than as a return value.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    currentUrl = audioUrl;
                    downloadAudio(audioUrl);
                }
            }).start();


            // Runs right after the download thread starts, before any downloaded file exists;
            // playback of the downloaded file is started later from progressHandler.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            }
        } catch (Exception e) {
            listener.onError();
        }


    }

    public MediaPlayer getMediaPlayer() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer;
        }
        return null;
    }


    /**
     * 暂停播放
     */
    public void pause() {
        mediaPlayer.pause();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stop() {
        listener.onPlayStop(selected, imageView, chatDetails);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    private void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.reset();
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Starts playback once an asynchronous prepare completes; startPlayback itself uses the
     * blocking prepare() and starts directly.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the helper, so
     * startPlayback and onPlayStart run there, not on the download thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PROGRESS:
                    String[] paths = (String[]) msg.obj;
                    // Skips playback when another clip has been picked since, so a late download
                    // cannot take over the player. The cached path is stored so that replaying
                    // this clip takes the local branch in playAudio.
                    if (chatDetails != null && paths[0].equals(chatDetails.getAudio_url())) {
                        chatDetails.setAudio_url(paths[1]);
                        startPlayback(paths[1]);
                    }
                    break;
            }
        }
    };

    /**
     * 下载音频的方法
     */
    private void downloadAudio(final String mediaPlayUrl) {
        // Called on the download thread, so every listener callback from this method arrives off
        // the thread that created the helper.
        listener.onDownloadStart();
        URL url;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            url = new URL(mediaPlayUrl);

            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setConnectTimeout(3000);
            // Requests the whole resource from byte 0 onward.
            connection.setRequestProperty("RANGE", "bytes=" + 0 + "-");
            inputStream = connection.getInputStream();
            contentLength = connection.getContentLength();
            // Without a length the file cannot be presized; the return still passes through
            // finally, which closes the stream and disconnects.
            if (contentLength == -1) {
                listener.onError();
                return;
            }

            // The cache file name is the last URL path segment, e.g. a URL ending in /voice/a1.amr
            // gives a1.amr, so URLs ending in the same segment share one file.
            String fileName = mediaPlayUrl
                    .substring(mediaPlayUrl.lastIndexOf("/") + 1);
            final String filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/VideoCache/"
                    + File.separator + fileName;

            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // rws mode writes content and metadata through to storage on each write; setLength
            // presizes the file to the reported length and truncates any longer older copy.
            randomAccessFile = new RandomAccessFile(file, "rws");
            randomAccessFile.setLength(contentLength);
            randomAccessFile.seek(0);
            // Reads in 10 KB chunks; onDownloadProgress fires once per chunk and carries no byte
            // counts.
            byte buffer[] = new byte[1024 * 10];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {

                try {
                    randomAccessFile.write(buffer, 0, length);
                } catch (Exception e) {
                    // A write failure reports onError and returns without posting to
                    // progressHandler, so nothing plays; finally still closes both streams.
                    listener.onError();
                    return;
                }

                listener.onDownloadProgress();
            }
            inputStream.close();
            randomAccessFile.close();
            // played once, when the whole file is there
            progressHandler.sendMessage(progressHandler.obtainMessage(MESSAGE_PROGRESS,
                    new String[]{mediaPlayUrl, filePath}));
            return;
        } catch (MalformedURLException e) {
            listener.onError();
        } catch (IOException e) {
            listener.onError();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
            try {
                if (randomAccessFile != null) randomAccessFile.close();
            } catch (IOException ignored) {
            }
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * 播放开始的方法
     */
    private void startPlayback(String filePath) {
        // Only an IOException from setDataSource or prepare reports onPlayError; the two runtime
        // exceptions below end without any callback.
        try {
            // back to idle from any state (start() above on a player without data leaves it in error)
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            listener.onPlayStart(selected, imageView);
            // Attached after start and replacing the previous clip's listener; it resets the
            // player and reports onPlayStop for whatever clip the fields hold when playback ends.
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            // 当播放结束之后，更新UI
                            listener.onPlayStop(selected, imageView, chatDetails);
                            return;
                        }
                    });

        } catch (IllegalArgumentException e) {

        } catch (IllegalStateException e) {

        } catch (IOException e) {
            listener.onPlayError(selected, imageView);
        }
    }
}
