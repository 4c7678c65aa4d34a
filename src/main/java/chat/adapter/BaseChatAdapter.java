/*
 * Shows a chat conversation in a RecyclerView. The messages are kept in memory, and every row is
 * bound to one shared item layout that shows a left, right or notice part. bindMessage sends
 * "notice" and "group_notice" messages to the notice binder. Other messages go to the other-side
 * or self binder, chosen by comparing the sender id with the user cached at construction, and then
 * bindBubble picks the sub-view for the content type. Voice rows play through one shared
 * MyPlayMusicHelper, which reports back through the MusicListener callbacks here to start and stop
 * the voice icon animation. Timestamps are decided by comparing each row with the row before it,
 * so list order changes what is shown.
 */
package chat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.ChatUtils;
import chat.holder.ViewHolder;
import chat.iview.IChatView;
import chat.player.MusicListener;
import chat.player.MyPlayMusicHelper;

import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.glide.CornerTransform;
import com.app.model.RuntimeData;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.views.RichText;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.util.DateUtils;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class BaseChatAdapter extends RecyclerView.Adapter implements MusicListener {
    protected Activity activity;
    /**
     * Backing list for getItemCount and every binder; positions handed out by the RecyclerView
     * index straight into it.
     */
    protected List<ChatListDetailsP.ChatListDetailsB> messages;
    protected ImagePresenter imagePresenter;
    protected MyPlayMusicHelper musicHelper;
    /**
     * Holds the animation most recently started by startVoiceAnimation, so that a later stop
     * callback can halt it.
     */
    protected AnimationDrawable voiceAnimation;
    /**
     * Read once in the constructor; bindMessage compares its id with each sender id to decide
     * which side a message is drawn on.
     */
    protected UserSimpleP currentUser;
    protected IChatView chatView;
    /**
     * When true, bindSenderName shows names and sex icons, and the value is passed to the holder's
     * notice prompt.
     */
    protected boolean group;

    /**
     * Releases the player only while it is playing; when nothing is playing the helper is left
     * untouched.
     */
    public void stopVoice() {
        if (!BaseUtils.isNull(musicHelper)) {
            if (musicHelper.getMediaPlayer().isPlaying()) {
                musicHelper.release();
            }
        }

    }

    public BaseChatAdapter(Activity activity, IChatView chatView, boolean group) {
        this.activity = activity;
        messages = new ArrayList<>();
        imagePresenter = new ImagePresenter(0);
        // The adapter registers itself as the helper's listener, so playback events arrive at the
        // onDownload and onPlay callbacks below.
        musicHelper = new MyPlayMusicHelper(activity, this);
        this.chatView = chatView;
        this.group = group;
        currentUser = UserControllerImpl.getInstance().getCachedUser();

    }

    /**
     * Empties the list without calling notifyDataSetChanged, unlike clearMessages, so the caller
     * must refresh the view; a null list is replaced first.
     */
    public void resetMessages() {
        if (BaseUtils.isNull(messages)) {
            messages = new ArrayList<>();
        }
        messages.clear();
    }

    /**
     * Sorts the whole list, old and new entries together, by created_at ascending, so a batch can
     * be merged in any order.
     */
    public void addMessages(List<ChatListDetailsP.ChatListDetailsB> messages) {
        this.messages.addAll(messages);
        sortByCreatedAt(this.messages);
        notifyDataSetChanged();
    }

    /**
     * Appends at the end without sorting, so the message is assumed to be newer than those already
     * present.
     */
    public void addMessage(ChatListDetailsP.ChatListDetailsB message) {
        this.messages.add(message);
        notifyDataSetChanged();
    }

    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    /**
     * Orders by created_at ascending: for values 100 and 160 the comparator returns -60, so the
     * message at 100 comes first.
     */
    private void sortByCreatedAt(List<ChatListDetailsP.ChatListDetailsB> messages) {
        Collections.sort(messages, new Comparator<ChatListDetailsP.ChatListDetailsB>() {
            public int compare(ChatListDetailsP.ChatListDetailsB info1, ChatListDetailsP.ChatListDetailsB info2) {
                return compareByCreatedAt(info1, info2);
            }

            public int compareByCreatedAt(ChatListDetailsP.ChatListDetailsB info1, ChatListDetailsP.ChatListDetailsB info2) {
                return (int) (info1.getCreated_at() - info2.getCreated_at());
            }
        });


    }


    /**
     * The returned type is the switch key in the side binders and in bindBubble, so it must be
     * non-null for any non-notice message.
     */
    protected String getContentType(int position) {
        return messages.get(position).getContent_type();
    }

    public ChatListDetailsP.ChatListDetailsB getMessage(int position) {
        return messages.get(position);
    }


    /**
     * Needs at least one message; on an empty list index -1 makes the ArrayList throw
     * IndexOutOfBoundsException.
     */
    public ChatListDetailsP.ChatListDetailsB getLastMessage() {
        return messages.get(messages.size() - 1);

    }

    /**
     * Uses Glide's GIF mode with source-data disk caching, and shows the loading drawable both
     * while waiting and on failure.
     */
    protected void loadGif(String url, GifImageView gifImageView) {
        Glide.with(activity)
                .load(url)
                .asGif()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .into(gifImageView);

    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same item_base_chat layout; the binders later show only the
        // part that fits the message.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder always creates a chat ViewHolder.
        bindMessage((ViewHolder) holder, position);

    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_base_chat, parent, false));
    }

    public void bindMessage(final ViewHolder holder, final int position) {
        final ChatListDetailsP.ChatListDetailsB message = getMessage(position);
        // A null entry leaves the recycled row exactly as it was last bound.
        if (BaseUtils.isNull(message)) {
            return;
        }
        String type = getContentType(position);
        String messageType = getMessage(position).getMessage_type();
        boolean isLeft = true;
        // Notice messages skip the side logic entirely, including sender lookup and bubble choice.
        boolean isSys = BaseUtils.isEqual(messageType, "notice") ||
                BaseUtils.isEqual(messageType, "group_notice");
        if (!isSys) {
            // Any sender id other than the cached user's own id counts as another user and is
            // drawn on the left.
            if (getMessage(position).getSender_id() == currentUser.getId()) {
                isLeft = false;
            }
            if (isLeft) {
                bindOtherMessage(holder, position, message, type);

            } else {
                bindSelfMessage(holder, position, message, type);

            }
            // Runs after the side binder has filled its views, and decides which content block of
            // that side is made visible.
            bindBubble(isLeft, holder, type);
        } else {
            switch (messageType) {
                case "notice":
                case "group_notice":
                    bindNotice(holder, position, message);
                    break;
            }
        }
    }

    /**
     * Hides the timestamp and shows the content, or an empty string for null, as a prompt; any
     * exception is logged and the row stays as it is.
     */
    private void bindNotice(ViewHolder holder, int position, final ChatListDetailsP.ChatListDetailsB message) {
        try {
            holder.getLastTimeText().setVisibility(View.GONE);
            holder.showPrompt(BaseUtils.nullToEmpty(message.getContent()), group);

        } catch (Exception e) {
            MLog.log("zsh", "通知消息，设置错误");
        }
    }


    /**
     * Binds a left-side row: the avatar with a profile link, the name in group chats, the
     * timestamp, and then the views for the content type.
     */
    protected void bindOtherMessage(final ViewHolder holder, int position, final ChatListDetailsP.ChatListDetailsB message, String type) {
        holder.setSide(true);
        loadAvatar(holder.getAvatar(), message);
        bindSenderName(message, holder.getNameRichText());
        bindTimestamp(holder.getLastTimeText(), position, message);
        switch (type) {
            case "audio/mp3":
                // Duration is shown followed by a double-quote mark, for example 12 becomes 12".
                holder.getLengthText().setText(message.getAudio_duration() + "\"");
                holder.getVoiceLayout().setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    public void onClick(View view) {
                        // The false flag is the side marker handed to the helper; the self binder
                        // passes true.
                        musicHelper.playAudio(false, holder.getVoiceIcon(), message);
                    }
                });
                break;
            case "image/image":
                loadThumbnail(holder.getImgChatImage(), message);
                break;
            case "image/gif":
                // The loading drawable is set first so that a recycled GIF view never shows an
                // older image while the new one loads or when no URL exists.
                holder.getGifView().setImageResource(R.drawable.loading);
                if (!BaseUtils.isEmpty(message.getDynamic_image_url())) {
                    loadGif(message.getDynamic_image_url(), holder.getGifView());
                }
                break;

            case "goods/gift":
                // Left-side gifts show the receiver controls instead of the re-give control.
                holder.getRegiveLayout().setVisibility(View.GONE);
                holder.getReceiverLayout().setVisibility(View.VISIBLE);
                holder.getBackGiveText().setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    public void onClick(View view) {
                        //重新赠送
                        chatView.clearInputBox();

                    }
                });
                // The thank action passes the gift's render type to chatView.showUnreadCount.
                holder.getThankText().setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    public void onClick(View view) {
                        //感谢礼物
                        chatView.showUnreadCount(message.getGift_render_type());


                    }
                });
                // The large gift image and the play control are shown only when image_url is set;
                // otherwise both blocks are hidden.
                if (!BaseUtils.isEmpty(message.getImage_url())) {
                    imagePresenter.displayImage(message.getImage_url(), holder.getPlayBackIcon());//大图
                    holder.getGiftBackLayout().setVisibility(View.VISIBLE);
                    // A play control is offered only if ChatUtils does not yet record the gift as
                    // played; tapping it hands the message to chatView.showChatListDetailsItem and
                    // hides the control.
                    if (!ChatUtils.isPlayGiftRecorded(message)) {
                        if (BaseUtils.isEmpty(message.getGift_svga_image_url()) && BaseUtils.isEmpty(message.getImage_url())) {//如果大动图和大图均为空，则无法标记为已经播放
                            holder.getPlayLayout().setVisibility(View.GONE);
                        } else {//播放动画
                            holder.getPlayLayout().setVisibility(View.VISIBLE);
                            holder.getPlayLayout().setOnClickListener(new View.OnClickListener() {
                                @SingleClick
                                public void onClick(View view) {
                                    chatView.showChatListDetailsItem(message);
                                    holder.getPlayLayout().setVisibility(View.GONE);

                                }
                            });
                        }

                    } else {
                        holder.getPlayLayout().setVisibility(View.GONE);
                    }
                } else {
                    holder.getGiftBackLayout().setVisibility(View.GONE);
                    holder.getPlayLayout().setVisibility(View.GONE);

                }
                // Counts above zero are shown as given, for example 3 becomes "X3"; zero or
                // negative shows "X1".
                if (message.getGift_num() > 0) {
                    holder.getGiftNumText().setText("X" + message.getGift_num());
                } else {
                    holder.getGiftNumText().setText("X1");
                }


                break;
            case "card/user":
                bindCard(message, holder.getIntroHead(), holder.getIntroNameText(), holder.getIntroAgePlaceText(), holder.getIntroReasonText(), holder.getIntroContentText(), holder.itemView);
                break;
            default:
                // Any other content type is treated as text, using the left video-chat icon when
                // bindContent applies one.
                bindContent(message, R.drawable.img_video_chat_left, holder.getLastMsgText(), R.string.txt_chat_extra);
                break;
        }
    }

    /**
     * Mirror of bindOtherMessage for the user's own messages, using the "Two" views. The avatar
     * has no click listener, and a gift offers a re-give action instead of receiver controls.
     */
    private void bindSelfMessage(final ViewHolder holder, int position, final ChatListDetailsP.ChatListDetailsB message, String type) {
        holder.setSide(false);
        if (!TextUtils.isEmpty(message.getSender_avatar_small_url())) {
            imagePresenter.displayImage(message.getSender_avatar_small_url(), holder.getAvatarTwo(), R.drawable.avatar_default_round);
        }
        bindSenderName(message, holder.getNameRichTextTwo());
        bindTimestamp(holder.getLastTimeText(), position, message);
        // Unlike the left side, a gift here has no play control, and the large image is shown
        // whenever image_url is set.
        switch (type) {
            case "audio/mp3":
                holder.getLengthTextTwo().setText(message.getAudio_duration() + "\"");
                holder.getVoiceLayoutTwo().setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    public void onClick(View view) {
                        musicHelper.playAudio(true, holder.getVoiceIconTwo(), message);

                    }
                });
                break;
            case "image/image":
                loadThumbnail(holder.getImgChatImageTwo(), message);
                break;
            case "image/gif":
                holder.getGifViewTwo().setImageResource(R.drawable.loading);
                if (!BaseUtils.isEmpty(message.getDynamic_image_url())) {
                    loadGif(message.getDynamic_image_url(), holder.getGifViewTwo());
                }
                break;
            case "goods/gift":
                holder.getRegiveLayoutTwo().setVisibility(View.VISIBLE);
                holder.getRegiveLayoutTwo().setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    public void onClick(View view) {
                        chatView.clearInputBox();
                    }
                });
                holder.getReceiverLayoutTwo().setVisibility(View.GONE);

                if (!BaseUtils.isEmpty(message.getImage_url())) {
                    imagePresenter.displayImage(message.getImage_url(), holder.getPlayBackIconTwo());//大图
                    holder.getGiftBackLayoutTwo().setVisibility(View.VISIBLE);
                } else {
                    holder.getGiftBackLayoutTwo().setVisibility(View.GONE);
                }
                if (message.getGift_num() > 0) {
                    holder.getGiftNumTextTwo().setText("X" + message.getGift_num());
                } else {
                    holder.getGiftNumTextTwo().setText("X1");
                }
                break;
            case "card/user":
                bindCard(message, holder.getIntroHeadTwo(), holder.getIntroNameTextTwo(), holder.getIntroAgePlaceTextTwo(), holder.getIntroReasonTextTwo(), holder.getIntroContentTextTwo(), holder.itemView);

                break;
            default:
                bindContent(message, R.drawable.img_video_chat_right, holder.getLastMsgTextTwo(), R.string.txt_chat_extra);
                break;
        }
    }

    /**
     * Chooses the visible content block from the type and side, and falls back to the text block
     * for every type not listed.
     */
    private void bindBubble(boolean isLeft, ViewHolder holder, String type) {
        switch (type) {
            case "audio/mp3":
                if (isLeft) {
                    holder.showVoiceLeft();
                } else {
                    holder.showVoiceRight();

                }
                break;
            case "image/image":
                if (isLeft) {
                    holder.showImageLeft();
                } else {
                    holder.showImageRight();

                }
                break;
            case "image/gif":
                if (isLeft) {
                    holder.showGifLeft();
                } else {
                    holder.showGifRight();

                }
                break;
            case "goods/gift":
                if (isLeft) {
                    holder.showGiftLeft();
                } else {
                    holder.showGiftRight();

                }
                break;
            case "card/user":
                if (isLeft) {
                    holder.showIntroLeft();
                } else {
                    holder.showIntroRight();

                }

                break;
            default:
                if (isLeft) {
                    holder.showTextLeft();
                } else {
                    holder.showTextRight();

                }
                break;
        }
    }

    /**
     * With an avatar URL, the image loads and a tap opens the sender's details with mode 1.
     * Without one, the default image is set and the listener is removed, so a recycled view cannot
     * open a previous sender.
     */
    private void loadAvatar(ImageView avatar, final ChatListDetailsP.ChatListDetailsB message) {
        if (!TextUtils.isEmpty(message.getSender_avatar_small_url())) {
            imagePresenter.displayImage(message.getSender_avatar_small_url(), avatar, R.drawable.avatar_default_round);

            avatar.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                public void onClick(View v) {
                    //头像
                    BaseControllerFactory.getFunctionRouter().gotoOtherDetails(message.getSender_id(), 1);
                }
            });
        } else {
            avatar.setImageResource(R.drawable.avatar_default_round);
            avatar.setOnClickListener(null);
        }
    }

    /**
     * Always shows the time on the first row. On later rows it is hidden when
     * DateUtils.isCloseEnough says this row is close to the previous one. created_at is in seconds
     * and multiplied by 1000L into milliseconds, so 1,000 becomes 1,000,000 ms; the long literal
     * makes the product long.
     */
    private void bindTimestamp(TextView v, int position, ChatListDetailsP.ChatListDetailsB message) {
        if (position == 0) {
            v.setText(DateUtils.getTimestampString(new Date(message.getCreated_at() * 1000L)));
            v.setVisibility(View.VISIBLE);
        } else {
            if (DateUtils.isCloseEnough(getMessage(position - 1).getCreated_at() * 1000L, message.getCreated_at() * 1000L)) {
                v.setVisibility(View.GONE);
            } else {
                v.setText(DateUtils.getTimestampString(new Date(message.getCreated_at() * 1000L)));
                v.setVisibility(View.VISIBLE);
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private void bindSenderName(ChatListDetailsP.ChatListDetailsB message, RichText textView) {
        if (!group) {
            return;
        }

        textView.setText(BaseUtils.nullToEmpty(message.getSender_nickname()) + " ");
        if (message.getSender_sex() == 1) {
            textView.setDrawable(R.drawable.icon_user_man);
        } else {
            textView.setDrawable(R.drawable.icon_user_woman);
        }
        textView.setVisibility(View.VISIBLE);
    }

    private void bindContent(ChatListDetailsP.ChatListDetailsB message, int roleType, TextView v, int resId) {
        // A left compound drawable with 5dp padding is added when status is positive or the
        // message is a video call; otherwise the drawable is cleared and padding reset to 0 so
        // recycled rows lose it.
        if (message.getStatus() > 0
                || BaseUtils.isEqual(message.getMessage_type(), "video_call")
        ) {
            v.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(roleType), null, null, null);
            v.setCompoundDrawablePadding(BaseUtils.dp2px(activity, 5.0F));
        } else {
            v.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            v.setCompoundDrawablePadding(BaseUtils.dp2px(activity, 0.0F));
        }
        if (!BaseUtils.isNull(v)) {
            // Empty content falls back to the text resource passed in as resId.
            v.setText(BaseUtils.isEmpty(message.getContent()) ? activity.getText(resId) : message.getContent());

        }
    }

    /**
     * Fills a user card from card_info and leaves the row unchanged when it is null. A tap on the
     * whole item opens the card user's details with the sender id and mode 0.
     */
    private void bindCard(final ChatListDetailsP.ChatListDetailsB message, ImageView avatar, TextView name, TextView location, TextView reasons, TextView desc, View itemView) {
        final ChatListDetailsP.CardInfo cardInfo = message.getCard_info();
        if (BaseUtils.isNull(cardInfo)) {
            return;
        }
        if (!BaseUtils.isEmpty(cardInfo.getAvatar_url())) {
            // The corner radius is 10dp converted to pixels for the current screen.
            CornerTransform transformation = new CornerTransform(activity, BaseUtils.dp2px(activity, 10.0F));//定义圆角
            transformation.setCornerFlags(false, false, false, false);
            Glide.with(activity)
                    .load(RuntimeData.getInstance().getURL(cardInfo.getAvatar_url()))
                    .asBitmap()
                    .transform(transformation)
                    .into(avatar);

        } else {
            // Clearing Glide's pending load before removing the drawable stops an earlier request
            // from filling a recycled view later.
            Glide.clear(avatar);
            avatar.setImageDrawable(null);
        }
        name.setText(cardInfo.getNickname());
        location.setText(cardInfo.getAgeAndAddress());
        // Reset first because the loop below builds the reasons by reading back and appending to
        // this view's current text.
        reasons.setText("");
        //推荐理由

        List<String> recommend_reasons = cardInfo.getRecommend_reason();
        if (!BaseUtils.isEmpty(recommend_reasons)) {
            // Each non-empty reason is numbered by its list index plus one, and reasons longer
            // than 7 characters are cut to 7 characters followed by "...". For ["abcdefghij", "",
            // "xy"] the result is "1.abcdefg..." and "3.xy" on separate lines; the empty entry is
            // skipped but keeps its number.
            for (int i = 0; i < recommend_reasons.size(); i++) {
                String reasonCur = recommend_reasons.get(i);
                if (!BaseUtils.isEmpty(reasonCur)) {
                    if (reasonCur.length() > 7) {
                        // i + 1 is evaluated as an integer before any string is joined, so index 0
                        // gives "1.", not "01.".
                        reasonCur = i + 1 + "." + reasonCur.substring(0, 7) + "...";
                    } else {
                        reasonCur = i + 1 + "." + reasonCur;
                    }
                    String reasonPre = BaseUtils.getText(reasons);//上一次的内容
                    if (!BaseUtils.isEmpty(reasonPre)) {//不为空，则换行拼凑
                        reasonPre = reasonPre + "\n" + reasonCur;
                        reasons.setText(reasonPre);
                    } else {
                        reasons.setText(reasonCur);
                    }
                }
            }
        }

        desc.setText(cardInfo.getSpouse_address_name());
        itemView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            public void onClick(View v) {
                //点击名片
                BaseControllerFactory.getFunctionRouter().gotoOtherDetails(cardInfo.getId(), message.getSender_id(), 0);

            }
        });
    }

    @Override
    public void onDownloadStart() {
        // The download and preparation callbacks only write log lines; they change no view.
        MLog.log("XX", "音频播放准备");
    }

    @Override
    public void onError() {
        MLog.log("XX", "音频播放准备失败");

    }

    @Override
    public void onDownloadProgress() {
        MLog.log("XX", "音频播放准备完成");

    }

    @Override
    public void onPlayStart(boolean isLeft, ImageView voiceIconView) {
        MLog.log("XX", "音频播放开始");

        // Playback start switches the given icon to its animated drawable and starts it.
        startVoiceAnimation(isLeft, voiceIconView);
    }

    @Override
    public void onPlayError(boolean isLeft, ImageView voiceIconView) {
        MLog.log("XX", "音频播放失败");

        // Errors and normal completion both stop the animation and restore the static icon.
        stopVoiceAnimation(isLeft, voiceIconView);

    }

    @Override
    public void onPlayStop(boolean isLeft, ImageView voiceIconView, ChatListDetailsP.ChatListDetailsB messageB) {
        MLog.log("zsh", "音频播放完成");

        stopVoiceAnimation(isLeft, voiceIconView);

    }


    /**
     * 开始声音动画
     */
    private void startVoiceAnimation(boolean isLeft, ImageView voiceIconView) {
        // False selects the "from" animation and true the "to" animation. The cast below requires
        // these drawables to be AnimationDrawables, or a ClassCastException is thrown.
        if (!isLeft) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    /**
     * 停止声音动画
     */
    private void stopVoiceAnimation(boolean isLeft, ImageView voiceIconView) {
        // Stops whichever animation was stored last, then sets the static icon for the given side,
        // replacing the animated drawable on that view.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (!isLeft) {
            voiceIconView.setImageResource(R.drawable.ease_chatfrom_voice_playing);
        } else {
            voiceIconView.setImageResource(R.drawable.ease_chatto_voice_playing);
        }

    }

    /**
     * Shows image_small_url as the thumbnail and opens the full image_url when tapped. URLs
     * starting with "http" load with the default placeholder; other values load without one. With
     * no thumbnail URL, the default image is shown and the click listener removed.
     */
    private void loadThumbnail(CircleImageView thumbview, final ChatListDetailsP.ChatListDetailsB message) {
        if (!BaseUtils.isEmpty(message.getImage_small_url())) {
            //先加载缩略图，然后点击之后才加载原图
            if (message.getImage_small_url().startsWith("http")) {
                imagePresenter.displayImage(message.getImage_small_url(), thumbview, R.drawable.img_default);

            } else {
                imagePresenter.displayImage(message.getImage_small_url(), thumbview);

            }
            thumbview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUtils.viewImage(activity, message.getImage_url());
                }
            });
        } else {
            thumbview.setImageResource(R.drawable.img_default);
            thumbview.setOnClickListener(null);
        }
    }
}
