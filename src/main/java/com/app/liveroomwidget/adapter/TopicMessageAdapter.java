/*
 * Renders live-room chat and event messages into rows of a RecyclerView, all built from one row
 * layout. The message list is kept here and changed only through the add and replace methods.
 * onBindViewHolder passes each row to bindMessageHolder. That method hides every optional view,
 * then branches on msg_type and sends most types to bindMessageContent, which fills in the avatar,
 * medal, angel icon and the text built as HTML. Subclasses supply onUserClick, which runs when a
 * clickable row whose user has a positive user_id is tapped.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class TopicMessageAdapter extends RecyclerView.Adapter {


    /**
     * Backing list, changed in place and never reassigned, so the null checks below always pass.
     * getMessages hands out this same list, so edits made through it skip the adapter's
     * notifications.
     */
    private List<TopicMessage> messages = new ArrayList<>();

    /**
     * One image loader shared by the avatar and gift image requests of every row.
     */
    private ImagePresenter imagePresenter = new ImagePresenter(0);

    private LiveRoomPresenter liveRoomPresenter;

    /**
     * Used for resource lookups: the microphone icon span, the medal backgrounds and the VIP icons
     * that setHtmlText resolves.
     */
    private Context context;

    protected TopicMessageAdapter(Context context,LiveRoomPresenter liveRoomPresenter) {
        this.liveRoomPresenter = liveRoomPresenter;
        this.context = context;
    }


    /**
     * Clears and refills the list but sends no notification, so the caller has to refresh the view
     * afterwards. ArrayList.addAll throws on a null argument, so the list has then already been
     * cleared.
     */
    public void replaceMessages(List<TopicMessage> messages) {
        if (this.messages != null) {
            this.messages.clear();
        }

        if (this.messages != null) {
            this.messages.addAll(messages);
        }
    }

    /**
     * Appends the batch and redraws every row, not just the new ones.
     */
    public void addMessages(List<TopicMessage> messages) {
        if (this.messages != null) {
            this.messages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    public List<TopicMessage> getMessages() {
        return messages;
    }

    /**
     * Runs only from the row click listener that bindMessageHolder installs.
     */
    protected abstract void onUserClick(UserBasicInfo userBasicInfo);


    /**
     * The index is read after the add, so with 4 messages the new one goes in at position 4.
     */
    public void addMessage(final TopicMessage message) {
        messages.add(message);
        notifyItemInserted(getItemCount() - 1);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createMessageHolder is declared to return MessageHolder, so even an override yields a
        // holder this cast accepts.
        bindMessageHolder((MessageHolder) holder, position);

    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not have to search for
     * them again.
     */
    class MessageHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        ImageView giftImage;
        TextView userLevelText;
        ImageView gameResultImage;
        View levelLayout;
        ImageView levelImage;
        CircleImageView avatarImage;
        ImageView specialTagImage;
        View avatarLayout;
        TextView medalNameText;
        ImageView angelIcon;
        View imageLayout;

        MessageHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.txt_content);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_url);
            userLevelText = (TextView) itemView.findViewById(R.id.txt_user_level);
            gameResultImage = (ImageView) itemView.findViewById(R.id.game_result);
            levelLayout = itemView.findViewById(R.id.flayout_level);
            levelImage = (ImageView) itemView.findViewById(R.id.img_level);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.civ_user_avatar);
            specialTagImage = (ImageView) itemView.findViewById(R.id.img_special_tag);
            avatarLayout = itemView.findViewById(R.id.fl_avatar);
            medalNameText = (TextView) itemView.findViewById(R.id.txt_medal_name);
            angelIcon = (ImageView) itemView.findViewById(R.id.img_angle_icon);
            imageLayout = itemView.findViewById(R.id.ll_img);
        }
    }


    public MessageHolder createMessageHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_message, parent, false));

    }


    public void bindMessageHolder(final MessageHolder holder, int position) {
        // Guard for an empty list. An empty list also reports 0 items, so no binding is normally
        // asked for.
        if (messages.size() == 0) {
            return;
        }
        final TopicMessage message = messages.get(position);
        if (message == null) return;
        // Rows are recycled, so every optional view is hidden first; each branch below shows only
        // what its message needs.
        holder.gameResultImage.setVisibility(View.GONE);
        holder.giftImage.setVisibility(View.GONE);
        holder.contentText.setVisibility(View.GONE);
        holder.levelLayout.setVisibility(View.GONE);
        holder.levelImage.setVisibility(View.GONE);
        holder.avatarLayout.setVisibility(View.GONE);
        holder.imageLayout.setVisibility(View.GONE);
        holder.medalNameText.setVisibility(View.GONE);


        // getMsg_type() must not be null, because equals is called on it. An empty type takes the
        // same text path as chat. Of each colors array, only the last element is read, as the text
        // colour in the plain-text cases of bindMessageContent.
        if (message.getMsg_type().equals("")) {
            bindMessageContent(message, holder, new int[]{-15234});
        } else if (message.getMsg_type().equals("text_chat_msg")) {
            if (!TextUtils.isEmpty(message.getMsg_prompt())) {

                // A non-empty prompt makes the last colour 0xffff7458, so plain prompt or entry
                // text uses that colour instead of -1.
                bindMessageContent(message, holder, new int[]{-15234, 0xffff7458});
            } else {
                bindMessageContent(message, holder, new int[]{-15234, -1});
            }
        } else if (message.getMsg_type().equals("system_msg")) {
            if (!TextUtils.isEmpty(message.getContent())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setTextColor(0XffFF7458);
                holder.contentText.setText(message.getContent());
            }
        } else if (message.getMsg_type().equals("connect_microphone_msg")) {
            if (!TextUtils.isEmpty(message.getContent())) {

                // The ImageSpan swaps the last character of the content for the icon. For "abc"
                // the span covers index 2 to 3. The isEmpty check ensures the content is at least
                // one character long.
                SpannableString spanText = new SpannableString(message.getContent());
                Drawable d = context.getResources().getDrawable(R.drawable.img_topic_lianmai);
                d.setBounds(10, 12, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                spanText.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), message.getContent().length() - 1, message.getContent().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setTextColor(0XffFF7458);
                holder.contentText.setText(spanText);
            }
        } else if (message.getMsg_type().equals("gift_msg")) {
            // null is passed because the gift path never reads the colour array.
            bindMessageContent(message, holder, null);
        } else if (message.getMsg_type().equals("game_result_msg")) {
            bindMessageContent(message, holder, new int[]{-15234});
        }
        // Recycled rows may still hold a listener from an earlier bind, so these types clear it.
        // join_room_msg has no content branch above, so its row stays in the reset state.
        if (message.getMsg_type().equals("join_room_msg") || message.getMsg_type().equals("system_msg") || message.getMsg_type().equals("connect_microphone_msg")) {
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener keeps a reference to this row's message and does nothing
                    // without user info or with a user_id of 0 or below.
                    if (message.getBasicInfo() != null) {
                        if (message.getBasicInfo().getUser_id() > 0) {
                            onUserClick(message.getBasicInfo());
                        }
                    }

                }
            });
        }
    }

    /**
     * Returns before touching any view when there is no user info, so the row keeps the state that
     * bindMessageHolder reset.
     */
    private void bindMessageContent(TopicMessage message, MessageHolder holder, int[] colors) {
        if (message == null) return;
        UserBasicInfo userBasicInfo = message.getBasicInfo();
        if (userBasicInfo == null) return;
        // Uses the 60x60 avatar first, then the small one. With neither, avatarLayout stays hidden
        // from the reset.
        if (!TextUtils.isEmpty(userBasicInfo.getAvatar_60x60_url())) {
            holder.avatarLayout.setVisibility(View.VISIBLE);
            holder.avatarImage.setVisibility(View.VISIBLE);
            imagePresenter.displayImage(userBasicInfo.getAvatar_60x60_url(), holder.avatarImage, R.drawable.avatar_default_round);
        } else if (!TextUtils.isEmpty(userBasicInfo.getAvatar_small_url())) {
            holder.avatarLayout.setVisibility(View.VISIBLE);
            holder.avatarImage.setVisibility(View.VISIBLE);
            imagePresenter.displayImage(userBasicInfo.getAvatar_small_url(), holder.avatarImage, R.drawable.avatar_default_round);
        }


        if (message.getMedal_type() > 0) {
            holder.specialTagImage.setVisibility(View.VISIBLE);
            // Gift rows hide the medal name even when one is set. Other rows show it only when it
            // is non-empty.
            if (message.getMedal_user_name() != null && !message.getMedal_user_name().equals("")) {

                if (message.getMsg_type().equals("gift_msg")) {
                    holder.medalNameText.setVisibility(View.GONE);
                } else {
                    holder.medalNameText.setVisibility(View.VISIBLE);
                    holder.medalNameText.setText(message.getMedal_user_name());
                }
            }
            // Only medal types 1 to 3 pick a tag image and a name style. Types 1 and 2 share the
            // lover background and differ only in the tag image.
            switch (message.getMedal_type()) {
                case 1:
                    holder.specialTagImage.setImageResource(R.drawable.img_topic_lover1_tag);
                    holder.medalNameText.setTextColor(0xffffffff);
                    holder.medalNameText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_medal_lover_bg));
                    break;
                case 2:
                    holder.specialTagImage.setImageResource(R.drawable.img_topic_lover_tag);
                    holder.medalNameText.setTextColor(0xffffffff);
                    holder.medalNameText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_medal_lover_bg));
                    break;
                case 3:
                    holder.specialTagImage.setImageResource(R.drawable.img_topic_guardian_tag);
                    holder.medalNameText.setTextColor(0xff8A4700);
                    holder.medalNameText.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_medal_guardian_bg));
                    break;
            }
            // For an empty type this fixed text is written first. The text branch below runs for
            // "" too and replaces it when the message has a prompt or content.
            if (message.getMsg_type().equals("")) {
                holder.contentText.setTextColor(-15234);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText("进入房间");
            }
        } else if (!message.getMsg_type().equals("gift_msg")) {
            // INVISIBLE rather than GONE, so the tag still takes up its space. Gift rows without a
            // medal do not change the tag here.
            holder.specialTagImage.setVisibility(View.INVISIBLE);
            holder.medalNameText.setVisibility(View.GONE);
        }

        if (message.getAngel_type() > 0) {
            holder.angelIcon.setVisibility(View.VISIBLE);
            // Type 1 and type 2 each have their own icon. Any other positive type uses the third
            // icon.
            if (message.getAngel_type() == 1) {
                holder.angelIcon.setImageResource(R.drawable.img_angle_2);
            } else if (message.getAngel_type() == 2) {
                holder.angelIcon.setImageResource(R.drawable.img_angle_4);
            } else {
                holder.angelIcon.setImageResource(R.drawable.img_angle_6);
            }
        } else {
            holder.angelIcon.setVisibility(View.GONE);
        }

        // isTextType records whether formatedText still has to be drawn at the end. Branches that
        // set the text directly reset it to false.
        boolean isTextType = false;
        String formatedText = "";
        if (message.getMsg_type().equals("game_result_msg")) {
            // The array holds drawable ids indexed by getRandom(), which must lie inside it. A
            // null array ends binding with the result image still hidden.
            int[] res = message.getArrysItems();
            if (res == null) return;
            if (!message.isMedalUser() && !TextUtils.isEmpty(userBasicInfo.getNickname())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setTextColor(0xffff7458);
                holder.contentText.setText(userBasicInfo.getNickname() + " :");
            }
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.gameResultImage.setVisibility(View.VISIBLE);

            holder.gameResultImage.setImageResource(res[message.getRandom()]);
        } else if (message.getMsg_type().equals("text_chat_msg") || message.getMsg_type().equals("")) {

            holder.contentText.setVisibility(View.VISIBLE);
            isTextType = true;
            if (!TextUtils.isEmpty(message.getMsg_prompt())) {
                // The content is taken to start with the prompt, and the rest is cut off by the
                // prompt's length. With the prompt "@Ann " (5 chars) and the content "@Ann hi",
                // the remainder is "hi". getContent() must not be null here.
                if (!message.getContent().equals("") && message.getContent().length() > message.getMsg_prompt().length()) {


                    if (message.getMedal_type() > 0) {
                        formatedText = "<font color='#FF7458'>" + TextUtils.htmlEncode(message.getMsg_prompt()) + "</font>" +
                                "<font color='#ffffff'>" + TextUtils.htmlEncode(message.getContent().substring(message.getMsg_prompt().length(), message.getContent().length())) + "</font>";
                    } else {
                        formatedText = "<font color='#FFC47E'>" + htmlEscape(userBasicInfo.getNickname()) + " : </font>"
                                + "<font color='#FF7458'>" + TextUtils.htmlEncode(message.getMsg_prompt()) + "</font>" +
                                "<font color='#ffffff'>" + TextUtils.htmlEncode(message.getContent().substring(message.getMsg_prompt().length(), message.getContent().length())) + "</font>";
                    }
                } else {
                    // When the content is not longer than the prompt, only the prompt is shown: as
                    // plain text for medal users, or after the nickname for others.
                    if (message.getMedal_type() > 0) {
                        holder.contentText.setTextColor(0XffFF7458);
                        holder.contentText.setText(message.getMsg_prompt());
                        isTextType = false;
                    } else {
                        formatedText = "<font color='#FFC47E'>" + htmlEscape(userBasicInfo.getNickname()) + "</font>" + ": "
                                + "<font color='#FF7458'>" + TextUtils.htmlEncode(message.getMsg_prompt()) + "</font>";
                    }
                }
            } else {
                if (!TextUtils.isEmpty(message.getContent())) {
                    if (message.getContent().contains("进入房间")) {
                        //进入房间
                        if (!message.isMedalUser() && userBasicInfo.getVip_status() > 0) {
                            formatedText = getVipPrefix(userBasicInfo.getVip_status()) + TextUtils.htmlEncode(message.getContent());
                            setHtmlText(holder.contentText, formatedText);
                        } else {
                            holder.contentText.setText(message.getContent());
                        }
                        // colors is non-null on this path, since both the empty and text_chat_msg
                        // callers pass an array.
                        holder.contentText.setTextColor(colors[colors.length - 1]);
                        isTextType = false;
                    } else {
                        //其他形式
                        if (message.getMedal_type() > 0) {
                            // Medal users' other text is shown as is, without the nickname, since
                            // the medal name view already labels them.
                            holder.contentText.setText(message.getContent());
                            holder.contentText.setTextColor(colors[colors.length - 1]);
                            isTextType = false;
                        } else {
                            formatedText = "<font color='#FFC47E'>" + htmlEscape(userBasicInfo.getNickname()) + " : </font>"
                                    + "<font color='#FFFFFF'>" + TextUtils.htmlEncode(message.getContent()) + "</font>";
                        }
                    }
                } else {
                    // With no prompt and no content nothing is added, so for the empty type any
                    // fixed medal entry text set above stays.
                    isTextType = false;
                }
            }
            // A VIP prefix adds an img tag, so the ImageGetter in setHtmlText is needed. Without
            // one, plain Html.fromHtml is enough.
            if (isTextType) {
                if (!getVipPrefix(userBasicInfo.getVip_status()).equals("")) {
                    formatedText = getVipPrefix(userBasicInfo.getVip_status()) + formatedText;
                    setHtmlText(holder.contentText, formatedText);
                } else {
                    holder.contentText.setText(Html.fromHtml(formatedText));
                }

            }

        } else if (message.getMsg_type().equals("gift_msg") && !TextUtils.isEmpty(message.getGift_content())) {
            // The gift image is optional. The gift content is passed to Html.fromHtml without
            // encoding, so its markup is rendered.
            if (!TextUtils.isEmpty(message.getGift_url())) {

                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.giftImage.setVisibility(View.VISIBLE);
                imagePresenter.displayImage(message.getGift_url(), holder.giftImage);
            }
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(Html.fromHtml(message.getGift_content()));

        }


    }

    // Escapes user text for Html.fromHtml; a null nickname stays "null" as before
    private String htmlEscape(String text) {
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    private void setHtmlText(TextView textView, String formatedText) {
        // The ImageGetter reads each img src as an integer resource id, which is the form
        // getVipPrefix writes. A non-numeric src would throw NumberFormatException.
        textView.setText(Html.fromHtml(formatedText, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int i = Integer.parseInt(source);
                Drawable drawable = null;
                drawable = context.getResources().getDrawable(i);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null));
    }

    private String getVipPrefix(int vipStatus) {
        // Status 1 gives an img tag with the icon_user_vip id followed by two spaces. Any other
        // positive status uses the super VIP icon, and 0 or below gives "".
        return vipStatus > 0 ? "<img src=" + getVipIconRes(vipStatus) + ">  " : "";
    }

    private int getVipIconRes(int status) {
        return status == 1 ? R.drawable.icon_user_vip : R.drawable.icon_user_super_vip;
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size.
        return messages.size() == 0 ? 0 : messages.size();
    }

}
