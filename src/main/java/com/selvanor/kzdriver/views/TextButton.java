/*
 * A compound view of a label and a square button image, inflated from text_image_button. It shows
 * a pressed look while a touch stays inside a given rectangle and starts an activity when the
 * touch is released inside it. The parent calls onTouch with the event, an offset, a grid row and
 * column, and the size of the area to test. Two drawables are built once in the constructor from
 * the src attribute and swapped as the touch moves, and isMeasured records which of them is
 * showing.
 */
package com.selvanor.kzdriver.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.views.driverinfo.DriverInfoActivity;
import com.selvanor.kzdriver.views.driverinstructment.DriverInstructmentActivity;
import com.selvanor.kzdriver.views.driverrecord.DriverRecordActivity;
import com.selvanor.kzdriver.views.invateandshare.InvateShareActivity;
import com.selvanor.kzdriver.views.orderreport.OrderReportActivity;
import com.selvanor.kzdriver.views.rechargeonline.RechargeOnlineActivity;
import com.selvanor.kzdriver.views.systemnotice.SystemNoticeActivity;
import com.selvanor.kzdriver.views.systemsetup.SystemSetupActivity;
import com.selvanor.kzdriver.views.taskstatus.TaskStatusActivity;

public class TextButton extends LinearLayout
{
	private TextView text;
	private Button imageBtn;
	private Context context;
	/**
	 * Source image scaled to fill the whole button square, shown while pressed.
	 */
	private Drawable down;
	/**
	 * Source image drawn at three quarters size and centred on a transparent square, shown at
	 * rest.
	 */
	private Drawable up;
	/**
	 * True while the pressed drawable is showing. It is set by a press or move inside the area,
	 * and cleared by leaving the area or by any release.
	 */
	private boolean isMeasured;
	public TextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context=context;
		
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				int width = TextButton.this.getWidth();
				int height = TextButton.this.getHeight();
			}
		});


		View view=LayoutInflater.from(context).inflate(
				R.layout.text_image_button, this, true);
		this.text = (TextView)view.findViewById(R.id.text);
		this.imageBtn = (Button)view.findViewById(R.id.ib);
		

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.text_image_button);

		text.setTextColor(array.getColor(R.styleable.text_image_button_textColor, Color.WHITE));
		
		//设置字体大小
		float textSize=ViewScreenFitUtils.fitTextSize(12,480,ScreenSize.getWidth(),23,15);
		
		text.setTextSize(array.getDimension(R.styleable.text_image_button_textSize, 10));//默认10
		// Overrides the size from the attribute just set, so the textSize attribute has no lasting effect.
		text.setTextSize(textSize);
		text.setText(array.getString(R.styleable.text_image_button_text));
		//设置图片大小，以宽度4等分为基准
		float size=ScreenSize.getWidthWith()/4;

		imageBtn.setLayoutParams(new LinearLayout.LayoutParams((int) size, (int) size));
		if(down==null)
			down=createDownDrawable(array.getDrawable(R.styleable.text_image_button_src),size);
		if(up==null)
			up=createUpDrawable(array.getDrawable(R.styleable.text_image_button_src),size);
		// Every attribute read comes before this line; the array must not be used once it is
		// recycled.
		array.recycle();
		
		// Starts in the rest state.
		imageBtn.setBackgroundDrawable(up);
	}

	/**
	 * Scales the source to three quarters of size and centres it. For size 120 the image is 90 by
	 * 90 and lands at 15 to 105 on both axes, which leaves a transparent margin so the rest image
	 * looks smaller than the pressed one.
	 */
	private Drawable createUpDrawable(Drawable drawable, float size)
	{
		Bitmap bitmap=Bitmap.createBitmap((int) size,(int) size,Bitmap.Config.ARGB_4444);
		Canvas canvas=new Canvas(bitmap);
		// Requires the src attribute to be a BitmapDrawable; any other drawable type throws
		// ClassCastException.
		Bitmap smallB = Bitmap.createScaledBitmap(((BitmapDrawable)drawable).getBitmap(),bitmap.getWidth()*3/4,bitmap.getHeight()*3/4,true);
		Rect src=new Rect(0,0,smallB.getWidth(),smallB.getHeight());
		Rect dst=new Rect(bitmap.getWidth()/2-smallB.getWidth()/2,
				bitmap.getHeight()/2-smallB.getHeight()/2,
				bitmap.getWidth()/2-smallB.getWidth()/2+smallB.getWidth(),
				bitmap.getHeight()/2-smallB.getHeight()/2+smallB.getHeight());
		canvas.drawBitmap(smallB, src, dst, null);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Scales the source to fill the whole square, so pressing appears to enlarge the icon.
	 */
	private Drawable createDownDrawable(Drawable drawable, float size)
	{
		Bitmap smallB = Bitmap.createScaledBitmap(((BitmapDrawable)drawable).getBitmap(),(int) size,(int) size,true);
		return new BitmapDrawable(smallB);
	}
	
	//width,height为所在Relativelayout的大小
	public boolean onTouch(View v, MotionEvent event, int cX, int cY,
			int rowN, int colN, Activity activity,int width,int height)
	{
		//cX和cY是Relativelayout左上角的坐标，getLeft和getTop得到是textButton左上角的坐标
		
		int baseX=cX + this.getLeft();
		int baseY=cY + this.getTop();
		int[] location = new int[2]; 
		this.getLocationOnScreen(location);
		
		
		// The area is an open rectangle, so a point exactly on an edge counts as outside. For
		// example, cX 0, left 40 and width 120 accept x values greater than 40 and less than 160.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (event.getX() > baseX
					&& event.getX() < baseX
							+ width
					&& event.getY() > baseY
					&& event.getY() < baseY
							+ height)
			{
				isMeasured = true;
				imageBtn.setBackgroundDrawable(down);
			}
			else
				isMeasured = false;
		}
		// Moving back into the area shows the pressed image again; moving out restores the rest
		// image without starting anything.
		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (event.getX() > baseX
					&& event.getX() < baseX
							+ width
					&& event.getY() > baseY
					&& event.getY() < baseY
							+ height)
			{
				if (isMeasured)
				{
					isMeasured = true;// 保持按下状态
				}
				else
				{
					isMeasured = true;
					imageBtn.setBackgroundDrawable(down);
				}
			}
			else
			{
				if (isMeasured)
				{
					isMeasured = false;
					imageBtn.setBackgroundDrawable(up);
				}
				else
				{
					isMeasured = false;
				}
			}
		}
		// Only a release inside the area starts an activity, and only that case returns true;
		// every other event returns false.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (event.getX() > baseX
					&& event.getX() < baseX
							+ width
					&& event.getY() > baseY
					&& event.getY() < baseY
							+ height)
			{
				isMeasured = false;
				imageBtn.setBackgroundDrawable(up);
				reaction(rowN,colN,activity);
				return true;
			}
			else
			{
				isMeasured = false;
			}
		}
		return false;
	}

	/**
	 * Maps a row and column from 1 to 3 to one of nine activities and starts it with the context
	 * given to the constructor. Any other pair leaves intent null, and nothing is started.
	 */
	private void reaction(int rowN, int colN,Activity activity )
	{
		Intent intent=null;
		switch (rowN)
		{
		case 1:
			switch (colN)
			{
			case 1://我的任务状态
				intent=new Intent(context,TaskStatusActivity.class);
				break;
			case 2://我的订单
				intent=new Intent(context,DriverRecordActivity.class);
				break;
			case 3://订单汇报
				intent=new Intent(context,OrderReportActivity.class);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (colN)
			{
			case 1://我的消息
				intent=new Intent(context,SystemNoticeActivity.class);

				break;
			case 2://司机信息
				intent=new Intent(context,DriverInfoActivity.class);
				break;
			case 3://定位设备
				intent=new Intent(context,DriverInstructmentActivity.class);
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (colN)
			{
			case 1://司机设置
				intent=new Intent(context,SystemSetupActivity.class);
				break;
			case 2://邀请分享
				intent=new Intent(context,InvateShareActivity.class);
				break;
			case 3://在线充值
				intent=new Intent(context,RechargeOnlineActivity.class);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		if(intent!=null)
		{
			context.startActivity(intent);
		}
		
		
	}
	
	public interface ClickListener{
		public void onClick(View view);
	}
}
