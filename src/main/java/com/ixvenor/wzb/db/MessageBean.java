/*
 * Carries one message record in private String fields and an int flag, each with a getter and
 * setter. Public string constants hold the storage key names for those values. COUPON_NAME, JA_ID,
 * C_ID and KEY_ID have no matching field in this class.
 */
package com.ixvenor.wzb.db;

public class MessageBean {

	/**
	 * ID is "_id" and KEY_ID is "id". They are different strings, so using one in place of the
	 * other looks up a different key.
	 */
	public final static String ID = "_id";
	public final static String TYPE = "type";
	public final static String TITLE = "title";
	public final static String CONTENT = "content";
	/**
	 * The key is "m_time" in snake_case. It pairs with the mTime field, read and written through
	 * getMTime and setMTime.
	 */
	public final static String M_TIME = "m_time";
	public final static String UID = "uid";
	public final static String NICKNAME = "nickname";
	public final static String AVATOR = "avator";
	public final static String FLAG = "flag";
	public final static String COUPON_NAME = "coupon_name";
	public final static String JA_ID = "ja_id";
	
	public final static String C_ID = "c_id";
	public final static String KEY_ID = "id";
	
	
	private String messageId;
	private String type;
	private String title;
	private String content;
	private String mTime;
	private String uid;
	private String nickname;
	private String avator;
	/**
	 * flag is an int, so an unset bean reads 0, while every String field starts as null.
	 */
	private int flag;
	
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMTime() {
		return mTime;
	}
	public void setMTime(String mTime) {
		this.mTime = mTime;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvator() {
		return avator;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}

}
