/*
 * Caches the views of a chat list row and switches which of them show, so one recycled row can be
 * bound as a left message, a right message or a prompt. The constructor looks up each view once by
 * id, and the getters hand them out for binding content. setSide picks the left or right block and
 * hides the prompt. showPrompt hides both blocks and shows only the prompt text, and the show
 * methods pick one content kind within a side. The prompt's original color and background are
 * saved at lookup so a later call can restore them.
 */
package chat.holder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.views.RichText;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every field is set once in the constructor; afterward only the two gif views and the prompt view
 * can be replaced, through their setters.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Fields come in pairs with the same role on each side: the plain field is the one the Left
     * methods and setSide(true) work with, and the Two field the one the Right methods use.
     */
    private CircleImageView avatar, avatarTwo;
    private TextView lastTimeText;
    /**
     * The two whole blocks that setSide switches between; showPrompt hides both.
     */
    private View rightLayout, leftLayout;
    private TextView thankText, thankTextTwo, backGiveText, backGiveTextTwo;
    private ImageView playBackIcon, playBackIconTwo;
    private View receiverLayout, playLayout, receiverLayoutTwo, playLayoutTwo;
    private View regiveLayout, regiveLayoutTwo;
    private TextView lastMsgText, lastMsgTextTwo;
    private CircleImageView imgChatImage, imgChatImageTwo;
    private GifImageView gifView, gifViewTwo;
    private ImageView voiceIcon, voiceIconTwo;
    /**
     * addFriendSuccessText is the single prompt view shared by both sides: only showPrompt makes
     * it visible and setSide always hides it.
     */
    private TextView lengthText, lengthTextTwo, addFriendSuccessText;
    /**
     * Text colors and background of the prompt view as read when it was looked up or last
     * replaced; showPrompt writes these back when isCurrent is false.
     */
    private ColorStateList promptDefaultColors;
    private Drawable promptDefaultBackground;
    private View voiceLayout, voiceLayoutTwo;
    /**
     * A gift message uses both the content and the back layout: the showGift methods set the pair
     * VISIBLE together and every other show method hides both.
     */
    private View giftContentLayout, giftContentLayoutTwo, giftBackLayout, giftBackLayoutTwo;
    private TextView giftNumTextTwo, giftNumText;
    /**
     * Typed as RichText, so txt_name and txt_name2 must inflate to that class or the constructor
     * cast throws ClassCastException.
     */
    private RichText nameText, nameTextTwo;
    private View introLeftLayout, introRightLayout;
    private ImageView introHead, introHeadTwo;
    private TextView introNameText, introNameTextTwo, introAgePlaceText, introAgePlaceTextTwo, introContentText,
            introContentTextTwo, introReasonText, introReasonTextTwo;

    /**
     * The plain getters return whatever the constructor's lookup found, which is null for any id
     * the item layout lacks.
     */
    public TextView getIntroReasonText() {
        return introReasonText;
    }

    public TextView getIntroReasonTextTwo() {
        return introReasonTextTwo;
    }

    public TextView getIntroContentText() {
        return introContentText;
    }

    public TextView getIntroContentTextTwo() {
        return introContentTextTwo;
    }

    public TextView getIntroAgePlaceText() {
        return introAgePlaceText;
    }

    public TextView getIntroAgePlaceTextTwo() {
        return introAgePlaceTextTwo;
    }

    public TextView getIntroNameTextTwo() {
        return introNameTextTwo;
    }

    public TextView getIntroNameText() {
        return introNameText;
    }

    public ImageView getIntroHead() {
        return introHead;
    }

    public ImageView getIntroHeadTwo() {
        return introHeadTwo;
    }

    public View getIntroRightLayout() {
        return introRightLayout;
    }

    public View getIntroLeftLayout() {
        return introLeftLayout;
    }

    public RichText getNameRichText() {
        return nameText;
    }

    public RichText getNameRichTextTwo() {
        return nameTextTwo;
    }

    public TextView getGiftNumText() {
        return giftNumText;
    }

    public TextView getGiftNumTextTwo() {
        return giftNumTextTwo;
    }

    public GifImageView getGifView() {
        return gifView;
    }

    /**
     * The Left show methods reach the gif view through getGifView, so the view stored here is the
     * one they toggle from then on; the replaced view keeps whatever visibility it last had.
     */
    public void setGifView(GifImageView gifView) {
        this.gifView = gifView;
    }

    public GifImageView getGifViewTwo() {
        return gifViewTwo;
    }

    /**
     * Right-side counterpart of setGifView, read by the Right show methods through getGifViewTwo.
     */
    public void setGifViewTwo(GifImageView gifViewTwo) {
        this.gifViewTwo = gifViewTwo;
    }

    public TextView getLastTimeText() {
        return lastTimeText;
    }

    public CircleImageView getAvatar() {
        return avatar;
    }

    public CircleImageView getAvatarTwo() {
        return avatarTwo;
    }

    public TextView getLastMsgText() {
        return lastMsgText;
    }

    public TextView getLastMsgTextTwo() {
        return lastMsgTextTwo;
    }

    public ImageView getVoiceIcon() {
        return voiceIcon;
    }

    public ImageView getVoiceIconTwo() {
        return voiceIconTwo;
    }

    public TextView getLengthText() {
        return lengthText;
    }

    public TextView getLengthTextTwo() {
        return lengthTextTwo;
    }

    public View getVoiceLayout() {
        return voiceLayout;
    }

    public View getVoiceLayoutTwo() {
        return voiceLayoutTwo;
    }

    public CircleImageView getImgChatImage() {
        return imgChatImage;
    }

    public CircleImageView getImgChatImageTwo() {
        return imgChatImageTwo;
    }

    public View getRegiveLayout() {
        return regiveLayout;
    }

    public View getRegiveLayoutTwo() {
        return regiveLayoutTwo;
    }

    public TextView getThankText() {
        return thankText;
    }

    public TextView getThankTextTwo() {
        return thankTextTwo;
    }

    public TextView getBackGiveText() {
        return backGiveText;
    }

    public TextView getBackGiveTextTwo() {
        return backGiveTextTwo;
    }

    public ImageView getPlayBackIcon() {
        return playBackIcon;
    }

    public ImageView getPlayBackIconTwo() {
        return playBackIconTwo;
    }

    public View getPlayLayout() {
        return playLayout;
    }

    public View getPlayLayoutTwo() {
        return playLayoutTwo;
    }

    public View getReceiverLayout() {
        return receiverLayout;
    }

    public View getReceiverLayoutTwo() {
        return receiverLayoutTwo;
    }

    public View getGiftContentLayout() {
        return giftContentLayout;
    }

    public View getGiftContentLayoutTwo() {
        return giftContentLayoutTwo;
    }

    public View getGiftBackLayout() {
        return giftBackLayout;
    }

    public View getGiftBackLayoutTwo() {
        return giftBackLayoutTwo;
    }

    public View getLeftLayout() {
        return leftLayout;
    }

    public View getRightLayout() {
        return rightLayout;
    }

    public TextView getAddFriendSuccessText() {
        return addFriendSuccessText;
    }

    /**
     * Rereads the saved color and background from the new view, because showPrompt restores
     * whatever was captured. Pass a view that still has its inflated look, or its current coloring
     * becomes the default that later prompts return to.
     */
    public void setAddFriendSuccessText(TextView addFriendSuccessText) {
        this.addFriendSuccessText = addFriendSuccessText;
        promptDefaultColors = addFriendSuccessText.getTextColors();
        promptDefaultBackground = addFriendSuccessText.getBackground();
    }

    /**
     * Finds each view once so binding can reuse them. findViewById gives null for an absent id,
     * and a wrong widget class fails its cast. img_chat_img, img_chat_img2 and
     * tv_addfriend_success are dereferenced right here, so the item layout must contain them.
     * Other missing ids only fail once a show method or a binder uses them.
     */
    public ViewHolder(View itemView) {
        super(itemView);
        leftLayout = itemView.findViewById(R.id.rl_left);
        rightLayout = itemView.findViewById(R.id.rl_right);
        lastTimeText = (TextView) itemView.findViewById(R.id.txt_chat_lasttime);
        avatar = (CircleImageView) itemView.findViewById(R.id.txt_chat_avatar);
        avatarTwo = (CircleImageView) itemView.findViewById(R.id.txt_chat_avatar2);
        regiveLayout = itemView.findViewById(R.id.ll_regive);
        regiveLayoutTwo = itemView.findViewById(R.id.ll_regive2);
        thankText = (TextView) itemView.findViewById(R.id.tv_thank);
        thankTextTwo = (TextView) itemView.findViewById(R.id.tv_thank2);
        backGiveText = (TextView) itemView.findViewById(R.id.tv_back_give);
        backGiveTextTwo = (TextView) itemView.findViewById(R.id.tv_back_give2);
        playBackIcon = (ImageView) itemView.findViewById(R.id.v_play_back);
        playBackIconTwo = (ImageView) itemView.findViewById(R.id.v_play_back2);
        playLayout = itemView.findViewById(R.id.v_play);
        playLayoutTwo = itemView.findViewById(R.id.v_play2);
        receiverLayout = itemView.findViewById(R.id.ll_receiver);
        receiverLayoutTwo = itemView.findViewById(R.id.ll_receiver2);
        lastMsgText = (TextView) itemView.findViewById(R.id.txt_chat_lastmsg);
        lastMsgTextTwo = (TextView) itemView.findViewById(R.id.txt_chat_lastmsg2);
        imgChatImage = (CircleImageView) itemView.findViewById(R.id.img_chat_img);
        imgChatImageTwo = (CircleImageView) itemView.findViewById(R.id.img_chat_img2);
        // Set once at construction; nothing else in this class changes this setting, so it holds
        // for every row this holder is reused for.
        imgChatImage.setCornerRadius(10, 10);
        imgChatImageTwo.setCornerRadius(10, 10);
        voiceIcon = (ImageView) itemView.findViewById(R.id.iv_voice);
        voiceIconTwo = (ImageView) itemView.findViewById(R.id.iv_voice2);
        lengthText = (TextView) itemView.findViewById(R.id.tv_length);
        lengthTextTwo = (TextView) itemView.findViewById(R.id.tv_length2);
        voiceLayout = itemView.findViewById(R.id.rl_voice);
        voiceLayoutTwo = itemView.findViewById(R.id.rl_voice2);
        giftContentLayout = itemView.findViewById(R.id.rl_gift_content);
        giftContentLayoutTwo = itemView.findViewById(R.id.rl_gift_content2);
        giftBackLayout = itemView.findViewById(R.id.rl_gift_back);
        giftBackLayoutTwo = itemView.findViewById(R.id.rl_gift_back2);
        leftLayout = itemView.findViewById(R.id.rl_left);
        rightLayout = itemView.findViewById(R.id.rl_right);
        gifView = (GifImageView) itemView.findViewById(R.id.imgView_gif);
        gifViewTwo = (GifImageView) itemView.findViewById(R.id.imgView_gif2);
        addFriendSuccessText = (TextView) itemView.findViewById(R.id.tv_addfriend_success);
        // Captured right after lookup, before any showPrompt call can recolor the view, so the
        // saved values are the layout's own.
        promptDefaultColors = addFriendSuccessText.getTextColors();
        promptDefaultBackground = addFriendSuccessText.getBackground();
        giftNumTextTwo = (TextView) itemView.findViewById(R.id.tv_gift_num2);
        giftNumText = (TextView) itemView.findViewById(R.id.tv_gift_num);
        nameText = (RichText) itemView.findViewById(R.id.txt_name);
        nameTextTwo = (RichText) itemView.findViewById(R.id.txt_name2);
        introLeftLayout = itemView.findViewById(R.id.v_intro_left);
        introRightLayout = itemView.findViewById(R.id.v_intro_right);
        introHead = (ImageView) itemView.findViewById(R.id.iv_intro_head);
        introHeadTwo = (ImageView) itemView.findViewById(R.id.iv_intro_head2);
        introNameText = (TextView) itemView.findViewById(R.id.tv_intro_name);
        introNameTextTwo = (TextView) itemView.findViewById(R.id.tv_intro_name2);
        introAgePlaceText = (TextView) itemView.findViewById(R.id.tv_intro_age_place);
        introAgePlaceTextTwo = (TextView) itemView.findViewById(R.id.tv_intro_age_place2);
        introContentText = (TextView) itemView.findViewById(R.id.tv_intro_content);
        introContentTextTwo = (TextView) itemView.findViewById(R.id.tv_intro_content2);
        introReasonText = (TextView) itemView.findViewById(R.id.tv_intro_reason);
        introReasonTextTwo = (TextView) itemView.findViewById(R.id.tv_intro_reason2);
    }

    /**
     * Each show method writes all seven content views of one side: text, voice, gift content, gift
     * back, image, gif and intro. So nothing an earlier binding showed survives. Views on the
     * other side are left alone, and setSide covers them by hiding that whole block. Here only the
     * image view stays visible.
     */
    public void showImageLeft() {
        getLastMsgText().setVisibility(View.GONE);
        getVoiceLayout().setVisibility(View.GONE);
        getGiftContentLayout().setVisibility(View.GONE);
        getGiftBackLayout().setVisibility(View.GONE);
        getImgChatImage().setVisibility(View.VISIBLE);
        getGifView().setVisibility(View.GONE);
        getIntroLeftLayout().setVisibility(View.GONE);
    }

    /**
     * Right-side mirror of showImageLeft, acting on the Two views and the right intro layout.
     */
    public void showImageRight() {
        getLastMsgTextTwo().setVisibility(View.GONE);
        getVoiceLayoutTwo().setVisibility(View.GONE);
        getGiftContentLayoutTwo().setVisibility(View.GONE);
        getGiftBackLayoutTwo().setVisibility(View.GONE);
        getImgChatImageTwo().setVisibility(View.VISIBLE);
        getGifViewTwo().setVisibility(View.GONE);
        getIntroRightLayout().setVisibility(View.GONE);
    }

    /**
     * The only kind that shows two views; gift content and gift back become VISIBLE together.
     */
    public void showGiftLeft() {
        getLastMsgText().setVisibility(View.GONE);
        getVoiceLayout().setVisibility(View.GONE);
        getGiftContentLayout().setVisibility(View.VISIBLE);
        getGiftBackLayout().setVisibility(View.VISIBLE);
        getImgChatImage().setVisibility(View.GONE);
        getGifView().setVisibility(View.GONE);
        getIntroLeftLayout().setVisibility(View.GONE);
    }

    public void showGiftRight() {
        getLastMsgTextTwo().setVisibility(View.GONE);
        getVoiceLayoutTwo().setVisibility(View.GONE);
        getGiftContentLayoutTwo().setVisibility(View.VISIBLE);
        getGiftBackLayoutTwo().setVisibility(View.VISIBLE);
        getImgChatImageTwo().setVisibility(View.GONE);
        getGifViewTwo().setVisibility(View.GONE);
        getIntroRightLayout().setVisibility(View.GONE);
    }

    /**
     * Shows only the voice block. The voice icon and length text views are not set here, so they
     * keep whatever visibility they already had.
     */
    public void showVoiceLeft() {
        getLastMsgText().setVisibility(View.GONE);
        getVoiceLayout().setVisibility(View.VISIBLE);
        getGiftContentLayout().setVisibility(View.GONE);
        getGiftBackLayout().setVisibility(View.GONE);
        getImgChatImage().setVisibility(View.GONE);
        getGifView().setVisibility(View.GONE);
        getIntroLeftLayout().setVisibility(View.GONE);
    }

    public void showVoiceRight() {
        getLastMsgTextTwo().setVisibility(View.GONE);
        getVoiceLayoutTwo().setVisibility(View.VISIBLE);
        getGiftContentLayoutTwo().setVisibility(View.GONE);
        getGiftBackLayoutTwo().setVisibility(View.GONE);
        getImgChatImageTwo().setVisibility(View.GONE);
        getGifViewTwo().setVisibility(View.GONE);
        getIntroRightLayout().setVisibility(View.GONE);
    }

    /**
     * Shows only the gif view, which is whichever view setGifView last stored.
     */
    public void showGifLeft() {
        getLastMsgText().setVisibility(View.GONE);
        getVoiceLayout().setVisibility(View.GONE);
        getGiftContentLayout().setVisibility(View.GONE);
        getGiftBackLayout().setVisibility(View.GONE);
        getImgChatImage().setVisibility(View.GONE);
        getGifView().setVisibility(View.VISIBLE);
        getIntroLeftLayout().setVisibility(View.GONE);
    }

    public void showGifRight() {
        getLastMsgTextTwo().setVisibility(View.GONE);
        getVoiceLayoutTwo().setVisibility(View.GONE);
        getGiftContentLayoutTwo().setVisibility(View.GONE);
        getGiftBackLayoutTwo().setVisibility(View.GONE);
        getImgChatImageTwo().setVisibility(View.GONE);
        getGifViewTwo().setVisibility(View.VISIBLE);
        getIntroRightLayout().setVisibility(View.GONE);
    }

    /**
     * Shows only the message text view; this method sets no text.
     */
    public void showTextLeft() {
        getLastMsgText().setVisibility(View.VISIBLE);
        getVoiceLayout().setVisibility(View.GONE);
        getGiftContentLayout().setVisibility(View.GONE);
        getGiftBackLayout().setVisibility(View.GONE);
        getImgChatImage().setVisibility(View.GONE);
        getGifView().setVisibility(View.GONE);
        getIntroLeftLayout().setVisibility(View.GONE);
    }

    public void showTextRight() {
        getLastMsgTextTwo().setVisibility(View.VISIBLE);
        getVoiceLayoutTwo().setVisibility(View.GONE);
        getGiftContentLayoutTwo().setVisibility(View.GONE);
        getGiftBackLayoutTwo().setVisibility(View.GONE);
        getImgChatImageTwo().setVisibility(View.GONE);
        getGifViewTwo().setVisibility(View.GONE);
        getIntroRightLayout().setVisibility(View.GONE);
    }

    /**
     * Shows only the intro block; its head, name, age-place, content and reason views are not
     * touched here.
     */
    public void showIntroLeft() {
        getLastMsgText().setVisibility(View.GONE);
        getVoiceLayout().setVisibility(View.GONE);
        getGiftContentLayout().setVisibility(View.GONE);
        getGiftBackLayout().setVisibility(View.GONE);
        getImgChatImage().setVisibility(View.GONE);
        getGifView().setVisibility(View.GONE);
        getIntroLeftLayout().setVisibility(View.VISIBLE);
    }

    public void showIntroRight() {
        getLastMsgTextTwo().setVisibility(View.GONE);
        getVoiceLayoutTwo().setVisibility(View.GONE);
        getGiftContentLayoutTwo().setVisibility(View.GONE);
        getGiftBackLayoutTwo().setVisibility(View.GONE);
        getImgChatImageTwo().setVisibility(View.GONE);
        getGifViewTwo().setVisibility(View.GONE);
        getIntroRightLayout().setVisibility(View.VISIBLE);
    }

    /**
     * true shows the left block and hides the right; false does the reverse. Example: a holder
     * last bound by showPrompt has both blocks GONE and the prompt VISIBLE. setSide(false) brings
     * back the right block and hides the prompt, so the row never shows a message and a prompt
     * together.
     */
    public void setSide(boolean is) {
        if (is) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
        }
        addFriendSuccessText.setVisibility(View.GONE);
    }

    /**
     * Turns the row into a prompt. Both side blocks go GONE, which also hides whatever content the
     * show methods left visible inside them, and the prompt receives the given text.
     */
    public void showPrompt(String prompt, boolean isCurrent) {
        leftLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        addFriendSuccessText.setText(prompt);
        addFriendSuccessText.setVisibility(View.VISIBLE);
        // When isCurrent is false, color and background return to what the layout gave the view,
        // so nothing from an earlier call on this recycled holder remains.
        if (isCurrent) {
            // This fixed color and the shape_group_prompt_bg drawable stay on the view until a
            // call with isCurrent false restores the saved look.
            addFriendSuccessText.setTextColor(Color.parseColor("#FF888888"));
            addFriendSuccessText.setBackgroundResource(R.drawable.shape_group_prompt_bg);
        } else {
            // If the saved background was null, passing it here leaves the view with no
            // background.
            addFriendSuccessText.setTextColor(promptDefaultColors);
            addFriendSuccessText.setBackgroundDrawable(promptDefaultBackground);
        }
    }
}
