/*
 * Message alert settings: a seek bar for the music stream volume and a vibration checkbox. The
 * bar's range and start position come from AudioManager when init runs. The volume changes only
 * when the user lets go of the bar, and then the application object plays a 3000 ms bell sample.
 * Checking the box vibrates once for NoticeMedia.SHOCK_TIME and saves "is_shock_up". Unchecking it
 * only saves the value.
 */
package com.selvanor.kzdriver.views.systemsetup;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.GetPreference;
import com.selvanor.kzdriver.systempkg.SysSetupUtils;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.NoticeMedia;
import com.selvanor.kzdriver.views.ViewHelper;

import java.io.FileNotFoundException;

/**
 * 
 * 系统设置-消息提醒
 * 
 *
 */
public class MessageNoticeHelper extends ViewHelper implements CompoundButton.OnCheckedChangeListener
																										, SeekBar.OnSeekBarChangeListener 
{
	private CheckBox shockCb;
	private SysSetupUtils setupUtils;
	/**
	 * The activity's application is cast to SystemInfo, which plays the sample bell.
	 */
	SystemInfo mApplication;
	private AudioManager audioManager;
	private SeekBar bellCb;
	public MessageNoticeHelper(Handler handler, Activity context) {
		super(handler, context, true);
		setupUtils = new SysSetupUtils(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mApplication = (SystemInfo) context.getApplication();
	}

	@Override
	public void init(View v) {
		bellCb= (SeekBar) v.findViewById(R.id.system_setup_bell_cb);
        // The bar's maximum equals the stream's maximum, so each progress step is one volume step.
        // For example, with a maximum of 15 the bar runs from 0 to 15.
        bellCb.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));//分化音量
        bellCb.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        bellCb.setOnSeekBarChangeListener(this);
        shockCb = (CheckBox) v.findViewById(R.id.system_setup_shock_cb);
        // The saved state is set before the listener is attached, so init neither vibrates nor
        // saves.
        shockCb.setChecked(GetPreference.isShockUp(context));
        shockCb.setOnCheckedChangeListener(this);
	}

	@Override
	public void destory() {}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.system_setup_shock_cb:
			if(isChecked){
				setupUtils.tryShockOneTime(NoticeMedia.SHOCK_TIME);
			}
			SysSetupUtils.getEditor(context)
				.putBoolean("is_shock_up", isChecked).commit();
			break;
		}
	}

	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(audioManager != null){
	        // The volume is applied only on release, not on every progress change while dragging.
	        // FLAG_PLAY_SOUND makes the system play a sound at the new level.
	        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
	        		seekBar.getProgress(), AudioManager.FLAG_PLAY_SOUND); 
	        	try {// 试铃声
					mApplication.tryBellOneTime(3000);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
		}
	}
}
