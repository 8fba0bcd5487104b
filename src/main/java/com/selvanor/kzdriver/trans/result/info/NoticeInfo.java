/*
 * Holds one notice with its id, time, title, content, sender category, read flag and receiver, all
 * filled by parse from JSON. isNew is a public flag that parse never touches, so it stays false
 * unless other code sets it.
 */
package com.selvanor.kzdriver.trans.result.info;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfo {
	String mNoticeId;
	/**
	 * A boxed Long, so getNoticeTime returns null until parse has run.
	 */
	Long mNoticeTime;
	String mNoticeContent;
	String title;
	int sender;//1：系统公告，2：印象评价，3：订单消息，4：活动通知,5：站内信息
	int readFlag;//公告阅读标记（0：未读、1：已读）

	String receiver;//收件人
	public boolean isNew = false;
	public String getReceiver(){
		return receiver;
	}
	
	public int getSenderId(){
		return sender;
	}
	
	public String getTitle(){
		return title;
	}
	
	public int readFlag(){
		return readFlag;
	}
	
	public String getNoticeId() {
		return mNoticeId;
	}
	
	public Long getNoticeTime(){
		return mNoticeTime;
	}
	
	public String getNoticeContent(){
		return mNoticeContent;
	}

	public void parse(JSONObject jo) throws JSONException {
		TimeZone zone = TimeZone.getDefault();
		mNoticeId = jo.getString("NoticeId");
		// The sum of the server time and the default zone's raw offset is computed as a long, then
		// boxed into mNoticeTime.
		mNoticeTime = jo.getLong("NoticeTime") + zone.getRawOffset();
		mNoticeContent = jo.getString("NoticeContent");
		title = jo.getString("NoticeTitle");
		sender = jo.getInt("NoticeSender");
		readFlag = jo.getInt("NoticeReadFlag");
		// NoticeReceiver is required, so a notice without it makes parse throw after all the other
		// fields are set.
		receiver = jo.getString("NoticeReceiver");
	}
}

// {
// "NoticeId": 1,//NoticeId": "N20061", //公告Id
// "NoticeTime": 1392990695,//"N20061", //公告时间
// "NoticeContent": "公告内容"//"N20061" //公告内容
//				"NoticeTitle":"给您一个口头提醒！",
//				"NoticeSender":2,//1：系统公告，2：印象评价，3：订单消息，4：活动通知,5：司机站内信息
//				"NoticeReadFlag":0,
// }
