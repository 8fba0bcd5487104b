/*
 * Shows the system notices inside the container given to setSubContentView, which keeps that
 * container and fills it with the notice layout driven by a SystemNoticeHelper. The shared handler
 * receives the helper's loader messages. It shows a ConnectDialog when a read starts, fills the
 * table on success, and shows a toast for errors. It then passes every message on to the helper's
 * TableHelper. A NEW_SYSTEM_NOTICE broadcast rebuilds the layout and the helper in the same
 * container. Leaving through the top-left button or the back key clears the saved "has new notice"
 * flag.
 */
package com.selvanor.kzdriver.views.systemnotice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.GetPreference;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.views.BaseActivity;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;

/**
 * 
 * 系统通告
 * 
 *
 */
public class SystemNoticeActivity extends BaseActivity{
	/**
	 * This is replaced each time the layout is rebuilt, so the handler always reaches the helper
	 * bound to the views currently shown.
	 */
	private SystemNoticeHelper systemNoticeHelper;
	/**
	 * Stored so that a later broadcast can clear this container and refill it.
	 */
	private LinearLayout parentView;
	@Override
	public void setPageTitle(TextView title) {
		title.setText("系统通知");
	}

	@Override
	public void setTopLetfBtnText(Button topLetfBtn) {
		
	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {
		// The flag is cleared before navigating away, so the notice is treated as seen even though
		// no back key event happens.
		GetPreference.saveSysNoticeHasNew(SystemNoticeActivity.this, false);
		createNavigate();
	}

	/**
	 * On a NEW_SYSTEM_NOTICE broadcast the whole notice view is rebuilt with a new helper, so
	 * the table reloads from scratch. Nothing happens if setSubContentView has not stored
	 * parentView yet.
	 */
	@Override
	public void onBroadcastReceive(Context context, Intent intent,
			int resultCode) {
		String action = intent.getAction();
		if(ViewHelper.NEW_SYSTEM_NOTICE.equals(action)){
			LinearLayout systemNoticeView = (LinearLayout) LayoutInflater.from(
					SystemNoticeActivity.this).inflate(R.layout.system_notice_layout, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			if (parentView != null) {
				// Removing the old layout first keeps two notice tables from stacking in the
				// container.
				parentView.removeAllViews();
				parentView.setGravity(Gravity.CENTER);
				parentView.addView(systemNoticeView, lp);
				// A new helper is needed because the old one is bound to the views that were just
				// removed.
				systemNoticeHelper = new SystemNoticeHelper(handler,
						SystemNoticeActivity.this);
				systemNoticeHelper.init(systemNoticeView);
			}
		}
	}
	@Override
	public void setSubContentView(LinearLayout v) {
		parentView = v;
		LinearLayout systemNoticeView = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.system_notice_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		v.setGravity(Gravity.CENTER);
		// The notice layout is added with FILL_PARENT in both directions, so it takes the whole
		// container.
		v.addView(systemNoticeView, lp);
		systemNoticeHelper = new SystemNoticeHelper(handler,
				this);
		systemNoticeHelper.init(systemNoticeView);
	}
	@Override
	public void initBMapManager() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The key event still goes to super, so the normal back handling runs after the flag
			// is cleared.
			GetPreference.saveSysNoticeHasNew(SystemNoticeActivity.this, false);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * The notice messages come from SystemNoticeHelper's data loader; every message, handled
	 * here or not, is then passed on to the table helper.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ViewHelper.QUERY_SYSTEM_NOTICE_SUCCESS://全部数据加载完毕
				// initTableDate reads the result that the loader stored on the application object
				// before it posted this message.
				systemNoticeHelper.initTableDate();
				if(SystemNoticeActivity.this.connectDialog!=null){
					SystemNoticeActivity.this.connectDialog.dismiss();
				}
				break;
			case ViewHelper.SYSTEM_NOTICE_RECORD_DETAIL_READ_START://请求数据加载
				// The dialog is created on first use and then reused for every later read.
				if(SystemNoticeActivity.this.connectDialog==null){
					SystemNoticeActivity.this.connectDialog = new ConnectDialog(SystemNoticeActivity.this, "");
				}
				SystemNoticeActivity.this.connectDialog.show();
				break;
			// Error codes: NoData shows a "no new notices" toast, PasswordError shows nothing, and
			// any other code is shown through ResultEnum's message text.
			case ViewHelper.SYSTEM_NOTICE_RECORD_DETAIL_READ_FAILED://处理消息接受异常
				//结果返回 -11：无新通知，-3：不提示
				if(msg.arg1 == ResultEnum.NoData){
					Toast.makeText(SystemNoticeActivity.this, "没有新通知", Toast.LENGTH_SHORT).show();
				}else if(msg.arg1 != ResultEnum.PasswordError){
					Toast.makeText(SystemNoticeActivity.this, ResultEnum.getErrorInformation(msg.arg1), Toast.LENGTH_SHORT).show();
				}
				if(SystemNoticeActivity.this.connectDialog!=null){
					SystemNoticeActivity.this.connectDialog.dismiss();
				}
				break;
			}
			systemNoticeHelper.getTableHelper().handleMessage(msg);
		};
	};
}
