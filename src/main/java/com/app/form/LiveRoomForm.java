/*
 * Mutable set of public fields with no accessors or logic. FloatControl fills only id before
 * entering a room, so every other field there keeps its default of 0, false or null.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * 进入、创建房间和房间用户列表的参数，字段直接读写
 */
public class LiveRoomForm extends Form {
    public int id;  // 房间 id
    public int user_id;  // 房主 id
    public String password;
    public int force_entrance;
    public boolean exit_after_enter;
    public boolean isChatPageBy;
    public int srcByDetails;  // 1：从用户详情页进入
    public boolean isBybindLove;
    public boolean finishCurrentPage;
    public String room_title;
    public int live_type;
    public int use_ormosia;
    public int label;
    public int room_seat_id;
    public boolean isHost;
    public boolean showInvitedUpSearch;
    public int group_id;
    public boolean isGroupList;
}
