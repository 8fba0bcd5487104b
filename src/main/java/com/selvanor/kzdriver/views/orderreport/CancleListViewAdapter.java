/*
 * Shows each call record as a group row with its call-in time, call duration and customer phone,
 * with no children. Each row is built once per position and kept in parentConverViews instead of
 * recycling convertView. This lets CancleHelper recolor a row directly, while the adapter's own
 * selectedItem list decides which rows are drawn blue. The cache is keyed by position and is not
 * cleared in this class, so a change to the list needs a new adapter.
 */
package com.selvanor.kzdriver.views.orderreport;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.trans.restpkg.globaldef.CustomerCallType;
import com.selvanor.kzdriver.trans.result.info.CustomerCallingInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CancleListViewAdapter extends BaseExpandableListAdapter {

	private SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private List<CustomerCallingInfo> datas;
	private Activity context;
	private List<Integer> selectedItem = new ArrayList<Integer>();
	private HashMap<Integer, View> parentConverViews = new HashMap<Integer, View>();
	public int createOrCancle;
	public CancleListViewAdapter(List<CustomerCallingInfo> datas, Activity context, CanCleListViewActionListener listener) {
		this.datas = datas;
		this.context = context;
	}
	
	public List<CustomerCallingInfo> getDatas(){ return datas; }
	public List<Integer> getSelectedItem(){ return selectedItem; }
	public HashMap<Integer, View> getParentConverViews(){ return parentConverViews; }

	@Override
	public int getGroupCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Rows have no children, so expanding a group shows nothing and getChildView has no views
		// to supply.
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return datas != null ? datas.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A cached row is returned as is, so its texts reflect the record as it was when the row
		// was first built.
		View v = parentConverViews.get(groupPosition);
		if(v == null)
		{
			CancleGroupViewHolder holder = new CancleGroupViewHolder();
			holder.groupPosition = groupPosition;
			v = LayoutInflater.from(context).inflate(R.layout.order_report_cancle_list_group_item, null);
			holder.callTimeTv = (TextView) v.findViewById(R.id.order_report_cancle_list_group_call_in_time_tv);//呼入时间
			holder.costTimeTv = (TextView) v.findViewById(R.id.order_report_cancle_list_group_call_time_cost_tv);//通话时间
			holder.PhoneTv = (TextView) v.findViewById(R.id.order_report_cancle_list_group_cumstomer_phone_tv);//客户电话
			
			if(datas != null)
			{
				CustomerCallingInfo info = datas.get(groupPosition);
				if(info != null)
				{
					holder.callTimeTv.setText("呼入时间："+f.format(new Date(info.getBgnTime())));
					// A missed or rejected call is shown as not connected, so no duration is computed.
					if(info.getCallStatus()==CustomerCallType.Call_Missed||info.getCallStatus()==CustomerCallType.Call_Reject)
					{
						holder.costTimeTv.setText("通话时长："+"未接通");
					}else
					{
						holder.costTimeTv.setText("通话时长："+getTimeDalStr(info.getBgnTime(), info.getEndTime()));
					}
					
					holder.PhoneTv.setText("客户电话："+info.getONumber());
				}
			}
			v.setTag(holder);
			// New rows start in the unselected color. The check below only turns selected rows
			// blue; a row that is unselected is recolored by CancleHelper's tap handler.
			v.setBackgroundColor(0xFF9BB7DB);
			parentConverViews.put(groupPosition, v);
		}
		
		if(selectedItem.contains(groupPosition))
		{
			v.setBackgroundColor(Color.BLUE);
		}
		return v;
	}
	
	private CharSequence getTimeDalStr(long bgnTime, long endTime) {
		// Example: a begin of 1,000 ms and an end of 3,726,000 ms give 3725 seconds, shown as
		// 1小时2分钟5秒. An end at or before the begin, or a gap under one second, yields the zero
		// text.
		long totalSeconds = (endTime-bgnTime)/1000;
		if(totalSeconds > 0){
			return totalSeconds/60/60+"小时"+totalSeconds/60%60+"分钟"+totalSeconds%60+"秒";
		}
		return "0小时0分钟0秒";
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public class CancleGroupViewHolder
	{
		public TextView callTimeTv;
		public TextView costTimeTv;
		public TextView PhoneTv;
		public int groupPosition;
	}
	
	/**
	 * Callbacks for creating or cancelling an order from a group, each given the group's position
	 * and its CancleChildViewHolder form.
	 */
	public interface CanCleListViewActionListener
	{
		public void createOrder(int groupPosition, CancleChildViewHolder holder);
		public void cancleOrder(int groupPosition, CancleChildViewHolder holder);
	}

}
