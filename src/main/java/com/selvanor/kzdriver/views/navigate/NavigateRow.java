/*
 * One row of the navigation grid, with three cells, each a PaddingRelativeLayout. onTouch picks
 * the row's three cells by row number, shifts the touch offsets by the row's own position, and
 * offers the event to the cells left to right. The first cell that accepts the event ends the
 * search. NavigateTable calls onTouch for rows 1 to 3 in turn, passing zero offsets.
 */
package com.selvanor.kzdriver.views.navigate;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TableRow;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.views.PaddingRelativeLayout;

/***************************************
 * Class: NavigateRow 
 * Description: 导航自定义布局行
 **************************************/
public class NavigateRow extends TableRow
{
	private PaddingRelativeLayout col1;
	private PaddingRelativeLayout col2;
	private PaddingRelativeLayout col3;

	public NavigateRow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								NavigateRow.this.getWidth();
								NavigateRow.this.getHeight();
							}
						});
	}

	/**
	 * 
	 * @param v
	 * @param event
	 * @param cX
	 *            按钮自身的X坐标
	 * @param cY
	 *            按钮自身的Y坐标
	 * @param rowN
	 *            行数
	 * @param activity
	 *            按钮所在的Activity
	 * @return 是否处理了这次触摸
	 */
	public boolean onTouch(View v, MotionEvent event, int cX, int cY,
			int rowN, Activity activity)
	{
		// rowN has to match this row's place in the layout. Each number looks up a fixed set of
		// three cell ids inside this row.
		switch (rowN)
		{
		case 1:
			col1 = (PaddingRelativeLayout) findViewById(R.id.navigator_tast_status_rl);
			col2 = (PaddingRelativeLayout) findViewById(R.id.navigator_driver_record_rl);
			col3 = (PaddingRelativeLayout) findViewById(R.id.navigator_driver_info_rl);
			break;
		case 2:
			col1 = (PaddingRelativeLayout) findViewById(R.id.navigator_system_notice_rl);
			col2 = (PaddingRelativeLayout) findViewById(R.id.navigator_show_map_rl);
			col3 = (PaddingRelativeLayout) findViewById(R.id.navigator_driver_instructment_rl);
			break;
		case 3:
			col1 = (PaddingRelativeLayout) findViewById(R.id.navigator_system_setup_rl);
			col2 = (PaddingRelativeLayout) findViewById(R.id.navigator_invate_and_share_rl);
			col3 = (PaddingRelativeLayout) findViewById(R.id.navigator_recharge_online_rl);
			break;
		// Any other rowN keeps the cells found by an earlier call. If no earlier call found them,
		// the null check below returns false.
		default:
			break;
		}
		// If any of the three cells is missing from this row, the touch is declined as a whole
		// rather than checked cell by cell.
		if (col1 == null || col2 == null || col3 == null)
		{
			return false;
		}
		else
		{
			// Each cell gets the caller's offsets plus this row's left and top, along with its row
			// and column numbers. For example, a row at top 200 passes cY=200.
			if (col1.onTouch(v, event, cX + this.getLeft(), cY + this.getTop(),
					rowN, 1, activity))
			{
				return true;
			}
			if (col2.onTouch(v, event, cX + this.getLeft(), cY + this.getTop(),
					rowN, 2, activity))
			{
				return true;
			}
			if (col3.onTouch(v, event, cX + this.getLeft(), cY + this.getTop(),
					rowN, 3, activity))
			{
				return true;
			}
		}
		return false;
	}

}
