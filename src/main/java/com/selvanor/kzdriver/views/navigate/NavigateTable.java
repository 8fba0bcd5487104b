/*
 * Custom grid container that takes every touch away from its children and routes it by hand.
 * onInterceptTouchEvent claims each event and sends it to onTouchEvent. onTouchEvent checks the
 * event against the size recorded by the layout listener and, if inside, offers it to the three
 * NavigateRows in order. Touches outside fall back to TableLayout handling.
 */
package com.selvanor.kzdriver.views.navigate;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.TableLayout;

import com.selvanor.kzdriver.R;

/***************************************
 * Class: NavigateTable 
 * Description: 自定义导航布局
 **************************************/
public class NavigateTable extends TableLayout
{

	private NavigateRow row1;
	private NavigateRow row2;
	private NavigateRow row3;

	private Activity activity;
	private int width, height;

	public NavigateTable(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		row1 = (NavigateRow) findViewById(R.id.navigator_table_row1);
		row2 = (NavigateRow) findViewById(R.id.navigator_table_row2);
		row3 = (NavigateRow) findViewById(R.id.navigator_table_row3);

		// width and height stay 0 until the first layout pass. Until then the bounds check fails
		// and every touch goes to TableLayout.
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						width = NavigateTable.this.getWidth();
						height = NavigateTable.this.getHeight();
					}
				});
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		boolean isBrgToOnInterceptTouchEvent = true;

		// The rows are looked up again on every event, because the constructor runs before the
		// children are added.
		row1 = (NavigateRow) findViewById(R.id.navigator_table_row1);
		row2 = (NavigateRow) findViewById(R.id.navigator_table_row2);
		row3 = (NavigateRow) findViewById(R.id.navigator_table_row3);

		int[] location = new int[2];
		this.getLocationOnScreen(location);
		// Bounds are in this view's own coordinates and exclusive on all sides. For example, with
		// width 480, x=0 or x=480 counts as outside.
		if (event.getX() > 0 && event.getX() < width && event.getY() > 0
				&& event.getY() < height)
		{
			if (row1 != null && row2 != null && row3 != null)
			{
				// Rows are tried top to bottom. Inside the bounds the result stays true whether or
				// not a row accepted the touch.
				if (row1.onTouch(null, event, 0, 0,1, activity))
                {
                    isBrgToOnInterceptTouchEvent = true;
                }
                else if (row2.onTouch(null, event, 0, 0,
                        2, activity))
                {
                    isBrgToOnInterceptTouchEvent = true;
                }
				else if (row3.onTouch(null, event, 0, 0,
						3, activity))
				{
					isBrgToOnInterceptTouchEvent = true;
				}
			}
		}
		else
		{
			// Only touches outside the grid area return TableLayout's own answer.
			isBrgToOnInterceptTouchEvent = super.onTouchEvent(event);
		}
		return isBrgToOnInterceptTouchEvent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Returning true keeps every touch from reaching the child views, so the hand routing in
		// onTouchEvent is the only way the grid cells receive input.
		onTouchEvent(ev);
		return true;
	}
}
