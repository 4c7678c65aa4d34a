/*
 * Plays one video from the URL in the start parameter, with a seek bar, elapsed and total time
 * labels and a play/pause icon. initializeView configures the player, binds the surface through a
 * holder callback and starts asynchronous preparation. onPrepared then starts playback and posts a
 * runnable that refreshes the bar and the elapsed label every 40 ms while the player is playing.
 * Root-view taps, the seek bar callbacks and the completion callback all go through the same
 * pause, resume and replay helpers, which keep the isPlaying flag and the handler's posted updates
 * in step. onDestroy releases the player and clears the handler.
 */
package chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.click.KeepNotProguard;
import com.app.click.SingleClick;
import com.app.form.SimpleForm;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.utils.CommonTimer;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import demo.tuboshu.com.chatlib.R;

import java.io.IOException;

/**
 * 视频播放
 */
@KeepNotProguard
public class VideoPlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, PLOnCompletionListener, PLOnErrorListener, PLOnInfoListener, PLOnPreparedListener, PLOnVideoSizeChangedListener {
    private SurfaceView surface_view;
    private PLMediaPlayer mediaPlayer;
    /**
     * Pixel width of the display, read once in initializeView and used as the surface width in
     * onVideoSizeChanged.
     */
    private int screenWidth = 0;
    private String url;
    private ImageView img_play;
    private SeekBar sb_play_bar;
    /**
     * Progress update that posts itself again; it stops rescheduling once the player is not
     * playing, and pauseMedia and playerRelease remove it from the handler.
     */
    private Runnable runnable;
    private Handler handler;
    private TextView txt_playing_timer, txt_total_timer;
    /**
     * Time of the last ACTION_DOWN on the root view in milliseconds, used to tell a short tap from
     * a longer press.
     */
    private Long press_time;
    /**
     * Playback state as this screen sees it; the tap handler reads it to choose between pausing
     * and resuming.
     */
    private boolean isPlaying;
    private TextView txt_follow_video;
    private View v_seek_bar;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_player);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        // The start parameter is cast to SimpleForm, and its URL is the media source.
        url = ((SimpleForm) getParam()).getUrl();
        findViewById(R.id.layout_title).setBackgroundResource(R.color.transparent);
        setLeftPic(R.drawable.icon_white_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // Bound to the main looper so the runnable updates the views on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        AVOptions options = new AVOptions();
        // 解码方式
        int codec = 0;
        options.setInteger("mediacodec", codec);
        // 快开模式
        options.setInteger("fast-open", 1);
        // 设置重连次数
        options.setInteger("open-retry-times", 5);
        // 是否开启精准seek
        options.setInteger("accurate-seek", 1);
        options.setInteger("prefer-format", 2);
        // The options are fixed before the player is built and are handed to its constructor.
        mediaPlayer = new PLMediaPlayer(this, options);
        // With no URL the method returns before any view or listener is bound, so the view fields
        // stay null; the tap handler checks sb_play_bar for null for this case.
        if (BaseUtils.isEmpty(url) || BaseUtils.isNull(mediaPlayer))
            return;

        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            // If the source cannot be set, a toast is shown and setup stops here, so prepareAsync
            // is never called.
            showToast("\u89c6\u9891\u89e3\u6790\u51fa\u9519~");
            return;
        }

        // A partial wake lock keeps the CPU running while the video plays.
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);

        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnPreparedListener(this);

        surface_view = findViewById(R.id.PLVideoView);

        sb_play_bar = findViewById(R.id.sb_play_bar);
        img_play = findViewById(R.id.img_play);
        txt_playing_timer = findViewById(R.id.txt_playing_timer);
        txt_total_timer = findViewById(R.id.txt_total_timer);
        txt_follow_video = findViewById(R.id.txt_follow_video);
        v_seek_bar = findViewById(R.id.v_seek_bar);
        // Setting the display in surfaceCreated attaches the player to the holder only once the
        // surface exists, independent of when preparation finishes.
        SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                MLog.log("zsh", "surfaceCreated");
                mediaPlayer.setDisplay(surface_view.getHolder());
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                MLog.log("zsh", "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                MLog.log("zsh", "surfaceDestroyed");
            }
        };
        surface_view.getHolder().addCallback(callback);
        //对播放控制条的监听
        sb_play_bar.setOnSeekBarChangeListener(this);

        runnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.isPlaying()) {
                    // Progress is in milliseconds, matching the bar maximum set to the duration in
                    // onPrepared; the long position becomes an int through its decimal text.
                    sb_play_bar.setProgress(Integer.parseInt(String.valueOf(mediaPlayer.getCurrentPosition())));
                    // The label gets whole seconds, e.g. a position of 65400 ms passes 65 to
                    // formatSeconds.
                    txt_playing_timer.setText(CommonTimer.formatSeconds((int) mediaPlayer.getCurrentPosition() / 1000));
                    // Reposting every 40 ms gives about 25 updates a second.
                    handler.postDelayed(this, 40);
                }
            }
        };

        // Preparation runs in the background and ends in onPrepared, which starts playback.
        mediaPlayer.prepareAsync();
    }


    @Override
    protected void initializeListener() {
        getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        press_time = System.currentTimeMillis();
                        break;

                    // A release within 500 ms of the press counts as a tap, e.g. 120 ms toggles
                    // playback and 600 ms does nothing; every action is consumed because the
                    // listener returns true.
                    case MotionEvent.ACTION_UP:
                        long time = System.currentTimeMillis() - press_time;
                        if (time > 0 && time < 500 && sb_play_bar != null) {
                            //控制条没有到结尾
                            if (sb_play_bar.getProgress() != sb_play_bar.getMax()
                                    && !BaseUtils.getText(txt_playing_timer).equals(BaseUtils.getText(txt_total_timer))) {
                                // The pause icon is set and shown here, but restartMedia hides the
                                // icon again right after.
                                if (!isPlaying) {
                                    img_play.setImageResource(R.drawable.img_video_pause);
                                    showView(img_play);
                                    restartMedia();
                                    MLog.log("zsh", "\u64ad\u653e");
                                } else {
                                    img_play.setImageResource(R.drawable.img_video_play);
                                    showView(img_play);
                                    pauseMedia();
                                    MLog.log("zsh", "\u6682\u505c");
                                }
                            } else {
                                // At the end of the video, detected by the bar at its maximum or
                                // by equal elapsed and total labels, a tap replays from the start.
                                completionRestartPlayer();
                                MLog.log("zsh", "\u91cd\u64ad");
                                return true;
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }


    @Override
    public boolean onError(int errorCode) {
        MLog.log("zsh", "Error happened, errorCode = " + errorCode);
        return true;
    }

    @Override
    public void onInfo(int what, int extra) {
        MLog.log("what:" + what + " extra:" + extra);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekBar.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (BaseUtils.isNull(mediaPlayer))
            return;
        // Pausing removes the posted runnable, so the drag is not overwritten by position updates.
        pauseMedia();
        isPlaying = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (BaseUtils.isNull(mediaPlayer))
            return;
        MLog.log("zsh", "\u8fdb\u5ea6:" + seekBar.getProgress() + ",\u603b\u5171:" + seekBar.getMax());
        // The bar position is in milliseconds, the unit seekTo takes, so it is passed unchanged
        // before resuming.
        mediaPlayer.seekTo(seekBar.getProgress());
        restartMedia();
        hideView(img_play);
        isPlaying = true;
    }

    /**
     * 播放结束回调
     */
    @Override
    public void onCompletion() {
        if (BaseUtils.isNull(mediaPlayer))
            return;
        // Setting the elapsed label to the formatted duration makes it equal the total label,
        // which the tap handler and the icon listener below use to detect the end.
        txt_playing_timer.setText(CommonTimer.formatSeconds((int) mediaPlayer.getDuration() / 1000));
        MLog.log("zsh", "\u64ad\u653e\u5b8c\u6210");
        img_play.setImageResource(R.drawable.img_video_play);
        showView(img_play);
        // A new listener is attached on each completion; it resumes when not at the end and
        // otherwise replays from zero.
        img_play.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (sb_play_bar.getProgress() != sb_play_bar.getMax()
                        && !BaseUtils.getText(txt_playing_timer).equals(BaseUtils.getText(txt_total_timer))) {
                    restartMedia();
                } else {
                    completionRestartPlayer();
                }
            }
        });
        isPlaying = false;
    }

    /**
     * 播放结束以后重新开始播放
     */
    private void completionRestartPlayer() {
        // Replay hides the icon, resets the bar, seeks to zero, starts the player and posts the
        // runnable again; the elapsed label goes back to the start string.
        hideView(img_play);
        sb_play_bar.setProgress(0);
        int currentPosition = 0;
        mediaPlayer.seekTo(currentPosition);
        mediaPlayer.start();
        isPlaying = true;
        handler.post(runnable);
        txt_playing_timer.setText(R.string.txt_time_start);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (BaseUtils.isNull(mediaPlayer))
            return;
        // Zero sizes are skipped; the surface takes the full screen width and the height from the
        // second element of calcDisplaySize, centred in its FrameLayout parent.
        if (width != 0 && height != 0) {
            int[] display = BaseUtils.calcDisplaySize(this, width, height);
            if (!BaseUtils.isNull(display) && display.length != 0) {
                //设置VideoView的布局参数
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, display[1]);
                params.gravity = Gravity.CENTER;
                surface_view.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onPrepared(int preparedId) {
        if (BaseUtils.isNull(mediaPlayer))
            return;
        mediaPlayer.start();
        handler.post(runnable);
        // With looping off, the end of the video leads to onCompletion instead of playing again.
        mediaPlayer.setLooping(false);
        MLog.log("zsh", "\u6700\u5927\u957f\u5ea6:" + Integer.parseInt(String.valueOf(mediaPlayer.getDuration())));
        // The bar maximum is the duration in milliseconds, the same unit the runnable and seekTo
        // use.
        sb_play_bar.setMax(Integer.parseInt(String.valueOf(mediaPlayer.getDuration())));
        txt_total_timer.setText(CommonTimer.formatSeconds((int) mediaPlayer.getDuration() / 1000));
        hideView(img_play);
        isPlaying = true;
    }

    /***
     * 释放media播放器
     */
    private void playerRelease() {
        if (mediaPlayer != null) {
            // The display is detached and playback stopped before release; nulling the field makes
            // the null checks in the other callbacks return early afterwards.
            mediaPlayer.setDisplay(null);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
            // Clearing every callback keeps the progress runnable from calling the now-null
            // player.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 暂停播放
     */
    private void pauseMedia() {
        if (BaseUtils.isNull(mediaPlayer))
            return;
        mediaPlayer.pause();
        isPlaying = false;
        // Progress updates stay stopped until restartMedia or a replay posts the runnable again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 重新开始播放
     */
    private void restartMedia() {
        if (BaseUtils.isNull(mediaPlayer))
            return;
        mediaPlayer.start();
        isPlaying = true;
        // Posting the runnable restarts the 40 ms progress loop.
        handler.post(runnable);
        hideView(img_play);
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class finishes destroying the activity.
        playerRelease();
        super.onDestroy();
    }
}
