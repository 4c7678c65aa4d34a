package com.app.liveroomwidget.form;

import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.model.form.Form;

public class FiledForm extends Form{


	private LiveSeatInfo seatInfo;

	private int userId;

	private int seatNumber;

	private int position;

	/**
	 * This is a public field set directly. ActiveUserFragment sets it together with the user id
	 * before opening ActiveUserActvity.
	 */
	public boolean isReport;

	private String reason;

	public void setSource(int source) {
		this.source = source;
	}

	public int getSource() {
		return source;
	}

	/**
	 * This stays 0 until setSource is called.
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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
