/*
 * Binds system-notification chat messages into a paginated ListView. Each row uses one of four
 * layouts, chosen from the item's content type: plain or HTML text, news cards, video cards and
 * voice clips. Pages arrive through updateChats, which resets the list on the first page, merges
 * later pages and keeps all rows sorted by creation time. The paging hooks pass refresh and
 * next-page requests back to the presenter. Voice rows share one MyPlayMusicHelper, and the
 * adapter, as its MusicListener, starts and stops the speaker animation on the ImageView passed
 * back with each playback callback.
 */
package chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chat.player.MusicListener;
import chat.player.MyPlayMusicHelper;
import chat.presenter.SysnotifyPresenter;

import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.glide.CornerTransform;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ChatListDetailsP.ChatListDetailsB;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.widget.PaginationAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.hyphenate.util.DateUtils;

import demo.tuboshu.com.chatlib.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 通知聊天适配器
 */
public class SysnotifyAdapter extends PaginationAdapter<ChatListDetailsB> implements MusicListener {

    private Context context;
    private SysnotifyPresenter presenter;
    /**
     * Kept as a field so updateChats can switch transcript mode and restore the scroll position
     * after a page is merged.
     */
    private final ListView listView2;
    private LayoutInflater inflater;
    private ImagePresenter imagePresenter;
    /**
     * A single player shared by every row; both voice and video clicks stop it first when it is
     * playing.
     */
    private MyPlayMusicHelper musicHelper;
    /**
     * Holds only the most recently started speaker animation, so stopVoiceAnimation stops that one
     * whatever ImageView it is given.
     */
    private AnimationDrawable animationDrawable;
    // 查找url链接
    private FindUrlTouchListener urlTouchListener= new FindUrlTouchListener();

    /**
     * The player is created with this adapter as its listener, so playback events come back to
     * onPlayStart, onPlayError and onPlayStop.
     */
    public SysnotifyAdapter(Context context, SysnotifyPresenter presenter, ListView listView) {
        super(listView);
        this.context = context;
        this.presenter = presenter;
        this.listView2 = listView;
        imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        musicHelper = new MyPlayMusicHelper(context, this);//音乐帮助对象
        inflater = LayoutInflater.from(context);
    }

    /**
     * 停止音频播放
     */
    public void stopMusic() {
        // Guarded so a call when nothing is playing, or when no player exists, does nothing.
        if (!BaseUtils.isNull(musicHelper) && musicHelper.getMediaPlayer().isPlaying()) {
            musicHelper.stop();
        }
    }

    @Override
    public int getItemViewType(int position) {
        ChatListDetailsB chatListDetailsB = getItemAt(position);
        // An empty content type counts as plain text. Any type not listed below, "text/html"
        // included, also falls back to 0, so HTML messages share the normal text row, and
        // bindNormalView renders them.
        switch (TextUtils.isEmpty(chatListDetailsB.getContent_type())?"text/plain":chatListDetailsB.getContent_type()) {
            case "text/plain":
                return 0;
            case "text/news":
                return 1;
            case "video/mp4":
                return 2;
            case "audio/mp3":
                return 3;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four values getItemViewType returns (0 to 3). ListView then keeps one
        // recycle pool per layout, and each bind method only receives a convertView of its own
        // kind.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType only returns 0 to 3, so exactly one branch always runs.
        if (getItemViewType(position) == 0) {
            convertView = bindNormalView(position, convertView, parent);
        } else if (getItemViewType(position) == 1) {
            convertView = bindNewsView(position, convertView, parent);
        } else if (getItemViewType(position) == 2) {
            convertView = bindVideoView(position, convertView, parent);
        } else if (getItemViewType(position) == 3) {
            convertView = bindVoiceView(position, convertView, parent);
        }
        return convertView;
    }

    /**
     * 按创建时间排序
     */
    private void sortByCreatedAt(List<ChatListDetailsB> chatListDetailsB) {
        // Sorts ascending by created_at. For example, items at 250 and 100 give 250 - 100 = 150 >
        // 0, so the item at 100 comes first and the oldest message sits at the top.
        Collections.sort(chatListDetailsB, new Comparator<ChatListDetailsB>() {
            public int compare(ChatListDetailsB arg0, ChatListDetailsB arg1) {
                return arg0.getCreated_at() - arg1.getCreated_at();
            }
        });
    }

    @Override
    protected void onPageStart() {
        // Page-start hook from the base adapter, forwarded to the presenter's refresh.
        presenter.refresh();
    }

    @Override
    protected void onPageEnd() {
        // Page-end hook, forwarded to the presenter to fetch the next page.
        presenter.loadNextPage();
    }


    //将聊天消息填入listview
    public void updateChats(ChatListDetailsP chatListDetailsP) {
        if (chatListDetailsP != null && chatListDetailsP.getChats() != null && chatListDetailsP.getChats().size() > 0) {
            if (chatListDetailsP.getCurrent_page() <= 1) {
                // First page: the list is replaced and the ListView always scrolls to the bottom,
                // where the newest messages sit after sorting.
                listView2.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                this.clearItems();
            } else {
                // Later pages use normal transcript mode, so added rows do not force a jump to the
                // bottom.
                listView2.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
            // Taken before adding, so num below is the number of rows this page contributed.
            int old = this.getCount();//获取信息长度
            getItems().addAll(chatListDetailsP.getChats());
            // Sorting again after every merge means the order of a page as received does not
            // matter.
            sortByCreatedAt(getItems());
            this.notifyDataSetChanged();
            int num = this.getCount() - old;

            if (chatListDetailsP.getCurrent_page() > 1) {
                // If the page holds only older messages, they sort to the front, so index num is
                // the row that was first before the merge. For example, 20 rows plus 20 new ones
                // give num 20, and row 20 is the old first row.
                listView2.setSelection(num);
            }
        } else if (chatListDetailsP == null || chatListDetailsP.getCurrent_page() <= 1) {
            // A null result or an empty first page clears the list; an empty later page keeps the loaded items.
            this.clearItems();
            this.notifyDataSetChanged();
        }

    }

    //正常布局
    private View bindNormalView(int position, View convertView, ViewGroup parent) {
        ViewHolderNoamal holder = null;
        if (convertView == null) {
            holder = new ViewHolderNoamal();
            convertView = inflater.inflate(R.layout.item_sys_chat_normal, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.txt_chat_avatar);
            holder.time = (TextView) convertView.findViewById(R.id.txt_chat_lasttime);
            holder.message = (TextView) convertView.findViewById(R.id.txt_chat_lastmsg);
            convertView.setTag(holder);
        }
        // The holder is read back in both cases, since a freshly inflated view has just had its
        // holder set as its tag.
        holder = (ViewHolderNoamal) convertView.getTag();
        final ChatListDetailsB details = getItemAt(position);
        // Without an avatar URL the built-in notice icon is set, which also replaces any image
        // left from a recycled row.
        if (!TextUtils.isEmpty(details.getSystem_avatar_url())) {
            //加载通知图片
            imagePresenter.displayImage(details.getSystem_avatar_url(), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.icon_notice);
        }
        // created_at is in seconds. The 1000L literal makes the product a long, so the millisecond
        // value handed to Date is computed without int overflow.
        long createdAt = details.getCreated_at() * 1000L;
        holder.time.setText(DateUtils.getTimestampString(new Date(createdAt)));

        // In debug builds, content starting with "<html>" is forced to plain text so the raw
        // markup shows. This changes the item's own content type, so it stays plain on later binds
        // too.
        boolean isSent = MLog.isDebug && details.getContent() != null && details.getContent().startsWith("<html>");
        if (isSent) { // 调试模式下以html开头的内容按文本显示
            details.setContent_type("text/plain");
        }
        //判断内容是否是网页属于超链接
        if ("text/html".equals(details.getContent_type())) {
            holder.message.setText(Html.fromHtml(details.getContent()));
            holder.message.setOnTouchListener(urlTouchListener);
        } else {
            // Plain-text path; null or empty content is set as an empty string.
            holder.message.setOnClickListener(null);
            holder.message.setText(TextUtils.isEmpty(details.getContent()) ? "" : details.getContent());
        }
        return convertView;
    }

    //新闻通知
    private View bindNewsView(int position, View convertView, ViewGroup parent) {
        // Unlike the text and voice rows, the holder is read from the tag only in the else branch,
        // because a new view's holder is already in hand.
        final ChatListDetailsB details = getItemAt(position);
        ViewHolderNews holder = null;
        if (convertView == null) {
            holder = new ViewHolderNews();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_chat_news, parent, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.img_cover_pic);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.txt_system_timer);
            holder.title = (TextView) convertView.findViewById(R.id.txt_msg_title);
            holder.titleBackground = convertView.findViewById(R.id.v_back);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderNews) convertView.getTag();
        }
        if (!TextUtils.isEmpty(details.getSkip_image_url())) {
            // Rounded cover: a 10 dp radius converted to pixels, applied to the corners chosen by
            // the flags below. The image is loaded as a bitmap so the transform can draw it.
            CornerTransform transformation = new CornerTransform(context, BaseUtils.dp2px(context, 10.0f));
            transformation.setCornerFlags(false, false, true, true);
            Glide.with(context).load(details.getSkip_image_url()).asBitmap().transform(new Transformation[]{transformation}).into(holder.cover);
        } else {
            // Clearing cancels any pending load for this recycled ImageView, so a cover from an
            // earlier row cannot land after the view is blanked.
            Glide.clear(holder.cover);
            holder.cover.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(details.getContent())) {
            holder.content.setText(details.getContent());
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.GONE);
        }
        // With no title, only the title background view is hidden; the title text view itself is
        // not changed.
        if (!TextUtils.isEmpty(details.getTitle())) {
            holder.title.setText(details.getTitle());
          holder.titleBackground.setVisibility(View.VISIBLE);
        } else {
          holder.titleBackground.setVisibility(View.GONE);
        }
        long createdAt = details.getCreated_at() * 1000L;
        holder.time.setText(DateUtils.getTimestampString(new Date(createdAt)));
        // A new listener is set on every bind, so a recycled row opens its current item's URL.
        // Items with no URL ignore the tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(details.getUrl())) {
                    BaseControllerFactory.getFunctionRouter().openWebView(details.getUrl(), true);
                }
            }
        });
        return convertView;
    }

    //视频通知
    private View bindVideoView(int position, View convertView, ViewGroup parent) {
        final ChatListDetailsB details = getItemAt(position);
        ViewHolderVideo holder = null;
        if (convertView == null) {
            holder = new ViewHolderVideo();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_chat_video, parent, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.img_cover_pic);
            holder.time = (TextView) convertView.findViewById(R.id.txt_system_timer);
            // In this layout the title goes into the view with id tv_content.
            holder.title = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderVideo) convertView.getTag();
        }
        if (!TextUtils.isEmpty(details.getSkip_image_url())) {
            CornerTransform transformation = new CornerTransform(context, BaseUtils.dp2px(context, 10.0f));
            transformation.setCornerFlags(false, false, true, true);
            Glide.with(context).load(details.getSkip_image_url()).asBitmap().transform(new Transformation[]{transformation}).into(holder.cover);
        } else {
            Glide.clear(holder.cover);
            holder.cover.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(details.getTitle())) {
            holder.title.setText(details.getTitle());
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        long createdAt = details.getCreated_at() * 1000L;
        holder.time.setText(DateUtils.getTimestampString(new Date(createdAt)));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clip address is read from audio_url. Any audio playing in the shared player
                // is stopped before the video player opens.
                if (!TextUtils.isEmpty(details.getAudio_url())) {
                    if (!BaseUtils.isNull(musicHelper) && musicHelper.isPlaying()) {
                        musicHelper.stop();
                    }
                    BaseControllerFactory.getFunctionRouter().goToVideoPlayer(details.getAudio_url());// 开始视频播放器
                }
            }
        });
        return convertView;
    }

    //音频
    private View bindVoiceView(int position, View convertView, ViewGroup parent) {
        ViewHolderVoice holder = null;
        if (convertView == null) {
            holder = new ViewHolderVoice();
            convertView = inflater.inflate(R.layout.item_chat_left, parent, false);
            holder.length = (TextView) convertView.findViewById(R.id.tv_length);
            holder.time = (TextView) convertView.findViewById(R.id.txt_chat_lasttime);
            holder.avatar = (ImageView) convertView.findViewById(R.id.txt_chat_avatar);
            holder.voiceIcon = (ImageView) convertView.findViewById(R.id.iv_voice);
            holder.length = (TextView) convertView.findViewById(R.id.tv_length);
            convertView.setTag(holder);
        }
        holder = (ViewHolderVoice) convertView.getTag();
        final ChatListDetailsB details = getItemAt(position);
        if (!TextUtils.isEmpty(details.getSystem_avatar_url())) {
            imagePresenter.displayImage(details.getSystem_avatar_url(), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.icon_notice);
        }
        long createdAt = details.getCreated_at() * 1000L;
        holder.time.setText(DateUtils.getTimestampString(new Date(createdAt)));
        // Duration followed by a double-quote mark; for example, 12 becomes 12".
        holder.length.setText(String.valueOf(details.getAudio_duration()) + "\"");

        // The anonymous listener needs an effectively final reference to reach this row's voice
        // icon.
        final ViewHolderVoice finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                if (BaseUtils.isEmpty(details.getAudio_url())) return;

                // A tap while anything is playing only stops it and returns, even when another
                // row's clip is the one playing. A further tap then starts this clip.
                if (!BaseUtils.isNull(musicHelper) && musicHelper.isPlaying()) {
                    musicHelper.stop();
                    return;
                }
                // Passes false as the side flag. startVoiceAnimation and stopVoiceAnimation use
                // the from-side drawables whenever the flag they receive is false.
                musicHelper.playAudio(false, finalHolder.voiceIcon, details);
            }
        });
        return convertView;
    }

    //音频准备
    @Override
    public void onDownloadStart() {
        // Download-stage callbacks only log; no row state changes until playback starts.
        MLog.log("XX","音频播放准备");
    }

    @Override
    public void onError() {
        MLog.log("XX","音频播放准备失败");
    }

    @Override
    public void onDownloadProgress() {
        MLog.log("XX","音频播放准备完成");
    }

    //音频开始
    @Override
    public void onPlayStart(boolean isLeft, ImageView iv) {
        MLog.log("XX","音频播放开始");
        // Starts the speaker animation on the ImageView the player hands back.
        startVoiceAnimation(isLeft, iv);
    }

    //音频错误
    @Override
    public void onPlayError(boolean isLeft, ImageView iv) {
        // A failed playback resets the icon the same way as a finished one.
        MLog.log("XX","音频播放失败");
        // 关闭动画
        stopVoiceAnimation(isLeft, iv);
    }

    //音频结束
    @Override
    public void onPlayStop(boolean isLeft, ImageView iv, ChatListDetailsB content) {
        MLog.log("zsh","音频播放完成");
        //关闭动画
        stopVoiceAnimation(isLeft, iv);
    }

    //开启动画
    private void startVoiceAnimation(boolean isLeft, ImageView iv) {
        // The drawable is set before it is read, so getDrawable returns the animation resource.
        // Both resources must be animation lists for the cast below to succeed.
        if (!isLeft) {
            iv.setImageResource(R.drawable.voice_from_icon);
        } else {
            iv.setImageResource(R.drawable.voice_to_icon);
        }
        // Overwritten on each start, so only the latest animation can be stopped later.
        animationDrawable = (AnimationDrawable) iv.getDrawable();
        animationDrawable.start();
    }

    //关闭动画
    private void stopVoiceAnimation(boolean isLeft, ImageView iv) {
        // Null until the first playback has started.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        // Restores the static icon for the same side that startVoiceAnimation chose.
        if (!isLeft) {
            iv.setImageResource(R.drawable.ease_chatfrom_voice_playing);
        } else {
            iv.setImageResource(R.drawable.ease_chatto_voice_playing);
        }
    }

    // 查找超链接
    public class FindUrlTouchListener implements View.OnTouchListener{
        /**
         * Returns true only when a DOWN or UP lands on a link, consuming the event; otherwise
         * false leaves the event to other handling.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            // A fresh Spannable copy of the current text is made on each event. Changes show only
            // through setText, which is why the highlight added on DOWN is still in the text when
            // UP arrives.
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts view coordinates to text-layout coordinates: padding is removed, then
                // scroll is added, so the point matches the layout even when the view is scrolled.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // Layout is null before the view has been laid out; no link can be hit then.
                if (layout != null) {
                    // Finds the line at the touch height, then the character offset at the touch x
                    // on that line; the spans covering that offset are the ones hit.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] links = spanText.getSpans(off, off,
                            ClickableSpan.class);
                    if (links.length != 0) {
                        // 超 链 接 被 选 中
                        if (action == MotionEvent.ACTION_DOWN) {
                            // The cast holds for text set from Html.fromHtml, which is Spanned;
                            // the span's range gives the highlight bounds.
                            int start = ((Spanned) text).getSpanStart(links[0]);
                            int end = ((Spanned) text).getSpanEnd(links[0]);
                            // Highlights the pressed link. The exclusive flags keep text inserted
                            // at either edge outside the highlight.
                            spanText.setSpan(new BackgroundColorSpan(v.getResources().getColor(R.color.cantaloupeColor)),
                                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            widget.setText(spanText);
                        }
                        if (action == MotionEvent.ACTION_UP) {
                            // The highlight under the finger is removed before acting, so the link
                            // looks released when its target opens.
                            BackgroundColorSpan[] spans = spanText.getSpans(off,
                                    off, BackgroundColorSpan.class);
                            if (spans.length != 0) {
                                spanText.removeSpan(spans[0]);
                                widget.setText(spanText);
                            }
                            //打开超链接
                            URLSpan[] urlSpans=spanText.getSpans(off,off,URLSpan.class);
                            // A URLSpan is opened through the router's openWeex. Any other
                            // clickable span falls back to its own onClick, and a failure there is
                            // only logged.
                            if(urlSpans.length>0){
                                String mUrl=urlSpans[0].getURL();
                                BaseControllerFactory.getFunctionRouter().openWeex(mUrl);
                            }else {
                                MLog.e("XX","SysnotifyAdapter:超链接为空");
                                try {
                                    links[0].onClick(v);
                                }catch (Exception e){
                                    MLog.logError("XX","SysnotifyAdapter:超链接为空:"+e.toString());
                                }
                            }
                        }
                        ret = true;
                    }
                }
            }
            // On cancel or release, a highlight left anywhere in the text is removed, which covers
            // a finger that slid off the link before lifting.
            if (action == MotionEvent.ACTION_CANCEL|| action == MotionEvent.ACTION_UP) {
                BackgroundColorSpan[] spans = spanText.getSpans(0, text.length(),BackgroundColorSpan.class);
                if (spans.length != 0) {
                    spanText.removeSpan(spans[0]);
                    widget.setText(spanText);
                }
            }
            return ret;
        }
    }

    //语音
    private class ViewHolderVoice {
        /**
         * Views of the voice-row layout, found once at inflation and reused while the row is
         * recycled.
         */
        private TextView time;
        private ImageView avatar;
        private ImageView voiceIcon;
        private TextView length;
    }

    //正常
    private class ViewHolderNoamal {
        private CircleImageView avatar;
        private TextView time;
        private TextView message;
    }
    //新闻
    private class ViewHolderNews {
      private ImageView cover;
      private TextView title;
      private TextView content;

      private TextView time;
      /**
       * Title background, toggled on its own when a title is present or absent.
       */
      private View titleBackground;
  }

    //视频
    private class ViewHolderVideo {
        private ImageView cover;
        private TextView title;
        private TextView time;
    }
}
