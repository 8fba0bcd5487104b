/*
 * Shows and edits the driver's personal details. init binds the views; initData fills them from
 * the driver record cached on the application object; onClick opens an edit dialog for a contact
 * field or reloads the head picture. Head pictures are fetched on a background thread, scaled to
 * 100 by 120 and stored on the application object. The thread then sends LOAD_HEADPIC_SUCCESS or
 * LOAD_HEADPIC_FAILED to the handler, and the activity calls setHeadBitmap or hideHeadPb on the UI
 * thread. After a successful edit the activity calls resetInfo, which writes the new text and
 * dismisses the dialog.
 */
package com.selvanor.kzdriver.views.driverinfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.Sex;
import com.selvanor.kzdriver.trans.result.info.DriverInfo;
import com.selvanor.kzdriver.views.BitmapManager;
import com.selvanor.kzdriver.views.MarqueeTextView;
import com.selvanor.kzdriver.views.ViewHelper;

import java.text.SimpleDateFormat;

/**
 * 
 * 个人信息修改
 * 
 */
public class BasicInfoHelper extends ViewHelper implements View.OnClickListener {

	private ImageView headPicIv; // 头像
	private ProgressBar headPb; // 头像加载
	private TextView nameTv; // 姓名
	private TextView genderTv; // 性别
	private TextView jobNumberTv; // 工号
	private TextView drivingYearsTv; // 驾龄
	private TextView birthdayTv; // 生日
	private MarqueeTextView nativePlaceTv; // 籍贯
	private TextView IDCardNumberTv; // 身份证号码
	private TextView DrivingLicenseNumberTv; // 驾驶证号码
	private MarqueeTextView contactNumberTv; // 联系电话
	private MarqueeTextView emailTv; // 电子邮件
	private MarqueeTextView addressTv; // 联系地址

	private Button phoneNumberResetBtn; // 联系电话修改
	private Button emailResetBtn; // 邮箱修改
	private Button addressResetBtn; // 联系地址修改

	/**
	 * Holds the most recently opened edit dialog so hideResetDialog can dismiss it; each button
	 * click replaces it with a new dialog.
	 */
	private InfoResetDialog resetDialog; // 个人信息修改

	/**
	 * Source of the cached user info and of the shared head bitmap, which initData reads and the
	 * loader threads write.
	 */
	private SystemInfo mApplication;

	public BasicInfoHelper(Handler handler, Activity context) {
		super(handler, context, true);
		mApplication = SystemInfo.getApplication(context);
	}

	@Override
	public void init(View v) {
		headPicIv = (ImageView) v.findViewById(R.id.driver_info_head_pic_iv);
		headPicIv.setOnClickListener(this);

		headPb = (ProgressBar) v.findViewById(R.id.driver_info_head_pic_pb);
		// The progress bar starts hidden and is shown only while a head picture download runs.
		headPb.setVisibility(View.GONE);

		nameTv = (TextView) v.findViewById(R.id.driver_info_name_tv);
		genderTv = (TextView) v.findViewById(R.id.driver_info_gender_tv);
		jobNumberTv = (TextView) v.findViewById(R.id.driver_info_job_number_tv);
		drivingYearsTv = (TextView) v.findViewById(R.id.driver_info_driving_years_tv);
		birthdayTv = (TextView) v.findViewById(R.id.driver_info_birthday_tv);
		nativePlaceTv = (MarqueeTextView) v.findViewById(R.id.driver_info_native_place_tv);
		IDCardNumberTv = (TextView) v.findViewById(R.id.driver_info_ID_Card_number_tv);
		DrivingLicenseNumberTv = (TextView) v.findViewById(R.id.driver_info_driving_licenese_number_tv);
		contactNumberTv = (MarqueeTextView) v.findViewById(R.id.driver_info_contact_number_tv);
		emailTv = (MarqueeTextView) v.findViewById(R.id.driver_info_email_tv);
		addressTv = (MarqueeTextView) v.findViewById(R.id.driver_info_contact_address_tv);

		phoneNumberResetBtn = (Button) v.findViewById(R.id.driver_info_contact_number_reset_btn);
		phoneNumberResetBtn.setVisibility(View.GONE);
		emailResetBtn = (Button) v.findViewById(R.id.driver_info_email_reset_btn);
		emailResetBtn.setOnClickListener(this);
		addressResetBtn = (Button) v.findViewById(R.id.driver_info_contact_address_reset_btn);
		addressResetBtn.setOnClickListener(this);
		addressResetBtn.setVisibility(View.GONE);
	}

	@Override
	public void destory() {

	}

	@Override
	public void onClick(View v) {
		// Starts empty, so the dialog still opens with blank text when the field has no text.
		String info = "";
		switch (v.getId()) {
		case R.id.driver_info_contact_number_reset_btn:
			if (contactNumberTv != null && contactNumberTv.getText() != null) {
				info = "联系电话：" + contactNumberTv.getText().toString();
			}
			// The TextView id passed here is the same value resetInfo switches on to pick which
			// field to update.
			resetDialog = new InfoResetDialog(context, info, handler,
					R.id.driver_info_contact_number_tv, dataControl);
			resetDialog.show();
			break;
		case R.id.driver_info_email_reset_btn:
			if (emailTv != null && emailTv.getText() != null) {
				info = "邮箱：" + emailTv.getText().toString();
			}
			resetDialog = new InfoResetDialog(context, info, handler,
					R.id.driver_info_email_tv, dataControl);
			resetDialog.show();
			break;
		case R.id.driver_info_contact_address_reset_btn:
			if (addressTv != null && addressTv.getText() != null) {
				info = "联系地址：" + addressTv.getText();
			}
			resetDialog = new InfoResetDialog(context, info, handler,
					R.id.driver_info_contact_address_tv, dataControl);
			resetDialog.show();
			break;
		case R.id.driver_info_head_pic_iv:
			// A reload is attempted only when the driver record has a photo path; otherwise the
			// click does nothing.
			if (mApplication.getUserInfoResult() != null
					&& mApplication.getUserInfoResult().getDriverInfo() != null
					&& mApplication.getUserInfoResult().getDriverInfo()
							.getPhotograph() != null) {
				headPb.setVisibility(View.VISIBLE);
				// The download runs off the UI thread, and the result travels through the
				// application cache and the handler, so this thread touches no view.
				new Thread() {
					public void run() {
						Bitmap bitmap = BitmapManager.getBitmapFromNet(
								mApplication.getUserInfoResult().getDriverInfo()
										.getPhotograph(), context);
						if (bitmap != null) {
							// The bitmap is scaled to 100 by 120 before caching, and setHeadBitmap
							// later shows this scaled copy.
							mApplication.setHeadBitmap(Bitmap.createScaledBitmap(
									bitmap, 100, 120, true));
							handler.sendEmptyMessage(LOAD_HEADPIC_SUCCESS);
						} else {
							handler.sendEmptyMessage(LOAD_HEADPIC_FAILED);
						}
					}
				}.start();
			}
			break;
		}
	}

	/**
	 * 隐藏修改对话框
	 * 
	 */
	public void hideResetDialog() {
		if (resetDialog != null) {
			resetDialog.dismiss();
		}
	}
	
	/**
	 * 设置头像bitmap
	 * 
	 * @param bitmap
	 */
	public void setHeadBitmap(Bitmap bitmap) {
		// A null bitmap leaves the current picture in place, but the progress bar is hidden either
		// way, so it stops once a load finishes.
		if (bitmap != null && headPicIv != null) {
			headPicIv.setImageBitmap(bitmap);
		}
		if (headPb != null) {
			headPb.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏后台头像加载进度条
	 * 
	 */
	public void hideHeadPb(){
		if (headPb != null) {
			headPb.setVisibility(View.GONE);
		}
	}

	/**
	 * 信息修改
	 * 
	 * @param info
	 * @param which
	 */
	public void resetInfo(String info, int which) {

		// An id that matches none of the three fields changes no text, yet the dialog is still
		// dismissed below.
		switch (which) {
		case R.id.driver_info_contact_number_tv:
			if (contactNumberTv != null) {
				contactNumberTv.setText(info);
			}
			break;
		case R.id.driver_info_email_tv:
			if (emailTv != null) {
				emailTv.setText(info);
			}
			break;
		case R.id.driver_info_contact_address_tv:
			if (addressTv != null) {
				addressTv.setText(info);
			}
			break;
		}
		hideResetDialog();
	}

	/**
	 * 数据显示
	 * 
	 */
	public void initData() {
		if (mApplication.getUserInfoResult() != null) {
			final DriverInfo driverInfo = mApplication.getUserInfoResult()
					.getDriverInfo();

			if (driverInfo != null) {
				if (nameTv != null) {
					nameTv.setText("姓名：" + driverInfo.getDriverName());
				}
				if (genderTv != null) {
					genderTv.setText("性别："
							+ Sex.getGenderStr(driverInfo.getGender()));
				}
				if (jobNumberTv != null) {
					jobNumberTv.setText("工号：" + driverInfo.getDriverNo());
				}
				// A negative age shows the error text instead. The int cast drops any fraction, so
				// an age of 3.7 shows as 3年.
				if (drivingYearsTv != null && driverInfo.getDrivingAge() >= 0) {
					drivingYearsTv.setText("驾龄："
							+ (int) driverInfo.getDrivingAge()
							+ "年");
				} else {
					drivingYearsTv.setText("驾龄：数据有误");
				}
				if (birthdayTv != null) {
					// A new SimpleDateFormat is built on each call and renders the birthday as
					// year-month-day, for example 1980-05-09.
					birthdayTv.setText("生日："
							+ new SimpleDateFormat("yyyy-MM-dd")
									.format(driverInfo.getBirthday()));
				}
				if (nativePlaceTv != null) {
					nativePlaceTv.setText(driverInfo.getHomeProvince());
				}
				if (IDCardNumberTv != null) {
					IDCardNumberTv.setText("身份证号码："
							+ driverInfo.getIdcard());
				}
				if (DrivingLicenseNumberTv != null) {
					DrivingLicenseNumberTv.setText("驾驶证号码："
							+ driverInfo.getDrivingLicense());
				}
				if (contactNumberTv != null) {
					// Appending an empty string turns the value into text, so a null value shows
					// as the word null.
					contactNumberTv.setText(driverInfo.getTelephone() + "");
				}
				if (emailTv != null) {
					emailTv.setText(driverInfo.getEmailAddress() + "");
				}
				if (addressTv != null) {
					addressTv.setText(driverInfo.getAddress() + "");
				}
				if (headPicIv != null) {
					// The gender-based default picture is set first, so a picture is shown while
					// no downloaded one is available, or if none ever arrives.
					if ("男".equals(Sex
							.getGenderStr(driverInfo.getGender()))) {
						headPicIv.setImageResource(R.drawable.nandi_02);
					} else {
						headPicIv.setImageResource(R.drawable.nvdi_01);
					}
					
					//请求网路图片
					final String headPicPath = driverInfo.getPhotograph();
					// The network fetch runs only when no bitmap is cached yet, so later calls
					// reuse the cached one; a click on the picture fetches again regardless.
					if (headPicPath != null
							&& mApplication.getHeadBitmap() == null) {
						headPb.setVisibility(View.VISIBLE);
						new Thread() {
							public void run() {
								// Unlike the click path this uses loadImageFromUrl, but the result
								// is scaled and reported the same way.
								Bitmap bitmap = BitmapManager.loadImageFromUrl(
										headPicPath, context);
								if (bitmap != null) {
									mApplication.setHeadBitmap(Bitmap
											.createScaledBitmap(bitmap, 100,
													120, true));
									handler.sendEmptyMessage(LOAD_HEADPIC_SUCCESS);
								} else {
									handler.sendEmptyMessage(LOAD_HEADPIC_FAILED);
								}
							}
						}.start();
					} else if (mApplication.getHeadBitmap() != null) {
						// With no cached bitmap the gender picture set above stays.
						headPicIv.setImageBitmap(mApplication.getHeadBitmap());
					}
				}
			}
		}
	}
}
