/*
 * Holds one square message: its type, text, sender UserBasicInfo, and medal, angel, gift and
 * random-item fields. They are set through setters or, for the type alone, through the
 * one-argument constructor. The only logic is isMedalUser, which derives a flag from medal_type.
 */
package com.app.model.protocol;

/**
 * <p>文件名称: TopicMessage.java </p>
 * <p>类描述: 广场消息</p>
 */
public class TopicMessage {

	private String msg_type;
	private String content;
	private UserBasicInfo  basicInfo;
	private int medal_type;
	private String medal_user_name;
	private int angel_type;
	private String msg_prompt;
	private String gift_url;
	private String gift_content;
	private int random;
	private int[] arrysItems;
	
	/**
	 * Leaves every field at its default (null references, 0 for ints), so all values must come
	 * from setters.
	 */
	public TopicMessage(){};
	
	public TopicMessage(String msg_type){
		this.msg_type=msg_type;
	}

	public int getAngel_type() {
		return angel_type;
	}

	public void setAngel_type(int angel_type) {
		this.angel_type = angel_type;
	}
  
	public String getMedal_user_name() {
		return medal_user_name;
	}

	public void setMedal_user_name(String medal_user_name) {
		this.medal_user_name = medal_user_name;
	}

	public int getMedal_type() {
		return medal_type;
	}
	
	/**
	 * True only when medal_type is positive. The default 0 and any negative value give false,
	 * while medal_type 2, for example, gives true.
	 */
	public boolean isMedalUser(){
		return medal_type>0;
	}

	public void setMedal_type(int medal_type) {
		this.medal_type = medal_type;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes a caller makes to it also change
	 * this message. The same holds for the array handed to the setter.
	 */
	public int[] getArrysItems() {
		return arrysItems;
	}

	public void setArrysItems(int[] arrysItems) {
		this.arrysItems = arrysItems;
	}

	public int getRandom() {
		return random;
	}

	public void setRandom(int random) {
		this.random = random;
	}

	public String getGift_content() {
		return gift_content;
	}

	public void setGift_content(String gift_content) {
		this.gift_content = gift_content;
	}

	public String getGift_url() {
		return gift_url;
	}

	public void setGift_url(String gift_url) {
		this.gift_url = gift_url;
	}

	public String getMsg_prompt() {
		return msg_prompt;
	}

	public void setMsg_prompt(String msg_prompt) {
		this.msg_prompt = msg_prompt;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserBasicInfo getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(UserBasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}
}
