/*
 * Room screen variant with its own layout that adds a right-side menu image. Tapping that image
 * triggers the inherited share button, so sharing runs through the base class's existing handler.
 */
package com.app.liveroomwidget.roomType;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.LiveRankAdapter;
import com.app.liveroomwidget.model.LiveMessage;

public class SevenPeopleRoomActivity extends ThreePeopleRoomActivity {

    private RecyclerView rankList;
    private LiveRankAdapter rankAdapter2;
    private ImageView rightMenuView;
    private ImageView hostHideView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sevenpeople;
    }




    @Override
    protected void bindViews() {
        // Base views are bound first so that inherited fields such as shareButton are set before
        // this layout's extra images are looked up.
        super.bindViews();

        rightMenuView = (ImageView) findViewById(R.id.img_right_menu);
        hostHideView = (ImageView) findViewById(R.id.img_host_hide);
    }



    @Override
    protected void setListeners() {
        super.setListeners();
        rightMenuView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs for every click before the menu id is checked, because this
        // activity is registered as the menu's listener.
        super.onClick(v);
        if (v.getId() == R.id.img_right_menu) {
            shareButton.performClick();
        }

    }



    @Override
    protected void handleLiveAction(LiveMessage message) {
        super.handleLiveAction(message);
    }



}
