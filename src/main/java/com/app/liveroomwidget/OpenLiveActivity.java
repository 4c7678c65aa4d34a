/*
 * Builds one selectable view per room type from the list passed in the form. Selecting a type
 * shows its price or a free label. Start sends the chosen live_type and the typed title to
 * LiveController.createRoom and, on success, opens the room and closes this screen.
 */
package com.app.liveroomwidget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.RequestDataCallback;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.form.CreateRoomForm;
import com.app.liveroomwidget.model.CreateRoomListP;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.bean.CreateRoomB;
import com.app.liveroomwidget.userController.LiveController;
import com.app.utils.BaseUtils;
import com.yuaihunlian.main.R;

/**
 * 开播：选择房间类型、填写房间名，创建后进入房间
 */
public class OpenLiveActivity extends BaseActivity {
    private EditText nameInput;
    private TextView priceText;
    private LinearLayout typeLayout;
    /**
     * The room type list from the form; null when no form or data was passed, leaving the type row
     * empty.
     */
    private CreateRoomListP roomList;
    /**
     * Type chosen by the last tap; openRoom refuses to proceed while it is null.
     */
    private CreateRoomB selected;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_live);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.txt_open_live);
        nameInput = (EditText) findViewById(R.id.et_room_name);
        priceText = (TextView) findViewById(R.id.tv_live_price);
        typeLayout = (LinearLayout) findViewById(R.id.ll_room_types);
        CreateRoomForm form = (CreateRoomForm) getParam();
        roomList = form == null ? null : form.getData();
        if (roomList != null && roomList.getRooms() != null) {
            for (final CreateRoomB room : roomList.getRooms()) {
                TextView type = (TextView) LayoutInflater.from(this).inflate(R.layout.item_open_live_type, typeLayout, false);
                type.setText(room.getName());
                type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(v, room);
                    }
                });
                typeLayout.addView(type);
            }
        }
        findViewById(R.id.tv_start_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRoom();
            }
        });
    }

    private void select(View view, CreateRoomB room) {
        selected = room;
        for (int i = 0; i < typeLayout.getChildCount(); i++) {
            // Marks only the tapped view as selected, so exactly one type looks chosen.
            typeLayout.getChildAt(i).setSelected(typeLayout.getChildAt(i) == view);
        }
        // Example: a type with live_ormosia_num 20 formats the price string with 20 and the list's
        // getOrmosia value; a value of 0 or less shows the free text.
        priceText.setText(room.getLive_ormosia_num() > 0
                ? getString(R.string.txt_open_live_price, room.getLive_ormosia_num(), roomList.getOrmosia())
                : getString(R.string.txt_open_live_free));
    }

    private void openRoom() {
        if (selected == null) {
            showToast(R.string.txt_open_live_select_type);
            return;
        }
        LiveRoomForm form = new LiveRoomForm();
        form.live_type = selected.getLive_type();
        // The title is taken as typed; nothing here checks it for empty input.
        form.room_title = BaseUtils.getInputText(nameInput);
        LiveController.getInstance2().createRoom(form, new RequestDataCallback<LiveRoomInfoP>() {
            @Override
            public void dataCallback(LiveRoomInfoP roomInfo) {
                // A null or failed reply does nothing, leaving the user on this screen.
                if (roomInfo != null && roomInfo.isErrorNone()) {
                    LiveController.getInstance2().gotoRoomActivity(OpenLiveActivity.this, roomInfo);
                    finish();
                }
            }
        });
    }
}
