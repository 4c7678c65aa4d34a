/*
 * Runs the shared screen of a one-to-one or group chat: it binds the input bar, the message list,
 * the gift, emoji, photo and voice controls, and an add-friend or live-room banner. Every way of
 * sending builds a fresh SendMessageP in pendingMessage and then calls the abstract sendMessage,
 * which a subclass implements together with loadGiftList. Incoming gift items play either an SVGA
 * animation or a scale-in, count-up, scale-out sequence, and the giftPlaying flag keeps only one
 * of these on screen at a time. Audio and camera permission are requested while listeners are set
 * up, and the list is started only once they are granted. EventBus registration, the recorder and
 * gift timers are torn down in onDestroy.
 */
package chat.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.ChatUtils;
import chat.adapter.BaseChatAdapter;
import chat.controller.ChatController;
import chat.dialog.VideoChatDialog;
import chat.iview.IChatView;
import chat.presenter.ChatPresenter;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CoreActivity;
import com.app.baseproduct.audio.AudioRecoder;
import com.app.baseproduct.audio.IAudioRecoder;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.LiveRoomForm;
import com.app.gift.GiftManager;
import com.app.hx.chat.EaseVoiceRecorderView;
import com.app.hx.main.HXHelper;
import com.app.liveroomwidget.model.EmojiP;
import com.app.liveroomwidget.userController.LiveController;
import com.app.liveroomwidget.views.EmojiController;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.EmojiSendListener;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.EmojiB;
import com.app.presenter.ImagePresenter;
import com.app.ui.ICustomDialogClick;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import demo.tuboshu.com.chatlib.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One activity acts as text watcher, click listener, editor-action listener, chat view,
 * permission-result receiver, recorder listener, gift sender, list loading listener and SVGA
 * callback, so all of these callbacks land on the same instance and share its fields.
 */
public abstract class BaseChatActivity extends BaseCameraActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, IChatView, CoreActivity.onRequestPermissionsResult, IAudioRecoder, SendGiftListener, XRecyclerView.LoadingListener, SVGACallback {

    /**
     * Request code for the camera and audio permission request; it is also reused as the request
     * code when the settings screen is opened after a denial.
     */
    public final int permissionRequestCode = 10000;
    public final int settingsRequestCode = 10001;
    public final int defaultPageSize = 4;

    protected EditText inputEdit;
    protected View pictureButton;
    protected View giftButton;
    protected View videoButton;
    protected View emojiButton;
    protected View keyboardButton;
    protected View microButton;
    protected View inviteLayout;
    protected ImageView addButton;
    protected View morePanel;
    protected View takePictureButton;
    protected View addFriendLayout;
    protected TextView recordText;
    protected RelativeLayout contentLayout;
    protected TextView sendButton;
    protected TextView inviteContentText;
    protected TextView inviteButton;
    protected TextView addFriendButton;
    protected TextView addFriendContentText;
    protected ImageView groupRoomHeadImage;
    protected TextView addFriendRedText;
    protected XRecyclerView messageList;
    protected BaseChatAdapter chatAdapter;

    protected UserSimpleP currentUser;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected ImagePresenter imagePresenter;
    protected AudioRecoder audioRecorder;
    protected EmojiController emojiController;
    protected PopupRoomGift roomGiftPopup;
    protected Handler handler;
    protected SVGAImageView giftSvgaView;
    protected View giftLayout;
    protected View videoLayout;
    protected ImageView normalGiftIcon;
    protected TextView normalGiftNumText;
    protected View normalGiftLayout;
    protected ObjectAnimator giftEnterAnimator;
    protected ObjectAnimator giftExitAnimator;
    protected ObjectAnimator giftNumAnimator;
    protected CountDownTimer giftCountDownTimer;
    /**
     * Current value of the "X n" counter during a normal gift animation; it is reset to 1 at the
     * start of each animation and raised once per timer tick.
     */
    protected int giftComboCount = 1;

    /**
     * Holds the message that sendMessage will send; each send path replaces it with a new object
     * right before the call, so it never carries fields from an earlier message.
     */
    protected SendMessageP pendingMessage;
    protected VideoChatDialog videoChatDialog;

    /**
     * Read by the two scroll helpers at the end, which add one more position to the target when it
     * is true.
     */
    protected boolean isGroupChat;
    protected ChatPresenter chatPresenter;
    protected long recordStartTime;
    /**
     * True while an SVGA gift or a normal gift animation is showing; new gift items that arrive
     * while it is set are not played at all.
     */
    protected boolean giftPlaying;

    /**
     * Box type passed to ChatController when the view is built, so it must hold its final value
     * before initializeView runs.
     */
    protected String messageType = "mail";

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set and the Handler created before the base class's creation step runs, so
        // anything that step triggers can already find views and the handler.
        setContentView(R.layout.activity_chat);
        handler = new Handler();
        super.onCreateContent(savedInstanceState);
        // Paired with the unregister in onDestroy; without it this instance would stay reachable
        // through the event bus after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initializeView() {
        // Marks the chat as open on the chat helper; onDestroy clears the mark again.
        HXHelper.getInstance().getHxUI().setInChat(true);
        currentUser = UserControllerImpl.getInstance().getCachedUser();

        // The recorder is given this activity as its IAudioRecoder listener and is released and
        // nulled in onDestroy.
        audioRecorder = new AudioRecoder(this);
        audioRecorder.init();
        ChatController.getInstance().setBoxType(messageType);
        imagePresenter = new ImagePresenter(-1);

        messageList = (XRecyclerView) findViewById(R.id.rc_messages);
        // Only refresh stays active on the list, which is why onLoadMore below has no body.
        messageList.setLoadingMoreEnabled(false);
        messageList.setLoadingListener(this);

        keyboardButton = findViewById(R.id.iv_keyboard);
        microButton = findViewById(R.id.iv_micro);
        inputEdit = (EditText) findViewById(R.id.et_input);
        recordText = (TextView) findViewById(R.id.tv_record);
        pictureButton = findViewById(R.id.iv_pic);
        giftButton = findViewById(R.id.iv_gift);
        addButton = (ImageView) findViewById(R.id.iv_add);
        sendButton = (TextView) findViewById(R.id.tv_send);
        morePanel = findViewById(R.id.ll_up);
        takePictureButton = findViewById(R.id.iv_take_picture);
        voiceRecorderView = (EaseVoiceRecorderView) findViewById(R.id.voice_recorder);
        contentLayout = (RelativeLayout) findViewById(R.id.v_content);
        giftSvgaView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        // One loop means the SVGA animation ends after a single play, which lets onFinished hide
        // the view and clear giftPlaying.
        giftSvgaView.setLoops(1);

        showView(microButton);
        hideView(keyboardButton);

        // Subclasses may override createChatAdapter to supply their own adapter; it must leave
        // chatAdapter set before setAdapter runs below.
        createChatAdapter();
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageList.setAdapter(chatAdapter);

        videoButton = findViewById(R.id.iv_video);
        inviteButton = (TextView) findViewById(R.id.tv_invite_btn);
        inviteContentText = (TextView) findViewById(R.id.tv_invite_content);
        inviteLayout = findViewById(R.id.v_invite);

        emojiButton = findViewById(R.id.iv_emoji);
        addFriendLayout = findViewById(R.id.rl_add_friend);
        addFriendButton = (TextView) findViewById(R.id.tv_addfriend);
        addFriendContentText = (TextView) findViewById(R.id.tv_addfriend_content);
        addFriendRedText = (TextView) findViewById(R.id.tv_addfriend_red);
        normalGiftLayout = findViewById(R.id.layout_normal_gift);
        normalGiftIcon = (ImageView) findViewById(R.id.iv_normal_gift);
        normalGiftNumText = (TextView) findViewById(R.id.tv_gift_normal_num);

        giftLayout = findViewById(R.id.v_gift);
        videoLayout = findViewById(R.id.v_video);
        groupRoomHeadImage = (ImageView) findViewById(R.id.iv_group_recommend_room_head);
    }

    /**
     * Default adapter; the boolean passed here is handed to the adapter as given.
     */
    protected void createChatAdapter() {
        chatAdapter = new BaseChatAdapter(this, this,false);
    }

    @Override
    protected void initializeListener() {
        inputEdit.addTextChangedListener(this);
        keyboardButton.setOnClickListener(this);
        microButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        normalGiftLayout.setOnClickListener(this);

        // Back arrow: the keyboard is hidden before finish so it does not stay up over the
        // previous screen.
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() { //返回
            @Override
            public void onClick(View v) {
                BaseUtils.hideSoftInput(BaseChatActivity.this);
                finish();
            }
        });
        setRightPic(R.drawable.img_chat_more, this);  //右边更多按钮

        inputEdit.setOnEditorActionListener(this);
        addFriendButton.setOnClickListener(this);

        giftSvgaView.setCallback(this);

        // Touching the list collapses the more panel and the keyboard; returning false lets the
        // list still receive the event and scroll.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideView(morePanel);
                addButton.setImageResource(R.drawable.icon_chat_bottom_add);
                BaseUtils.hideSoftInput(BaseChatActivity.this);
                return false;
            }
        });

        setupVoiceButton();
        videoButton.setOnClickListener(this);

        // Runtime permissions exist from SDK 23 on; below that both permissions count as granted
        // and the list is started at once.
        if (Build.VERSION.SDK_INT > 22) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {  //录音权限
                messageList.c();
            } else {
                setOnRequestPermissionInterface(this);
                // Camera comes first in this array, and onRequestPermissionsResult decides only on
                // the first result, so the camera answer is the one checked there.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, permissionRequestCode);
            }
        } else {
            messageList.c();
        }
    }

    @Override
    protected void onDestroy() {
        HXHelper.getInstance().getHxUI().setInChat(false);
        EventBus.getDefault().unregister(this);

        if (!BaseUtils.isNull(chatAdapter)) {
            chatAdapter.stopVoice();
        }

        if (null != audioRecorder) {
            //释放语音资源
            audioRecorder.release();
            audioRecorder = null;
        }

        // The timer is cancelled before the animators because the enter animator's end listener
        // starts the timer again.
        if (!BaseUtils.isNull(giftCountDownTimer)) {
            giftCountDownTimer.cancel();
        }

        if (!BaseUtils.isNull(giftEnterAnimator) && giftEnterAnimator.isRunning()) {
            giftEnterAnimator.cancel();
        }

        if (!BaseUtils.isNull(giftNumAnimator) && giftNumAnimator.isRunning()) {
            giftNumAnimator.cancel();
        }

        if (!BaseUtils.isNull(giftExitAnimator) && giftExitAnimator.isRunning()) {
            giftExitAnimator.cancel();
        }

        hideView(normalGiftLayout);

        super.onDestroy();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Every click first collapses the more panel and resets the add icon, so the panel only
        // stays open through the add-button branch below.
        hideView(morePanel);
        addButton.setImageResource(R.drawable.icon_chat_bottom_add);

        int id = v.getId();
        if (id == R.id.iv_keyboard) { //键盘
            switchToTextMode();
        } else if (id == R.id.iv_micro) {  //语音
            BaseUtils.hideSoftInput(this);
            switchToVoiceMode();
        } else if (id == R.id.iv_pic) { //从相册选择
            selectPicture();
        } else if (id == R.id.tv_send) { //发送文字
            sendText();
        } else if (id == R.id.iv_gift) { //礼物
            BaseUtils.hideSoftInput(this);
            // The gift popup is built on the first request through loadGiftList; later taps only
            // show the popup that already exists.
            if (BaseUtils.isNull(roomGiftPopup)) {
                loadGiftList();
            } else {
                roomGiftPopup.show(contentLayout);
            }
        } else if (id == R.id.iv_emoji) {
            openEmojiPanel();
        } else if (id == R.id.iv_add) { //添加图片
            if (morePanel.getVisibility() == View.VISIBLE) {
                hideView(morePanel);
                addButton.setImageResource(R.drawable.icon_chat_bottom_add);
            } else {
                showView(morePanel);
                addButton.setImageResource(R.drawable.icon_chat_bottom_add_press);
            }
        } else if (id == R.id.iv_take_picture) { //拍照
            takePicture2();
        } else if (id == R.id.layout_normal_gift) {
            if (!BaseUtils.isNull(giftCountDownTimer)) {
                giftCountDownTimer.onFinish();
            }
        }
    }

    /**
     * Called from the gift button and from clearInputBox while no gift popup has been built yet.
     */
    protected abstract void loadGiftList();

    /**
     * Does nothing when the details carry no live-room info; otherwise it turns the add-friend
     * banner into a room card whose button opens that room.
     */
    protected void showLiveRoomCard(ChatListDetailsP chatListDetailsP) {
        if (!BaseUtils.isNull(chatListDetailsP.getLive_room_info())) {
            showView(addFriendLayout);
            final ChatListDetailsP.ChatLiveRoomInfo roomInfo = chatListDetailsP.getLive_room_info();
            imagePresenter.displayImage(roomInfo.getAvatar_small_url(), groupRoomHeadImage);
            showView(groupRoomHeadImage);
            addFriendContentText.setText(roomInfo.getNickname());
            addFriendRedText.setText(roomInfo.getTitle());
            addFriendButton.setText(roomInfo.getContent());
            // This listener replaces the one set in initializeListener, so after a room card is
            // shown the banner button opens the room instead of reaching onClick.
            addFriendButton.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    LiveRoomForm liveRoomForm = new LiveRoomForm();
                    liveRoomForm.id = roomInfo.getId();
                    BaseControllerFactory.getFunctionRouter().gotoLiveRoom(liveRoomForm);
                }
            });
            // Live types 3, 4 and 5 each pick their own background pair; any other type keeps
            // whatever backgrounds the banner already had.
            switch (roomInfo.getLive_type()) {
                case 3:
                    addFriendLayout.setBackgroundResource(R.drawable.img_group_chat_room_bg1);
                    addFriendButton.setBackgroundResource(R.drawable.img_group_chat_room_btn1);
                    break;
                case 4:
                    addFriendLayout.setBackgroundResource(R.drawable.img_group_chat_room_bg2);
                    addFriendButton.setBackgroundResource(R.drawable.img_group_chat_room_btn2);
                    break;
                case 5:
                    addFriendLayout.setBackgroundResource(R.drawable.img_group_chat_room_bg3);
                    addFriendButton.setBackgroundResource(R.drawable.img_group_chat_room_btn3);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showGiftInfo(GiftInfoP giftInfoP) {
        // Network results can arrive after the activity has finished, so they are dropped rather
        // than touching views.
        if (BaseUtils.isActivityFinished(this)) {
            return;
        }
        // A missing response or a missing gift list hides the gift button instead of opening an
        // empty popup.
        if (BaseUtils.isNull(giftInfoP) || BaseUtils.isNull(giftInfoP.getGifts())) {
            hideView(giftButton);
        } else {
            // The popup is stored so that later gift taps reuse it; the integer passed to
            // setGiftInfo is handed on as given.
            roomGiftPopup = new PopupRoomGift(getBaseContext(), this);
            roomGiftPopup.setGiftInfo(giftInfoP, 3);
            roomGiftPopup.setOrmosia(giftInfoP.getOrmosia());
            showView(giftButton);
            roomGiftPopup.show(contentLayout);
        }
    }

    @Override
    public void showChatListDetails(ChatListDetailsP chatListDetailsP) {

    }

    @Override
    public void showChatListDetailsItem(ChatListDetailsP.ChatListDetailsB item) {
        // Items with no gift, or a gift count below 1, play nothing.
        if (BaseUtils.isNull(item) || item.getGift_num() < 1) {
            return;
        }
        // A non-empty SVGA URL selects the SVGA player; otherwise the normal scale-and-count
        // animation is used. In both branches an item arriving while giftPlaying is set is
        // skipped, not queued.
        if (!BaseUtils.isEmpty(item.getGift_svga_image_url())) {
            if (!giftPlaying) {
                // The item id is recorded before playback, in the same way in both branches.
                ChatUtils.recordPlayGiftById(item.getId());
                GiftManager.getInstance().playSvgaAnimation(giftSvgaView, null, item.getGift_svga_image_url());
                giftPlaying = true;
            }
        } else if (!giftPlaying) {
            ChatUtils.recordPlayGiftById(item.getId());
            showGiftAnimation(item.getGift_num(), item.getImage_url());
        }
    }

    @Override
    public void clearInputBox() {
        // Same action as the gift button: build the popup through loadGiftList on first use,
        // otherwise show the existing one.
        if (BaseUtils.isNull(roomGiftPopup)) {
            loadGiftList();
        } else {
            roomGiftPopup.show(contentLayout);
        }
    }

    @Override
    public void showUnreadCount(int unreadCount) {
        BaseUtils.hideSoftInput(this);
        // Sends a thank-you text: a value of 2 picks the SVGA thank-you string, and every other
        // value picks the normal one.
        pendingMessage = new SendMessageP();
        pendingMessage.setMessage_type("mail");
        pendingMessage.setContent_type("text/plain");
        if (unreadCount == 2) {  //谢谢礼物
            pendingMessage.setContent(getString(R.string.txt_msg_thank_svga));
        } else {
            pendingMessage.setContent(getString(R.string.txt_msg_thank_normal));
        }
        sendMessage();
    }

    @Override
    public void onGiftCountChanged(int goodsNum) {

    }

    /**
     * Implemented by subclasses to send pendingMessage; each caller here fills that field
     * immediately before calling.
     */
    protected abstract void sendMessage();

    @Override
    public void showEmoji(EmojiP emojiP) {
        if (BaseUtils.isActivityFinished(this)) {
            return;
        }
        // The emoji controller is built once with the first emoji list and reused afterwards, so
        // later lists passed here do not replace its images.
        if (BaseUtils.isNull(emojiController)) {
            emojiController = new EmojiController(this, emojiP.getEmoticon_images(), new EmojiSendListener() {
                @Override
                public void onSendEmoji(EmojiB emojiB) {
                    BaseUtils.hideSoftInput(BaseChatActivity.this);

                    // Picking an emoji sends it as a gif message carrying only the emoji id, then
                    // toggles the panel closed again.
                    pendingMessage = new SendMessageP();
                    pendingMessage.setMessage_type("mail");
                    pendingMessage.setContent_type("image/gif");
                    pendingMessage.setEmoji_id(emojiB.getId());
                    sendMessage();
                    emojiController.toggle(emojiButton);
                }
            });
        }

        // The colors are applied on every call, before the toggle that opens or closes the panel.
        emojiController.setColors(R.color.color_emoji_back, R.color.color_emoji_text);
        emojiController.toggle(emojiButton);
    }

    @Override
    public void scrollToBottom() {
        if (BaseUtils.isActivityFinished(this)) {
            return;
        }
        // Used when the emoji list cannot be loaded or is empty, so the emoji button disappears
        // instead of opening an empty panel.
        hideView(emojiButton);
    }

    @Override
    public void showSendReport(SendMessageP sendMessageP, ReportMessageP reportMessageP) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit collapses the more panel; then non-empty text swaps the add button for the send
        // button, and empty text swaps them back.
        hideView(morePanel);
        addButton.setImageResource(R.drawable.icon_chat_bottom_add);

        if (s.length() > 0) {
            showView(sendButton);
            hideView(addButton);
        } else {
            showView(addButton);
            hideView(sendButton);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action, whatever its id, sends the text, and returning true marks the
        // action as handled.
        sendText();
        return true;
    }

    @Override
    public void storageAccepted() {

    }

    @Override
    public void storageRefuse() {

    }

    @Override
    public void onPause() {
        // The count-up timer is stopped when the screen leaves the foreground; this class restarts
        // it only through a new gift animation, and a tap on the banner still finishes it through
        // onFinish.
        if (!BaseUtils.isNull(giftCountDownTimer)) {
            giftCountDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onRecordStart() {
        // The Date for the log line is built from the previous start time before recordStartTime
        // is overwritten, so the value logged is the one stored by the last recording.
        Date date = new Date(recordStartTime);
        // Start time kept for onRecordFinished, which derives the audio duration from it.
        recordStartTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
        MLog.d("XX", sdf.format(date));
        MLog.d("XX", "开始录音");
    }

    @Override
    public void onRecordFinished(String filePath) {
        MLog.d("dev", "" + filePath);
        long dateTen = System.currentTimeMillis();
        // The elapsed milliseconds are divided as a long before rounding, so the seconds are
        // truncated: 2900 ms gives 2 and 900 ms gives 0.
        MLog.d("dev", "时长:" + Math.round((dateTen - recordStartTime) / 1000));
        Date date1 = new Date(dateTen);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
        MLog.d("dev", sdf1.format(date1));
        MLog.d("dev", "录音结束");

        // Sends the recorded file as an audio message with the truncated duration in seconds
        // computed above.
        pendingMessage = new SendMessageP();
        pendingMessage.setMessage_type("mail");
        pendingMessage.setContent_type("audio/mp3");
        pendingMessage.setAudio_duration(Math.round((dateTen - recordStartTime) / 1000));
        pendingMessage.setFile(filePath);
        sendMessage();
    }

    protected void sendText() {
        // Text is sent only when the input is non-empty; otherwise the user gets a toast and
        // nothing is sent.
        if (!BaseUtils.isEmpty(BaseUtils.getText(inputEdit))) {
            pendingMessage = new SendMessageP();
            pendingMessage.setMessage_type("mail");
            pendingMessage.setContent_type("text/plain");
            pendingMessage.setContent(BaseUtils.getText(inputEdit));
            sendMessage();
        } else {
            showToast(getString(R.string.txt_send_empty_prompt));
        }
    }

    @Override
    public void onSendGift(int giftId, int goodsNum, boolean isBackground) {
        hideView(morePanel);
        addButton.setImageResource(R.drawable.icon_chat_bottom_add);
        BaseUtils.hideSoftInput(this);
        pendingMessage = new SendMessageP();
        pendingMessage.setContent_type("goods/gift");
        pendingMessage.setMessage_type("mail");
        pendingMessage.setGift_id(giftId);
        pendingMessage.setGift_num(goodsNum);
        pendingMessage.setIs_backpack(isBackground ? 1 : 0);
        sendMessage();
    }

    @Override
    public void onFinished() {
        hideView(giftSvgaView);
        giftPlaying = false;
        MLog.e("XX", "SVGA礼物播放完了");
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onStep(int frame, double percentage) {

    }

    // Load-more is switched off on the message list, so the list never asks for it.
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStorageDenied() {

    }

    @Override
    public void onLoadingDone() {

    }

    /**
     * Builds the three normal-gift animators lazily on first use; on later calls it instead
     * cancels any of them that is still running, together with the timer.
     */
    protected void resetGiftAnimations() {
        if (BaseUtils.isActivityFinished(this)) {
            return;
        }
        // A running SVGA animation is stopped and the flag cleared, so a normal gift animation
        // replaces it.
        if (!BaseUtils.isNull(giftSvgaView) && giftSvgaView.isAnimating()) {
            giftSvgaView.stopAnimation();
            giftPlaying = false;
        }
        if (BaseUtils.isNull(giftEnterAnimator) && !BaseUtils.isNull(normalGiftLayout)) {
            giftEnterAnimator = ChatUtils.createScaleInAnimator(normalGiftLayout);
            // When the scale-in ends, the count-up timer starts, so counting only begins once the
            // banner is fully shown.
            giftEnterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (BaseUtils.isActivityFinished(BaseChatActivity.this)) {
                        return;
                    }
                    if (!BaseUtils.isNull(giftCountDownTimer)) {
                        giftCountDownTimer.start();
                    }
                }
            });
        } else if (!BaseUtils.isNull(giftEnterAnimator) && giftEnterAnimator.isRunning()) {
            // Cancelling an Android Animator also fires onAnimationEnd, which starts the old timer
            // through the listener above; cancelling the timer right after stops that restart.
            giftEnterAnimator.cancel();
            if (!BaseUtils.isNull(giftCountDownTimer)) {
                giftCountDownTimer.cancel();
            }
        }

        if (BaseUtils.isNull(giftNumAnimator) && !BaseUtils.isNull(normalGiftNumText)) {
            // The pulse animator has no listener; onTick restarts it on every increment.
            giftNumAnimator = ChatUtils.createPulseAnimator(normalGiftNumText);
        } else if (!BaseUtils.isNull(giftNumAnimator) && giftNumAnimator.isRunning()) {
            giftNumAnimator.cancel();
            if (!BaseUtils.isNull(giftCountDownTimer)) {
                giftCountDownTimer.cancel();
            }
        }

        if (BaseUtils.isNull(giftExitAnimator) && !BaseUtils.isNull(normalGiftLayout)) {
            giftExitAnimator = ChatUtils.createScaleOutAnimator(normalGiftLayout);
            // When the scale-out ends, the banner is hidden and giftPlaying cleared, which ends
            // the normal gift sequence.
            giftExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (BaseUtils.isActivityFinished(BaseChatActivity.this)) {
                        return;
                    }
                    giftPlaying = false;
                    hideView(normalGiftLayout);
                }
            });
        } else if (!BaseUtils.isNull(giftExitAnimator) && giftExitAnimator.isRunning()) {
            // Cancelling here also fires the end listener, which hides the banner and clears the
            // flag; showGiftAnimation shows the banner and sets the flag again after this method
            // returns.
            giftExitAnimator.cancel();
            if (!BaseUtils.isNull(giftCountDownTimer)) {
                giftCountDownTimer.cancel();
            }
        }
    }

    /**
     * Without an image URL nothing plays and giftPlaying stays as it was. Otherwise it resets the
     * animators, shows the banner with the gift image, and starts the scale-in, whose end starts
     * the count-up timer.
     */
    protected void showGiftAnimation(final int giftNum, String giftImageUrl) {
        if (BaseUtils.isEmpty(giftImageUrl)) {
            return;
        }
        resetGiftAnimations();
        giftPlaying = true;
        showView(normalGiftLayout);
        imagePresenter.displayImage(giftImageUrl, normalGiftIcon);
        giftComboCount = 1;
        // The "X n" counter is shown only for more than one gift; a single gift shows just the
        // image.
        if (giftNum > 1) {
            normalGiftNumText.setText("X 1");
            showView(normalGiftNumText);
        } else {
            hideView(normalGiftNumText);
        }
        // Runs 300 ms per gift with a tick every 300 ms. For 3 gifts the ticks raise the counter
        // from X 1 to X 2 to X 3, and the next tick, or the timer running out, calls onFinish. For
        // 1 gift the first tick already sees 1 >= 1 and finishes.
        giftCountDownTimer = new CountDownTimer(300 * giftNum, 300) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (BaseUtils.isActivityFinished(BaseChatActivity.this)) {
                    return;
                } else {
                    if (giftComboCount >= giftNum) {
                        onFinish();
                    } else {
                        giftComboCount++;
                        normalGiftNumText.setText("X " + giftComboCount);
                        // The pulse animator always exists at this point, because
                        // resetGiftAnimations created it before the timer was built.
                        giftNumAnimator.start();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (BaseUtils.isActivityFinished(BaseChatActivity.this)) {
                    return;
                }
                // Cancelling first stops any further ticks when onFinish is called by hand from a
                // tick or a banner tap; the scale-out then runs once.
                this.cancel();
                giftExitAnimator.start();
            }
        };
        // Starts only the scale-in; the timer is started by the enter animator's end listener set
        // in resetGiftAnimations.
        giftEnterAnimator.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupVoiceButton() {
        recordText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new file name from the current time is built on every touch event, but only
                // the press uses it, so each recording goes to its own .mp3 in the save directory.
                String filePath = FileUtil.getSaveDir() + File.separator + System.currentTimeMillis() + ".mp3";
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordText.setText(R.string.txt_recording);
                        // Pressing starts recording, and both lifting the finger and a cancelled
                        // gesture stop it, so the recorder is not left running when the touch is
                        // taken away.
                        audioRecorder.startRecord(filePath);
                        recordText.clearFocus();
                        break;
                    case MotionEvent.ACTION_UP:
                        MLog.d("XX", "ACTION_UP:录音结束");
                        recordText.setText(R.string.txt_press_speak);
                        audioRecorder.stopRecord();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        MLog.d("XX", "ACTION_CANCEL:录音结束");
                        recordText.setText(R.string.txt_press_speak);
                        audioRecorder.stopRecord();
                        break;
                }
                // Consuming every event keeps this view as the touch target, which is needed for
                // the up and cancel events to arrive here.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        // Resets the chat helper's notifier each time the screen comes back to the front.
        HXHelper.getInstance().getNotifier().reset();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The list may not exist yet if a request finishes before the views are bound, hence the
        // null check.
        if (!BaseUtils.isNull(messageList)) {
            messageList.e();
            messageList.b();
        }
    }

    /**
     * 切换至语音模式
     */
    protected void switchToVoiceMode() {
        // Voice mode hides the text input and send button and shows the hold-to-talk label; text
        // mode below reverses this but leaves the send button to onTextChanged.
        hideView(inputEdit);
        hideView(sendButton);
        hideView(microButton);
        showView(keyboardButton);
        showView(recordText);
    }

    /**
     * 切换至文字模式
     */
    protected void switchToTextMode() {
        showView(inputEdit);
        showView(microButton);
        hideView(keyboardButton);
        hideView(recordText);
    }

    /**
     * 选择照片
     */
    protected void selectPicture() {
        BaseUtils.hideSoftInput(this);
        selectAlbum(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                // A null path, for example when the user backs out of the album, sends nothing;
                // any other path is sent as an image message.
                String path = (String) object;
                if (!BaseUtils.isNull(path)) {
                    pendingMessage = new SendMessageP();
                    pendingMessage.setMessage_type("mail");
                    pendingMessage.setContent_type("image/image");
                    pendingMessage.setFile(path);
                    sendMessage();
                }
            }
        }, null);
    }

    /**
     * 拍照
     */
    protected void takePicture2() {
        // Same as the album path: only a returned file path leads to an image message.
        camera(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                String path = (String) object;
                if (!BaseUtils.isNull(path)) {
                    pendingMessage = new SendMessageP();
                    pendingMessage.setMessage_type("mail");
                    pendingMessage.setContent_type("image/image");
                    pendingMessage.setFile(path);
                    sendMessage();
                }
            }
        }, null);
    }

    /**
     * The first open fetches the "chat" emoji list and goes through showEmoji, which builds and
     * opens the panel; a failed or empty result hides the emoji button through scrollToBottom, and
     * a null response changes nothing.
     */
    protected void openEmojiPanel(){
        if (BaseUtils.isNull(emojiController)) {
            LiveController.getInstance2().getEmojiList("chat", new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    EmojiP emojiP = (EmojiP) object;
                    if (!BaseUtils.isNull(emojiP)) {
                        if (emojiP.isErrorNone() && !BaseUtils.isNull(emojiP.getEmoticon_images())) {
                            showEmoji(emojiP);
                        } else {
                            scrollToBottom();
                        }
                    }
                }
            });
        } else {
            emojiController.toggle(emojiButton);
        }
    }

    /**
     * 显示添加好友界面
     */
    protected void showFriendAdded() {
        showView(addFriendLayout);
        addFriendContentText.setText(R.string.add_friend_see_you);
        addFriendButton.setText(R.string.add_friend);
        addFriendButton.setBackgroundResource(R.drawable.shape_white15_bg);
        addFriendButton.setTextColor(Color.parseColor("#FF5938"));
        showView(addFriendRedText);
    }

    /**
     * 显示已等待好友验证界面
     */
    protected void showFriendWaiting() {
        // Banner state after this user has applied and is waiting for the other side to agree.
        showView(addFriendLayout);
        addFriendContentText.setText(R.string.applied_to_add_friend);
        addFriendButton.setText(R.string.waiting_other_agree);
        addFriendButton.setBackgroundResource(R.drawable.shape_addfriend_wait_bg);
        addFriendButton.setTextColor(Color.parseColor("#FFFFFF"));
        hideView(addFriendRedText);
    }

    /**
     * 好友请求
     */
    protected void showFriendRequest() {
        // Banner state when the other side has applied and this user can agree.
        showView(addFriendLayout);
        addFriendContentText.setText(R.string.other_applied_add_friend);
        addFriendButton.setText(R.string.agree);
        addFriendButton.setBackgroundResource(R.drawable.shape_white15_bg);
        addFriendButton.setTextColor(Color.parseColor("#FF5938"));
        hideView(addFriendRedText);
    }

    /**
     * Returns true only when v is an EditText whose id differs from the send button's and the
     * touch lies outside its on-screen rectangle. The bounds are strict, so a touch exactly on an
     * edge counts as outside, and any other view gives false.
     */
    protected boolean isTouchOutsideInput(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText) && (v.getId() != sendButton.getId())) {
            int[] array = {0, 0};
            v.getLocationInWindow(array);
            // The view's window position gives the left and top corner; width and height give the
            // right and bottom edges of the box.
            int left = array[0], top = array[1];
            int bottom = top + v.getHeight(), right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击位置为输入框
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要运行时权限
     */
    public boolean needsRuntimePermission() {
        // True from SDK 23 on, the same threshold as the SDK_INT > 22 checks in this class.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 检查运行时的权限
     */
    public boolean checkPermission(String permission) {
        // Below SDK 23 every permission is treated as granted without asking the system.
        if (!needsRuntimePermission()) {
            return true;
        }
        return hasPermission(this, permission);
    }

    public boolean hasPermission(Activity activity, String permission) {
        // The check is made against this activity whichever activity is passed in.
        int res = ContextCompat.checkSelfPermission(this, permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int permissionCode, String[] strings, int[] result) {
        // Only the first result decides, which is the camera in the request made during listener
        // setup. A denial opens a dialog; a grant starts the list, even if the audio result is a
        // denial.
        if (permissionCode == permissionRequestCode && result.length > 0 && result[0] != PackageManager.PERMISSION_GRANTED) {
            showMessageDialog("录音权限未开启", "请前往应用权限设置打开权限", "确定", "取消", this, new ICustomDialogClick() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Button 0 opens the settings screen, the app's own details page from SDK 23
                    // on or the general settings below that; any other choice closes the chat.
                    if (which == 0) {
                        if (Build.VERSION.SDK_INT > 22) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, permissionRequestCode);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, permissionRequestCode);
                        }
                    } else {
                        BaseChatActivity.this.finish();
                    }
                }
            });
        } else if (permissionCode == permissionRequestCode && result.length > 0) {
            messageList.c();
        }
        // The base class always gets the result as well, whatever branch ran above.
        super.onRequestPermissionsResult(permissionCode, strings, result);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Scrolls using the adapter count: with 10 items it targets position 11 in a group chat and 10
     * otherwise.
     */
    protected void scrollToBottom2() {
        if (isGroupChat) {
            messageList.scrollToPosition(chatAdapter.getItemCount() + 1);
        } else {
            messageList.scrollToPosition(chatAdapter.getItemCount());
        }
    }

    /**
     * Same idea using the size of a given list: with 10 messages it targets position 12 in a group
     * chat and 11 otherwise.
     */
    protected void scrollToListEnd(List<ChatListDetailsP.ChatListDetailsB> msgList) {
        if (isGroupChat) {
            messageList.scrollToPosition(msgList.size() + 2);
        } else {
            messageList.scrollToPosition(msgList.size() + 1);
        }
    }
}
