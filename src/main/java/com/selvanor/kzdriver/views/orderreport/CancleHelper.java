/*
 * Drives a screen that lists unchecked customer call records, where the driver picks some and
 * either creates an order from them or cancels them. startNetThread fetches the records on a
 * worker thread and fills datas. refreshListView builds a fresh CancleListViewAdapter over that
 * same list. Tapping a group toggles its position in the adapter's selection list, and the two
 * buttons pack the selected ids into an Intent for CancleCallRecordActivity. init binds every
 * view, so it must run before showPb, hidePb or any click.
 */
package com.selvanor.kzdriver.views.orderreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.datacontrolpkg.DataControlManager;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.driver.CustomerCallingInfoResult;
import com.selvanor.kzdriver.trans.result.info.CustomerCallingInfo;
import com.selvanor.kzdriver.views.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 销单；
 */
public class CancleHelper extends  ViewHelper implements View.OnClickListener {
	
	private ProgressBar pBar;
	private Button cancleBtn, createOrderBtn;
	private ExpandableListView expandableListView;
	/**
	 * Records from the last successful fetch; the adapter holds this same list, so removals here
	 * change what it shows.
	 */
	private List<CustomerCallingInfo> datas;
	private CancleListViewAdapter listViewAdapter;
	private int currentOpenPosition = -1;
	/**
	 * When isSelectPerForm is set, the next group tap clears it and falls through to the list's
	 * default handling instead of toggling the selection.
	 */
	private boolean isPickAll = false, isSelectPerForm = false;
	private AlertDialog dialog;
	private TextView textview_title;
	

	public CancleHelper(Handler handler, Activity context, boolean hasOwnDataControl) 
	{
		super(handler, context, hasOwnDataControl);
	}
	
	
	public List<CustomerCallingInfo> getListData(){ return datas;}
	public void refreshListView()
	{
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		// A new adapter starts with an empty selection and no cached views, so the flags are reset
		// to match.
		currentOpenPosition = -1;
		isPickAll = false;
		isSelectPerForm = false;
		if(datas != null && expandableListView!=null && datas != null)
		{
			listViewAdapter = new CancleListViewAdapter(datas, context, null);
			expandableListView.setAdapter(listViewAdapter);
			expandableListView.invalidateViews();
		}else
		{
			hidePb();
		}
	}
	
	/**
	 * textview_title is bound in init together with pBar, so the pBar check also covers it; the
	 * title and the progress bar take turns being visible.
	 */
	public void showPb(){ 
		if(pBar != null)
		{
			textview_title.setVisibility(View.GONE);
			pBar.setVisibility(View.VISIBLE); 
			}}
	
	public void hidePb(){
		if(pBar != null){
			textview_title.setVisibility(View.VISIBLE);
			pBar.setVisibility(View.GONE); }}

	@Override
	public void init(View v) {
		pBar = (ProgressBar) v.findViewById(R.id.order_report_cancle_layout_pb);
		pBar.setVisibility(View.GONE);
		textview_title=(TextView) v.findViewById(R.id.textview_title);
		
		
		//初始化按钮
		createOrderBtn = (Button) v.findViewById(R.id.order_report_cancle_create_order_btn);
		createOrderBtn.setOnClickListener(this);
		
		cancleBtn = (Button) v.findViewById(R.id.order_report_cancle_cancle_order_btn);
		cancleBtn.setOnClickListener(this);
		
		
		expandableListView = (ExpandableListView) v.findViewById(R.id.order_report_cancle_elv);
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if(isSelectPerForm){ isSelectPerForm = false; return false; }
				
				if(listViewAdapter != null)
				{
					// The adapter caches group views per position, so the same view is recolored
					// here; the two colors match the ones getGroupView applies.
					if(listViewAdapter.getSelectedItem().contains(groupPosition))
					{
						// Wrapping in Integer makes remove drop the value rather than the element
						// at that index; with a plain int, tapping group 5 while two groups are
						// selected would throw.
						listViewAdapter.getSelectedItem().remove(new Integer(groupPosition));
						listViewAdapter.getParentConverViews().get(groupPosition).setBackgroundColor(0xFF9BB7DB);	
				
					}else
					{
						listViewAdapter.getSelectedItem().add(new Integer(groupPosition));
						listViewAdapter.getParentConverViews().get(groupPosition).setBackgroundColor(Color.BLUE);
					}
					// Keeping the list ascending makes get(0) the lowest selected position and the
					// last entry the highest, which the buttons rely on, and fixes the id order in
					// createIds.
					Collections.sort(listViewAdapter.getSelectedItem());
					
					if(currentOpenPosition != -1)
					{	expandableListView.collapseGroup(currentOpenPosition);
						currentOpenPosition = -1;	}
				}
				// Returning true consumes the tap, so the list does not expand the group itself.
				return true;
			}
		});

	}

	/**
	 * Runs the query off the UI thread; results reach the UI only through handler messages for
	 * the start, the failure (failed or empty, arg1 = result code or Error when no result) and the
	 * success (datas filled).
	 */
	public void startNetThread() {
		new Thread(){ public void run() {
				handler.sendEmptyMessage(GET_CALL_RECORD_UNCHECK_START);
				CustomerCallingInfoResult callResult = DataControlManager.getInstance().createDataControl(context).getDriverManager().driver_query_calling_record_uncheck(
						SystemInfo.getApplication(context).getUserName(), SystemInfo.getApplication(context).getPassword());
				// An empty list is reported as failure even on Success.
				if(callResult == null || callResult.result != ResultEnum.Success || callResult.getCustomerCallingInfos().size() <= 0){
					Message msg = new Message();
					if(callResult != null){ msg.arg1 = callResult.result; }
					else{ msg.arg1 = ResultEnum.Error; }
					msg.what = GET_CALL_RECORD_UNCHECK_FAILED;
					handler.sendMessage(msg);
				}else
				{
					// Written from the worker thread and read on the UI thread after the success
					// arrives.
					datas = callResult.getCustomerCallingInfos();
					handler.sendEmptyMessage(GET_CALL_RECORD_UNCHECK_SUCCESS);
				}
		}}.start();

	}

	@Override
	public void destory() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.order_report_cancle_create_order_btn://生成订单
			Intent intent = new Intent(context, CancleCallRecordActivity.class);
			// With a selection, the record at the lowest selected position is passed; without one,
			// a zero count, an empty id string and a blank record are sent instead.
			if(listViewAdapter != null && listViewAdapter.getSelectedItem().size() > 0)
			{
				intent.putExtra("IdsCount", listViewAdapter.getSelectedItem().size());
				intent.putExtra("IDs", createIds(listViewAdapter));
				intent.putExtra("CreateOrCancle", 0);
				intent.putExtra("CustomerCallingInfo", datas.get(listViewAdapter.getSelectedItem().get(0)));
			}else
			{
				intent.putExtra("IdsCount", 0);
				intent.putExtra("IDs", "");
				intent.putExtra("CreateOrCancle", 0);
				intent.putExtra("CustomerCallingInfo", new CustomerCallingInfo());
			}
			// Both buttons use the same request code, told apart by the CreateOrCancle extra (0
			// create, 1 cancel).
			context.startActivityForResult(intent, ASK_CANCLE_RECORD_ACTIVITY);
			break;
		case R.id.order_report_cancle_cancle_order_btn://销单
			// Cancelling needs both loaded records and at least one selection, with a toast for
			// each case that fails; the record passed is the one at the highest selected position.
			if(listViewAdapter != null&&listViewAdapter.getDatas()!=null&&listViewAdapter.getDatas().size()>0)
			{
				if(listViewAdapter.getSelectedItem().size() > 0){}
				else 
				{ 
					Toast.makeText(context, "请选择要销除的记录", Toast.LENGTH_SHORT).show();
					return; 
				}
				
				Intent cancleIntent = new Intent(context, CancleCallRecordActivity.class);
				cancleIntent.putExtra("IdsCount", listViewAdapter.getSelectedItem().size());
				cancleIntent.putExtra("IDs", createIds(listViewAdapter));
				cancleIntent.putExtra("CreateOrCancle", 1);
				cancleIntent.putExtra("CustomerCallingInfo", datas.get(listViewAdapter.getSelectedItem().get(listViewAdapter.getSelectedItem().size()-1)));
				context.startActivityForResult(cancleIntent, ASK_CANCLE_RECORD_ACTIVITY);
			}else
			{
				Toast.makeText(context, "当前无可销单！", Toast.LENGTH_SHORT).show();
			}
			
			
			
			break;
		}
	}
	
	
	protected void cleanSelectedItemDatas()
	{
		// Removes the selected records from datas, which the adapter shares, then empties the
		// selection. The adapter's cached views are keyed by position and are not rebuilt here, so
		// refreshListView must run afterwards to redraw.
		if(listViewAdapter != null && listViewAdapter.getSelectedItem().size() > 0&&datas!=null)
		{
			// remove from the highest position down so earlier removals don't shift later ones
			List<Integer> positions = new ArrayList<Integer>(listViewAdapter.getSelectedItem());
			Collections.sort(positions, Collections.reverseOrder());
			for(Integer pos : positions)
			{
				
				if(datas!=null)
				{
					// intValue forces removal by index, because List.remove given an Integer looks
					// for an equal element. Example: selection [1, 3] is walked as 3 then 1, so
					// both original records go.
					datas.remove(pos.intValue());
				}
			}
			listViewAdapter.getSelectedItem().clear();
		}
	}
	
	/**
	 * Joins the ids of the selected records with commas, in selection order: positions [0, 2]
	 * whose records have ids 11 and 15 give "11,15". An empty selection or a null adapter gives an
	 * empty string.
	 */
	private String createIds(CancleListViewAdapter adapter)
	{
		StringBuilder builder = new StringBuilder("");
		if(adapter != null)
		{
			for(int i=0; i<adapter.getSelectedItem().size(); i++)
			{
				builder.append(adapter.getDatas().get(adapter.getSelectedItem().get(i)).getId());
				if(i < adapter.getSelectedItem().size()-1){ builder.append(","); }
			}
		}
		return builder.toString();
	}
	
	/**
	 * Intercepts back only while something is selected, asking before the choice is discarded;
	 * returning true stops the default back handling, and false leaves it to the caller.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && listViewAdapter != null && listViewAdapter.getSelectedItem().size() > 0)
		{
			// This dialog is local and not stored in the dialog field, so refreshListView does not
			// dismiss it.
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

}
