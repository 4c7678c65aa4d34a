/*
 * Looks up every child view a seat cell may contain once, when the holder is created, so the
 * adapter can reach them as public fields on each bind. The same holder serves all four seat
 * layouts. findViewById returns null for ids absent from the inflated layout, which is why the
 * adapter null-checks fields such as addFriendText, rankText and editProfileImage.
 */
package com.app.liveroomwidget.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.widget.CircleImageView;

import pl.droidsonroids.gif.GifImageView;

public class ThreeViewHolder extends RecyclerView.ViewHolder {
    public View fansLayout;
    public GifImageView emojiGif;
    public ImageView emojiImage;
    public FrameLayout videoFrame;
    public View areaContent;
    public View inviteLayout;
    public TextView addFriendText;
    public TextView nameText;
    public ImageView sendFlowerImage;
    public ImageView addFollowImage;
    public ImageView championImage;
    public ImageView voiceControlImage;
    public TextView flowerNumText;
    public ImageView genderImage;
    public TextView inviteText;
    public View giftBgLayout;
    public CircleImageView fansImage1;
    public CircleImageView fansImage2;
    public CircleImageView fansImage3;
    public View hasUserLayout;
    public CircleImageView userAvatar;
    public View borderView;
    public TextView rankText;
    public TextView groupStatusText;
    public ImageView editProfileImage;
    public ImageView defaultAvatarImage;
    public TextView loadingText;

    public ThreeViewHolder(View view) {
        super(view);
        fansLayout = view.findViewById(R.id.rl_fans);
        emojiGif = view.findViewById(R.id.gif_emoji);
        emojiImage = view.findViewById(R.id.drawable_emoji);
        videoFrame = view.findViewById(R.id.frame_video_view);

        areaContent = view.findViewById(R.id.rl_area_content);
        inviteLayout = view.findViewById(R.id.ll_invite);
        addFriendText = view.findViewById(R.id.txt_add_friend);
        nameText = view.findViewById(R.id.tv_user_name);
        sendFlowerImage = view.findViewById(R.id.img_send_flower);
        addFollowImage = view.findViewById(R.id.img_add_follow);
        championImage = view.findViewById(R.id.img_champion);
        voiceControlImage = view.findViewById(R.id.img_voice_control);
        flowerNumText = view.findViewById(R.id.txt_item_redflower);

        // The adapter casts this tag to boolean on every bind and mic click, so it starts as true.
        // Because the call is unconditional, every layout used with this holder needs the
        // img_voice_control view.
        voiceControlImage.setTag(true);

        genderImage = view.findViewById(R.id.imgView_gender);
        inviteText = view.findViewById(R.id.tv_invite_user);
        giftBgLayout = view.findViewById(R.id.layout_gift_bg);
        fansImage1 = view.findViewById(R.id.img_fans_1);
        fansImage2 = view.findViewById(R.id.img_fans_2);
        fansImage3 = view.findViewById(R.id.img_fans_3);

        hasUserLayout = view.findViewById(R.id.ll_has_user);
        userAvatar = view.findViewById(R.id.imgView_user);
        // Each fan slot gets its own fixed border colour with width 3. These calls are also
        // unconditional, so every layout needs the three fan image views.
        fansImage1.setBorder(Color.parseColor("#FFC334"), 3);
        fansImage2.setBorder(Color.parseColor("#C6E8FF"), 3);
        fansImage3.setBorder(Color.parseColor("#D4896F"), 3);
        borderView = view.findViewById(R.id.view_border);
        groupStatusText = view.findViewById(R.id.txt_groud_status);
        rankText = view.findViewById(R.id.txt_rank_num);
        editProfileImage = view.findViewById(R.id.img_edit_profile);
        // The adapter null-checks defaultAvatarImage in some paths but not in the occupied-seat
        // avatar branch.
        defaultAvatarImage=view.findViewById(R.id.img_user_default_avatar);
        loadingText = view.findViewById(R.id.txt_loading);
    }
}
