/*
 * Connects a paged TableHelper to a loader that asks the driver manager for system notices, 10 per
 * page, and reports through the activity's handler. The loader stores a successful page on the
 * application object and posts QUERY_SYSTEM_NOTICE_SUCCESS, and the activity then calls
 * initTableDate. initTableDate reads that stored page and marks notices newer than the saved
 * last-notice time as new. It draws those in bold red and moves the saved time forward to the
 * newest notice seen.
 */
package com.selvanor.kzdriver.views.systemnotice;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvanor.kzdriver.systempkg.GetPreference;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.QueryType;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.driver.NoticeResult;
import com.selvanor.kzdriver.trans.result.info.NoticeInfo;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.driverrecord.MagicTable;
import com.selvanor.kzdriver.views.driverrecord.TableHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemNoticeHelper extends ViewHelper{
	private TableHelper tableHelper;
	
	public SystemNoticeHelper(Handler handler, Activity context) {
		super(handler, context, true);
		// The table shares the activity's handler, which is why the activity forwards each message
		// to it.
		tableHelper = new TableHelper(handler, context, false);
	}
	
	public TableHelper getTableHelper(){
		return tableHelper;
	}

	@Override
	public void init(View v) {
		// onDataLoad posts the read start first to show the dialog, then the query success or the
		// read failure, and returns the result code.
		if(GetPreference.getLastSysNoticeTime(context)<=0){
		}
		// The two header labels match the two columns that onItemLoad fills: column 0 holds the
		// time and column 1 the content.
		tableHelper.init(v, new TableHelper.DataLoadListener() {
			
			@Override
			public int onDataLoad(int pageNo, long startTime, long endTime,
					int status) {
				int result = 0;
				// This is posted before the page check, so a negative page still shows the dialog
				// before PAGE_WRONG follows.
				handler.sendEmptyMessage(SYSTEM_NOTICE_RECORD_DETAIL_READ_START);
				// A negative page number skips the request, posts PAGE_WRONG and returns -1.
				if (pageNo >= 0) {
					// 请求服务器
					NoticeResult noticeResult = dataControl.getDriverManager().driver_system_message(
							SystemInfo.getApplication(context).getUserName(),
							SystemInfo.getApplication(context).getPassword(),
							QueryType.time, startTime, endTime,
							pageNo, 10);					
					

					// A page counts as a success only if it is non-null, has the Success code and
					// holds at least one notice. A Success reply with an empty list falls to the
					// else branch and posts and returns -1000.
					if (noticeResult != null && noticeResult.result == ResultEnum.Success
							&& noticeResult.getNoticeInfos().size() > 0) {
	
						result = noticeResult.result;
						// 保存服务器返回的数据
						SystemInfo.getApplication(context).setNoticeResult(noticeResult);
						// 向全部数据加载完毕的接口发送消息
						handler.sendEmptyMessage(QUERY_SYSTEM_NOTICE_SUCCESS);
					}else{
						result = -1000;
						Message msg = new Message();
						msg.what = SYSTEM_NOTICE_RECORD_DETAIL_READ_FAILED;
						// A server error code is passed on in arg1 and also returned, so the
						// activity can choose which toast to show from it. A null reply, or a
						// Success reply with no notices, keeps -1000.
						if(noticeResult != null && noticeResult.result != ResultEnum.Success){
							msg.arg1 = noticeResult.result;
							result = noticeResult.result;
						}else{
							msg.arg1 = -1000;
						}
						handler.sendMessage(msg);
					}
					
				} else {
					result= -1; //-1为特殊code
					handler.sendEmptyMessage(PAGE_WRONG);
				}
				return result;
			}
		}, 
		new String[]{"时间", "内容"},
		2,
		0,
		SystemInfo.getApplication(context).getSystemTime(),
		true,
		"红色字体为新通知",
		-1
		);
		// The new-notice flag is cleared as soon as the screen is set up, before any page has
		// loaded.
		GetPreference.saveSysNoticeHasNew(context, false);
		tableHelper.hideTop();
	}
	
	public void initTableDate(){
		// 生成表格内容
		// 从全局变量中取得数据
		if(tableHelper != null){
			
			// Nothing is drawn until a loaded page has been stored on the application object.
			if(SystemInfo.getApplication(context).getNoticeResult()!=null){
				final List<NoticeInfo> infosList = SystemInfo.getApplication(context).getNoticeResult().getNoticeInfos();
				int tolPage = SystemInfo.getApplication(context).getNoticeResult().getTotalPage();
				
				if(infosList!=null){
					// toList has to run before any row loads, because onItemLoad reads the isNew
					// flag that it sets.
					final List<NoticeInfo> infos = toList(infosList);
					tableHelper.initMagicTable(
							infos.size(),// 表格数量
							new int[] { 1, 2 }, // 每一列分为几行
							new MagicTable.RowClickListener() {

								@Override
								public void onRowClick(TableRow tableRow, int rowNum) {
								}
							}, 
							new MagicTable.RowLoadListener() {
								@Override
								public void onRowLoad(TableRow tableRow, int rowNum) {
									// Each row is tagged with its notice id.
									tableRow.setTag(infos.get(rowNum).getNoticeId());
								}
								@Override
								public void onItemLoad(TextView textView, int rowNum,
										int colNum) {
									// 加载每一行的单元格时的相应
									if(infos.get(rowNum).isNew){//新通知字体变红
										textView.setTextColor(Color.RED);
										textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
									}
									switch (colNum) {
									case 0:
										// This pattern always contains a space, so the split puts
										// the date part and the HH:mm part on two lines with a
										// <br>.
										String datatext = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(infos.get(rowNum).getNoticeTime()));
										if(datatext.contains(" ")){
											String[] DH = datatext.split(" ");
											textView.setText(Html.fromHtml(DH[0]+"<br>"+DH[1]));
										}else{
											textView.setText(datatext);
										}
										break;
									case 1:
										textView.setText(infos.get(rowNum)
												.getNoticeContent());
										// This clears the flag on the stored result's entry at the
										// same index, so a later reload draws that notice
										// normally.
										SystemInfo.getApplication(context).getNoticeResult().getNoticeInfos().get(rowNum)
										.isNew =false;//界面后不变红
										break;
									}
								}
							}
	
					, tolPage,true,false);
				}
			}
		}
		
	}
	
	
	/**
	 * For example, with a saved time of 100 and notices at 90, 150 and 120, the notices at 150 and
	 * 120 become new and 90 does not. The saved time then becomes 150, so none of the three is new
	 * on the next load. An empty list leaves the saved time as it was.
	 */
	private List<NoticeInfo> toList(List<NoticeInfo> infosList) {//标记新通知
		long lastTime = GetPreference.getLastSysNoticeTime(context);
		long newLastTime = lastTime;
		List<NoticeInfo> infos = new ArrayList<NoticeInfo>();
		for (NoticeInfo info : infosList) {
			if(info.getNoticeTime()>lastTime){
				info.isNew = true;
				if(info.getNoticeTime()>newLastTime){
					newLastTime = info.getNoticeTime();
				}
			}else{
				info.isNew = false;
			}
			infos.add(info);
		}
		// This is written on every call, even when no notice was newer than the saved time.
		GetPreference.saveLastSysNoticeTime(context, newLastTime);
		return infos;
	}
	
	
	
	
	
	@Override
	public void destory() {
		
	}
}
