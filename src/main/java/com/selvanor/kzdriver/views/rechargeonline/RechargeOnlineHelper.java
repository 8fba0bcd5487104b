/*
 * Builds the account detail table: a TableHelper pages through bill records using a loader that
 * queries the server by time range, ten per page, with the stored user name and password. A
 * successful page is cached in the application object and READ_RECHANGE_DETAIL_SUCCESS is posted,
 * so the activity calls initTable, which reads the cached page and fills the four columns row by
 * row. Failures post READ_RECHANGE_DETAIL_FAILED with the result code, or ResultEnum.Error when
 * there is no reply, and the loader returns that same code.
 */
package com.selvanor.kzdriver.views.rechargeonline;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.BillOperateType;
import com.selvanor.kzdriver.trans.restpkg.globaldef.QueryType;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.driver.BillInfoResult;
import com.selvanor.kzdriver.trans.result.info.BillInfo;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.driverrecord.MagicTable;
import com.selvanor.kzdriver.views.driverrecord.TableHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RechargeOnlineHelper extends ViewHelper{
	private RechargingHelper rechargingHelper;
	private TableHelper tableHelper;

	public RechargeOnlineHelper(Handler handler, Activity context) {
		super(handler, context, true);
		rechargingHelper = new RechargingHelper(handler, context);
		tableHelper = new TableHelper(handler, context, false);
	}
	
	public TableHelper getTableHelper() {
		return tableHelper;
	}

	@Override
	public void init(View v) {
		rechargingHelper.init(v);
		tableHelper.init(v, new TableHelper.DataLoadListener() {
			@Override
			public int onDataLoad(int page, long beginDate, long endDate, int type) {
				handler.sendEmptyMessage(READ_RECHANGE_DETAIL_START);
				BillInfoResult result = dataControl.getDriverManager().driver_get_billinfo(SystemInfo.getApplication(context).getUserName(), 
						SystemInfo.getApplication(context).getPassword(), 
						QueryType.time, beginDate, endDate, page, 10);
				if(null != result && result.result == ResultEnum.Success){
					// Cached before the success is posted, since initTable on the handler's thread
					// reads this cache.
					SystemInfo.getApplication(context).setBillInfoResult(result);
					handler.sendEmptyMessage(READ_RECHANGE_DETAIL_SUCCESS);
					return result.result;
				} else {
					Message msg = new Message();
					msg.what = READ_RECHANGE_DETAIL_FAILED;
					if(null != result){
						msg.arg1 = result.result;
						handler.sendMessage(msg);
						return result.result;
					} else {
						msg.arg1 = ResultEnum.Error;
						handler.sendMessage(msg);
						return ResultEnum.Error;
					}
				}
			}
		}, new String[]{"时间", "金额", "类型", "备注"}, 4);
		// Draws a page cached by an earlier load, if there is one.
		initTable();
	}
	
	/**
	 * Does nothing until a bill result has been cached; it is called again on READ_RECHANGE_DETAIL_SUCCESS after
	 * each page loads.
	 */
	public void initTable() {
		if(null != SystemInfo.getApplication(context).getbBillInfoResult()){
			final List<BillInfo> billInfos = SystemInfo.getApplication(context).getbBillInfoResult().getBillInfo();
			int totalPage = SystemInfo.getApplication(context).getbBillInfoResult().getTotalPage();
			if(null != billInfos && tableHelper != null){
				tableHelper.initMagicTable(billInfos.size(), new int[]{0, 1}, null, new MagicTable.RowLoadListener() {
					
					@Override
					public void onRowLoad(TableRow tableRow, int index) {
						// Each row carries its bill id as a tag.
						tableRow.setTag(billInfos.get(index).getId());
					}
					
					@Override
					public void onItemLoad(TextView v, int index, int colNum) {
						switch (colNum) {
						case 0:
							// The time is read as milliseconds since the epoch, as Date(long)
							// takes it.
							Date date = new Date(billInfos.get(index).getTime());
							v.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
							break;
						case 1:
							// Always two decimals: 12.5 shows as 12.50, and 3 as 3.00.
							v.setText(new DecimalFormat("0.00").format(billInfos.get(index).getAmount()));
							break;
						case 2:
							// The type is narrowed to int for the description lookup.
							String info = BillOperateType.getDescription((int)billInfos.get(index).getType());
							v.setText(info);
							break;
						case 3:
							String orderId = billInfos.get(index).getOrderid();
							// With an order id, memo and id show on two lines through
							// Html.fromHtml, which also parses any markup in the memo; with a null
							// or empty id only the memo is shown.
							if(null != orderId && !orderId.equals("")){
								v.setText(Html.fromHtml(billInfos.get(index).getMemo() + "<br>" + orderId));
							} else {
								v.setText(billInfos.get(index).getMemo() + "");
							}
							break;
						}
					}
				}, totalPage, false, true);
			}
		}
	}

	@Override
	public void destory() {

	}

	public RechargingHelper getRechargingHelper() {
		return rechargingHelper;
	}
}
