/*
 * Fills the driver record screen with six summary text views, taken from cached driver info, and a
 * paged five-column order table. init binds the views and gives the table helper a load callback
 * that queries the server ten rows per page and caches the result in the application object. It
 * then builds the table from whatever is cached and starts one background driving-info read.
 * Results come back as handler messages. The activity answers success by calling
 * initDrivingInfoData or initTable, which read the cached results again rather than the message
 * contents.
 */
package com.selvanor.kzdriver.views.driverrecord;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.CommentType;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverLogType;
import com.selvanor.kzdriver.trans.restpkg.globaldef.QueryType;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.driver.DriverInfoResult;
import com.selvanor.kzdriver.trans.result.driver.DrivingRecordResult;
import com.selvanor.kzdriver.trans.result.info.DrivingInfo;
import com.selvanor.kzdriver.trans.result.info.DrivingRecordInfo;
import com.selvanor.kzdriver.views.DrivingInfoReadThread;
import com.selvanor.kzdriver.views.ViewHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DriverRecordHelper extends ViewHelper {
	private TextView orderAmountTv, finishedAmountTv, sumChargeTv,
			goodEvaluationAmountTv, goodEvaluationRateTv, badEvalutaionRateTv;
	/**
	 * Built with the same handler, so messages it sends reach the activity, which in turn forwards
	 * every message back to it.
	 */
	private TableHelper tableHelper;
	private DrivingInfoReadThread drivingInfoReadThread;
	/**
	 * Detail dialog for the last clicked row, kept so the previous one can be dismissed before a
	 * new one is shown.
	 */
	private OrderShowDialog dialog;

	public DriverRecordHelper(Handler handler, Activity context) {
		super(handler, context, true);
		tableHelper = new TableHelper(handler, context, true);
	}

	@Override
	public void init(View view) {
		orderAmountTv = (TextView) view
				.findViewById(R.id.driver_record_order_count_tv);
		finishedAmountTv = (TextView) view
				.findViewById(R.id.driver_record_finish_count_tv);
		sumChargeTv = (TextView) view
				.findViewById(R.id.driver_record_charge_sum_tv);
		goodEvaluationAmountTv = (TextView) view
				.findViewById(R.id.driver_record_good_evaluation_count_tv);
		goodEvaluationRateTv = (TextView) view
				.findViewById(R.id.driver_record_good_evaluation_rate_tv);
		badEvalutaionRateTv = (TextView) view
				.findViewById(R.id.driver_record_bad_evaluation_rate_tv);

		tableHelper.init(view, new TableHelper.DataLoadListener() {

			// Runs the record query for one page and reports through handler messages; returns
			// Success, otherwise the server result code or Error.
			@Override
			public int onDataLoad(int page, long from, long to, int status) {
				// Shows the progress dialog before the query; the success, failure or page-wrong
				// message below closes it again.
				handler.sendEmptyMessage(DRIVING_RECORD_DETAIL_READ_START);
				// Any non-negative page is queried; a negative page skips the server call and
				// reports PAGE_WRONG with an Error result.
				if (page >= 0) {
					// Queries by time between from and to, with ten rows per page and the given
					// status filter, using the stored user name and password.
					DrivingRecordResult result = dataControl
							.getDriverManager()
							.driver_query_record(
									SystemInfo
											.getApplication(
													DriverRecordHelper.this.context)
											.getUserName(),
									SystemInfo
											.getApplication(
													DriverRecordHelper.this.context)
											.getPassword(), QueryType.time, from, to, page,
									10, status);
					// The result is cached before the success message is sent because the handler
					// then calls initTable, which reads the cache. A failure clears the cache, so
					// a later initTable builds nothing from it.
					if (result != null && result.result == ResultEnum.Success) {
						SystemInfo.getApplication(
								DriverRecordHelper.this.context)
								.setDrivingRecordResult(result);
						handler.sendEmptyMessage(DRIVING_RECORD_DETAIL_READ_SUCCESS);
						return ResultEnum.Success;
					} else {
						SystemInfo.getApplication(
								DriverRecordHelper.this.context)
								.setDrivingRecordResult(null);
						Message msg = new Message();
						msg.what = DRIVING_RECORD_DETAIL_READ_FAILED;
						if (result != null) {
							msg.arg1 = result.result;
							handler.sendMessage(msg);
							return result.result;
						} else {
							// A null result carries no server code, so it is sent and returned as
							// Error.
							msg.arg1 = ResultEnum.Error;
							handler.sendMessage(msg);
							return ResultEnum.Error;
						}
					}
				} else {
					handler.sendEmptyMessage(PAGE_WRONG);
					return ResultEnum.Error;
				}
			}
		}, new String[] { "单号", "日期", "收费", "评价", "状态" }, 5);
		// 初始化表格
		initTable();
		// The thread is created once per helper and started only when it is not alive, so a second
		// init call does not start it again while it runs.
		if (drivingInfoReadThread == null) {
			drivingInfoReadThread = new DrivingInfoReadThread(handler, context,
					dataControl);
		}
		if (!drivingInfoReadThread.isAlive()) {
			drivingInfoReadThread.start();
		}
	}

	@Override
	public void destory() {
	}

	/**
	 * Fills the summary views from the cached user info. It does nothing if that info or its
	 * driving info is missing, and it skips any view that init has not bound.
	 */
	public void initDrivingInfoData() {
		// 获取用户信息
		DriverInfoResult userInfoResult = SystemInfo.getApplication(context)
				.getUserInfoResult();
		if (userInfoResult != null) {
			// 获取代驾信息
			DrivingInfo drivingInfo = userInfoResult.getDrivingInfo();
			if (drivingInfo != null) {
				// 共计评价数
				int totalEva = drivingInfo.getBadNum() + drivingInfo.getGoodNum() + drivingInfo.getOrdinary();
				if (orderAmountTv != null) {
					// 获取总订单数
					orderAmountTv.setText("订单数：" + drivingInfo.getCallNum());
				}
				if (finishedAmountTv != null) {
					// 获取总完成数
					finishedAmountTv.setText("完成数："
							+ drivingInfo.getDrivingNum());
				}
				if (sumChargeTv != null) {
					// 余额
					sumChargeTv.setText("余额："
							+ (int) drivingInfo.getAccountBalance());
					if (drivingInfo.getAccountBalance() <= 50) {
						sumChargeTv.setTextColor(Color.RED);
						sumChargeTv.setTypeface(Typeface.DEFAULT_BOLD);
					} else {
						sumChargeTv.setTextColor(Color.BLACK);
						sumChargeTv.setTypeface(Typeface.DEFAULT);
					}
				}
				if (goodEvaluationAmountTv != null) {
					// 好评数
					goodEvaluationAmountTv
							.setText("好评数："
									+ (drivingInfo.getGoodNum() > 0 ? drivingInfo
											.getGoodNum() : 0));
				}
				float rate = 0.f;
				float badRate = 0.f;
				if (totalEva != 0) {
					// 好评率
					rate = (drivingInfo.getGoodNum() * 100.f) / totalEva;
					// 差评率
					badRate = (drivingInfo.getBadNum() * 100.f) / totalEva;
					// 两者之和超过100时从较大者中扣除超出部分
					if (rate + badRate > 100) {
						// The excess comes off the larger rate, or off the good rate on a tie:
						// 62.5 and 62.5 sum to 125, so rate drops by 25 to 37.5.
						if (badRate > rate) {
							badRate -= (rate + badRate - 100);
						} else {
							rate -= (rate + badRate - 100);
						}
					}
				}
				if (goodEvaluationRateTv != null) {
					// 好评率
					if (totalEva != 0) {
						// DecimalFormat "0" rounds to a whole number using half-even: 2 good out
						// of 3 gives 66.67, shown as 67%, and 62.5 is shown as 62%.
						goodEvaluationRateTv.setText("好评率："
								+ ((drivingInfo.getGoodNum() >= 0 ? new DecimalFormat(
										"0").format(rate) + "%" : "0%")));
					} else {
						goodEvaluationRateTv.setText("好评率：0%");
					}
				}
				if (badEvalutaionRateTv != null) {
					// 差评率
					if (totalEva != 0) {
						badEvalutaionRateTv.setText("差评率："
								+ new DecimalFormat("0").format(badRate) + "%");
					} else {
						badEvalutaionRateTv.setText("差评率：0%");
					}
				}
			}
		}
	}

	public TableHelper getTableHelper() {
		return tableHelper;
	}

	/**
	 * Rebuilds the table from the cached record result, and does nothing when there is no cached
	 * result or its record list is null. The listeners capture this list, so clicks and cell loads
	 * always index the records present when the table was built.
	 */
	public void initTable() {
		if (SystemInfo.getApplication(context).getDrivingRecordResult() != null) {
			final List<DrivingRecordInfo> drivingRecordInfos = SystemInfo
					.getApplication(context).getDrivingRecordResult()
					.getDrivingRecordInfo();
			int totalPage = SystemInfo.getApplication(context)
					.getDrivingRecordResult().getTotalPage();
			if (drivingRecordInfos != null && tableHelper != null) {
				tableHelper.initMagicTable(drivingRecordInfos.size(), new int[] { 0, 1 },
						new MagicTable.RowClickListener() {

							@Override
							public void onRowClick(TableRow row, int index) {
								// Any earlier detail dialog is dismissed before a new one is made,
								// so these clicks leave at most one open.
								if (dialog == null) {
									// 显示详情
									dialog = new OrderShowDialog(
											DriverRecordHelper.this.context,
											handler, drivingRecordInfos
													.get(index), true);
								} else {
									dialog.dismiss();
									dialog = new OrderShowDialog(
											DriverRecordHelper.this.context,
											handler, drivingRecordInfos
													.get(index), true);
								}
								dialog.show();
							}
						}, new MagicTable.RowLoadListener() {

							@Override
							public void onRowLoad(TableRow row, int position) {
								// Each row carries its order id as its tag.
								row.setTag(drivingRecordInfos.get(position)
										.getOrderInfo().getOrderId());
							}

							@Override
							public void onItemLoad(TextView tv, int position,
									int colNum) {
								switch (colNum) {
								case 0:
									tv.setText(drivingRecordInfos.get(position)
											.getOrderInfo().getOrderId());
									break;
								case 1:
									if (drivingRecordInfos.get(position)
											.getOrderInfo().getLogDt() == 0) {
										tv.setText("订单已删除");
									} else {
										tv.setText(new SimpleDateFormat(
												"yyyy-MM-dd HH:mm").format(new Date(
												drivingRecordInfos.get(position)
														.getOrderInfo()
														.getLogDt())));
									}
									break;
								case 2:
									// Statuses not listed in this switch, such as either driver
									// cancel, set no text in this column.
									switch (drivingRecordInfos.get(position)
											.getOrderInfo().getOrderStatus().intValue()) {
									// Charge is blank for these statuses; only a finished or
									// redone order shows a charge.
									case DriverLogType.ASSIGN_TASK_TO_DRIVER:
									case DriverLogType.DRIVER_ACCEPT_TASK:
									case DriverLogType.DRIVER_REJECT_TASK:
									case DriverLogType.ASSIGNED_TASK_TIME_OUT:
									case DriverLogType.CUSTOMER_CANCLE_ORDER:
										tv.setText("");
										break;
									case DriverLogType.DRIVER_FINISH_TASK:
									case DriverLogType.DRIVER_REDO_ORDER:
										// A charge of -1 marks an unfiled charge, shown in red
										// bold; a charge of 0 or any other negative value sets no
										// text.
										if (drivingRecordInfos.get(position)
												.getServiceCharge() == -1) {
											tv.setText("未报单");
											tv.setTextColor(Color.RED);
											tv.setTypeface(Typeface.DEFAULT_BOLD);
										} else {
											if (drivingRecordInfos
													.get(position)
													.getServiceCharge() > 0) {
												tv.setText(""
														+ drivingRecordInfos
																.get(position)
																.getServiceCharge());
											}
										}
										break;
									}
									break;
								case 3:
									switch (drivingRecordInfos.get(position)
											.getOrderInfo().getOrderStatus().intValue()) {
									case DriverLogType.ASSIGN_TASK_TO_DRIVER:
									case DriverLogType.DRIVER_ACCEPT_TASK:
									case DriverLogType.DRIVER_REJECT_TASK:
									case DriverLogType.ASSIGNED_TASK_TIME_OUT:
									case DriverLogType.CUSTOMER_CANCLE_ORDER:
										tv.setText("");
										break;
									// Only a finished order shows an evaluation.
									case DriverLogType.DRIVER_FINISH_TASK:
										// Comment types other than the three listed set no text.
										switch ((int) drivingRecordInfos.get(position)
												.getCommentType()) {
										case CommentType.good:
											tv.setText("满意");
											break;
										case CommentType.ordinary:
											tv.setText("一般");
											break;
										case CommentType.bad:
											tv.setText("不满意");
											break;
										}
										break;
									}
									break;
								case 4:
									switch (drivingRecordInfos.get(position)
											.getOrderInfo().getOrderStatus().intValue()) {
									// Maps each order status to its label; an unlisted status sets
									// no text.
									case DriverLogType.CUSTOMER_CANCLE_ORDER:
										tv.setText("客户取消");
										break;
									case DriverLogType.DRIVER_CANCEL_ORDER_FROM_WORKING:
										tv.setText("司机取消");
										break;
									case DriverLogType.ASSIGN_TASK_TO_DRIVER:
										tv.setText("等待处理");
										break;
									case DriverLogType.DRIVER_ACCEPT_TASK:
										tv.setText("正在服务");
										break;
									case DriverLogType.DRIVER_FINISH_TASK:
										tv.setText("司机完成");
										break;
									case DriverLogType.DRIVER_REDO_ORDER:
										tv.setText("补单完成");
										break;
									case DriverLogType.DRIVER_REJECT_TASK:
										tv.setText("放弃服务");
										break;
									case DriverLogType.DRIVER_CANCLE_ORDER:
										tv.setText("销单");
										break;
									case DriverLogType.ASSIGNED_TASK_TIME_OUT:
										tv.setText("未处理");
										break;
									}
									break;
								}
							}
						}, totalPage, true, true);
			}
		}
	}
}
