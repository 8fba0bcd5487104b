/*
 * Fills the trip-statistics section: dispatch, completed, good and bad rating counts come from the
 * cached driving info. The driver's grade is drawn as a row of icons added at run time to a
 * LinearLayout. initData must follow init, since it writes to the views that init looks up.
 */
package com.selvanor.kzdriver.views.driverinfo;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.result.info.DriverInfo;
import com.selvanor.kzdriver.trans.result.info.DrivingInfo;
import com.selvanor.kzdriver.views.ViewHelper;

/**
 * 
 * 行程信息查询
 *
 */
public class DrivingInfoHelper extends ViewHelper{
	
	private TextView callCountTv; // 派单次数
	private TextView drivedCountTv; // 代驾次数
	private TextView goodEvaluationTv; // 好评次数
	private TextView badEvalutationTv; // 差评次数
	private LinearLayout gradePadLl; //等级
	
	public DrivingInfoHelper(Handler handler, Activity context){
		super(handler, context, true);
	}

	@Override
	public void init(View v) {
		callCountTv = (TextView) v.findViewById(R.id.driver_info_call_count_tv);
		drivedCountTv = (TextView) v.findViewById(R.id.driver_info_finish_count_tv);
		goodEvaluationTv = (TextView) v.findViewById(R.id.driver_info_good_evaluation_count_tv);
		badEvalutationTv = (TextView) v.findViewById(R.id.driver_info_bad_evaluation_count_tv);
		gradePadLl = (LinearLayout) v.findViewById(R.id.driver_info_grade_pad_ll);
		// Clears any children the layout defines, so the row holds only icons added by initData.
		gradePadLl.removeAllViews();
	}
	
	public void initData(){
		if(SystemInfo.getApplication(context).getUserInfoResult() != null){
			DrivingInfo drivingInfo = SystemInfo.getApplication(context).getUserInfoResult().getDrivingInfo();
			if(drivingInfo != null){
				if(callCountTv != null){
					callCountTv.setText("派单数：" + drivingInfo.getCallNum());
				}
				if(drivedCountTv != null){
					drivedCountTv.setText("代驾数：" + drivingInfo.getDrivingNum());
				}
				if(goodEvaluationTv != null){
					goodEvaluationTv.setText("好评数：" + drivingInfo.getGoodNum());
				}
				if(badEvalutationTv != null){
					badEvalutationTv.setText("差评数：" + drivingInfo.getBadNum());
				}
				DriverInfo driverInfo = SystemInfo.getApplication(context).getUserInfoResult().getDriverInfo();
				int grade = driverInfo.getGrade();
				int gradeIconSrc;
				// 5级以内显示金星，超过部分显示蓝色图标
				if(grade <= 5){
					gradeIconSrc = R.drawable.star_gold;
				}else{
					gradeIconSrc = R.drawable.s_rate_blue;
					// Grade 7 therefore shows 2 blue icons and grade 5 shows 5 gold ones, while a
					// grade of zero or below draws none.
					grade = grade - 5;
				}
				
				if(gradePadLl != null){
					// Removing the old icons first keeps repeated initData calls from stacking
					// rows.
					gradePadLl.removeAllViews();
					for(int i=0; i<grade; i++){
						ImageView imageView = new ImageView(context);
						// Each icon is 36 by 36 pixels, since ViewGroup.LayoutParams sizes are in
						// pixels.
						ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(36, 36);
						imageView.setLayoutParams(lp);
						imageView.setImageResource(gradeIconSrc);
						gradePadLl.addView(imageView);
					}
				}
			}
		}
			
	}

	@Override
	public void destory() {
				
	}
}
