/*
 * Carries the result fields of a reply on top of BaseProtocol: a QR code string, a free-gift flag,
 * two seat-application strings, room, owner, kicked-user, seat and user ids, a kick message and a
 * URL. There is no logic; each field has a plain getter and setter. Int fields read 0 and String
 * fields read null until they are set.
 */
package com.app.model.protocol;

public class SimpleResultP extends BaseProtocol {

	private String qrcode;
	/**
	 * This is an int, not a boolean, so callers compare it against the numeric value the sender
	 * puts here; an unset value reads 0.
	 */
	private int is_free;// 用户是否免费赠送礼物
	private String apply_up_male;
	private String apply_up_female;
	/**
	 * The room, owner, kicked-user, user and seat ids are independent ints. Setting one never
	 * fills another, and each reads 0 if the reply did not set it.
	 */
	private int room_id;// 房间号
	private int room_owner_id;// 当前房间的房主id
	private int ormosia;// 大萝莉号
	private int room_user_id;// 选择 踢人 后 返回被 踢人的id
	private String kick_user_message;
	private int user_id; // 当前登录人id
	private int room_seat_id;// 返回自己上麦的麦位id
	private String url;

	public int getIs_free() {
		return is_free;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

	public String getApply_up_male() {
		return apply_up_male;
	}

	public void setApply_up_male(String apply_up_male) {
		this.apply_up_male = apply_up_male;
	}

	public String getApply_up_female() {
		return apply_up_female;
	}

	public void setApply_up_female(String apply_up_female) {
		this.apply_up_female = apply_up_female;
	}

	public int getRoom_id() {
		return room_id;
	}

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	public int getRoom_owner_id() {
		return room_owner_id;
	}

	public void setRoom_owner_id(int room_owner_id) {
		this.room_owner_id = room_owner_id;
	}

	public int getOrmosia() {
		return ormosia;
	}

	public void setOrmosia(int ormosia) {
		this.ormosia = ormosia;
	}

	public int getRoom_user_id() {
		return room_user_id;
	}

	public void setRoom_user_id(int room_user_id) {
		this.room_user_id = room_user_id;
	}

	public String getKick_user_message() {
		return kick_user_message;
	}

	public void setKick_user_message(String kick_user_message) {
		this.kick_user_message = kick_user_message;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getRoom_seat_id() {
		return room_seat_id;
	}

	public void setRoom_seat_id(int room_seat_id) {
		this.room_seat_id = room_seat_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getQrcode() {
		return qrcode;
	}

}
