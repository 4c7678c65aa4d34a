/*
 * Room screen variant that picks a video or audio layout and, once the inherited views are bound,
 * shows the room owner's small avatar in a host image.
 */
package com.app.liveroomwidget.roomType;

import android.text.TextUtils;

import com.app.liveroomwidget.R;
import com.app.widget.CircleImageView;

public class NormalRoomActivity extends ThreePeopleRoomActivity {

    private CircleImageView hostAvatarView;

    @Override
    protected int getLayoutId() {
        // liveType 2 uses the video layout; any other value falls back to the audio layout.
        if(liveType == 2) {
            return R.layout.activity_nomalroom;
        }else{
            return R.layout.activity_audio_nomalroom;
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        hostAvatarView = (CircleImageView) findViewById(R.id.img_host_avatar);
    }


    @Override
    protected void onExtraSetup(){
        // hostAvatarView is null when the chosen layout has no img_host_avatar view, so it is
        // checked along with the owner and the URL.
        if (roomOwner != null  && !TextUtils.isEmpty(roomOwner.getAvatar_small_url()) && hostAvatarView != null) {
            imagePresenter.displayImage(roomOwner.getAvatar_small_url(), hostAvatarView, R.drawable.avatar_default_round);
        }
    }


}
