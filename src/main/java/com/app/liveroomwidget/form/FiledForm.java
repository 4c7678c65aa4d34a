/*
 * Request data for seat and user actions in the live room, extending Form with private fields
 * behind getters and setters. The ints read 0 and the Strings null until they are set. isReport is
 * the exception: it is a public field with no accessors. ActiveUserFragment sets it to true
 * together with setUserId before opening ActiveUserActvity with the form.
 */
package com.app.liveroomwidget.form;

import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.model.form.Form;

public class FiledForm extends Form{


	private LiveSeatInfo seatInfo;

	private int userId;

	private int seatNumber;

	private int position;

	public boolean isReport;

	private String reason;

	/**
	 * 麦位id
	 */
	private int roomSeatId;

	/**
	 * 邀请上麦时服务器给被邀请人的提示
	 */
	private String errorReason;

	/**
	 * 邀请上麦：1 免费，0 对方付费，-1 女性用户（不问）
	 */
	private int isFree;

	/**
	 * 抱下麦：1 由房主抱下
	 */
	private int type;

	public void setSource(int source) {
		this.source = source;
	}

	public int getSource() {
		return source;
	}

	/**
	 * Declared after its accessors; like the other ints it reads 0 until setSource is called.
	 */
	private int source;

	public LiveSeatInfo getSeatInfo() {
		return seatInfo;
	}

	public void setSeatInfo(LiveSeatInfo seatInfo) {
		this.seatInfo = seatInfo;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getSeatNumber() {
		return seatNumber;
	}

	public void setSeatNumber(int seatNumber) {
		this.seatNumber = seatNumber;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getRoomSeatId() {
		return roomSeatId;
	}

	public void setRoomSeatId(int roomSeatId) {
		this.roomSeatId = roomSeatId;
	}

	public String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
