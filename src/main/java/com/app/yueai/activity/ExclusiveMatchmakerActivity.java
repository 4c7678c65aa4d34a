/*
 * Offers a seat in a live room: the room and seat ids come from the launching intent and default
 * to 0, and goliveroom either enters that seat through LiveController or shows a toast, then
 * closes the screen either way.
 */
package com.app.yueai.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.liveroomwidget.userController.LiveController;
import com.yuaihunlian.main.R;

//专属媒婆
public class ExclusiveMatchmakerActivity extends BaseActivity {

    private int roomId;
    private int roomSeatId;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exclusive_matchmaker);
        super.onCreateContent(savedInstanceState);

        // A missing room_id stays 0, which goliveroom treats as no room to join.
        roomId = getIntent().getIntExtra("room_id", 0);
        roomSeatId = getIntent().getIntExtra("room_seat_id", 0);

        setRightText("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        setTitle("专属相亲");
        setNotice_need_finish(true);
    }

    public void goliveroom(View v) {
        if (roomId > 0) {
            LiveController.getInstance2().enterRoomUpSeat(roomSeatId, roomId);
        } else {
            showToast("啊哦，被人抢先了啊!");
        }
        // Finishes whether or not a room was entered.
        finish();
    }
}
