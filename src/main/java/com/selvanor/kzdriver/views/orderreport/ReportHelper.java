/*
 * Loads the orders that still need a report on a worker thread and shows them as groups in an
 * expandable list. startNetThread fetches the records with the stored user name and password,
 * keeps them in data and posts start, success or failure codes to the shared handler; the
 * activity's handler then calls refreshList, which rebuilds the adapter or finishes the activity
 * when no record remains. Expand and collapse listeners track which groups are open, and while any
 * is open the back key asks before leaving.
 */
package com.selvanor.kzdriver.views.orderreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.datacontrolpkg.DataControlManager;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.driver.DrivingRecordResult;
import com.selvanor.kzdriver.trans.result.info.DrivingRecordInfo;
import com.selvanor.kzdriver.views.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ReportHelper extends ViewHelper {
	private List<DrivingRecordInfo> data;
	private ExpandableListView expandableListView;
	private ProgressBar pb;
	/**
	 * The group last opened, -1 until one is; removeCurrentPosition needs a valid index first.
	 */
	private int currentPosition = -1;
	/**
	 * Positions of the groups now open; the back key asks for confirmation only while this is
	 * non-empty.
	 */
	private List<Integer> expendGroups = new ArrayList<Integer>();
	private ReportListViewAdapter adapter;

	public ReportHelper(Handler handler, Activity context,
			boolean isSameDataControl) {
		super(handler, context, isSameDataControl);
	}
	
	public List<DrivingRecordInfo> getListData() {
		return data;
	}
	
	public void refreshList(){
		if(null != expandableListView && null != data && data.size() >= 0){
			// For example, removeCurrentPosition taking out the last record leaves size 0, which
			// closes the screen.
			if(data.size() == 0){
				context.finish();
			} else {
				// A new adapter is built on each refresh, so every change to data shows after the
				// call.
				adapter = new ReportListViewAdapter(data, context, null);
				expandableListView.setAdapter(adapter);
				expandableListView.invalidate();
				hidePb();
			}
		} else {
			hidePb();
		}
	}
	
	public void showPb() {
		if (null != pb) {
			pb.setVisibility(View.VISIBLE);
		}
	}
	
	public void hidePb() {
		if (null != pb) {
			pb.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void init(View v) {
		pb = (ProgressBar) v.findViewById(R.id.order_report_layout_pb);
		// Hidden until the start message from startNetThread makes the activity show it.
		pb.setVisibility(View.GONE);
		expandableListView = (ExpandableListView) v.findViewById(R.id.order_report_report_elv);
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				expendGroups.add(groupPosition);
				currentPosition = groupPosition;
			}
		});
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				// The cast picks remove(Object) and removes the value: collapsing group 3 from [3]
				// leaves [], where remove(int) would look for index 3 and throw.
				expendGroups.remove((Integer)groupPosition);
			}
		});
		
		// Started last, after both listeners are set.
		startNetThread();
	}
	
	public void startNetThread(){
		new Thread() {
			@Override
			public void run() {
				// Posts the start first, then the success when records arrive, or the failure with
				// an error code in arg1: NoData for no records, Error for no reply, otherwise the
				// server result.
				handler.sendEmptyMessage(GET_ORDER_INFO_NEED_REPORT_START);
				// Blocking server call, kept off the main thread by running inside this worker.
				DrivingRecordResult result = DataControlManager.getInstance().createDataControl(context)
						.getDriverManager().driver_query_order_need_report(SystemInfo.getApplication(context).getUserName(), 
						SystemInfo.getApplication(context).getPassword());
				if(null != result && result.result == ResultEnum.Success) {
					if(null != result.getDrivingRecordInfo() && result.getDrivingRecordInfo().size() > 0){
						// Set from the worker thread; the main thread reads it only after handling
						// the success.
						data = result.getDrivingRecordInfo();
						handler.sendEmptyMessage(GET_ORDER_INFO_NEED_REPORT_SUCCESS);
					}else {
						// no records
						Message msg = new Message();
						msg.what = GET_ORDER_INFO_NEED_REPORT_FAILED;
						msg.arg1 = ResultEnum.NoData;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = GET_ORDER_INFO_NEED_REPORT_FAILED;
					if(null != result){
						msg.arg1 = result.result;
					} else {
						msg.arg1 = ResultEnum.Error;
					}
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	@Override
	public void destory() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true whichever button is later chosen, so the activity closes only through the
		// positive button.
		if(keyCode == KeyEvent.KEYCODE_BACK && null != expendGroups && expendGroups.size() > 0){
			AlertDialog dialog = new AlertDialog.Builder(context).setMessage("放弃本次操作？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					context.finish();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();
			return true;
		}
		return false;
	}

	public void removeCurrentPosition() {
		// Removes by index because currentPosition is an int; refreshList then redraws the list,
		// or closes the activity if it is now empty.
		data.remove(currentPosition);
		refreshList();
	}
}
