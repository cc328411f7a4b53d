/*
 * Shows an alarm as a dialog-style screen that can appear over the lock screen, filled in from a
 * MessageContent passed in the "msg" extra. The business type picks the title, text and icon.
 * Pressing stop reports the type plus MSG_ALARM_OFFSET to the control server and closes the
 * dialog. A cancel broadcast whose type minus that offset matches this alarm also closes it. The
 * cancel receiver is registered in init and unregistered in onDestroy.
 */
package com.android.turingcat.activity;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.services.MessageDef;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.MessageContent;

public class AlarmDialogActivity extends BaseActivity {
	private Button btnStop;
	/**
	 * Stays 0 when the intent carries no message, and the content switch still runs with that
	 * value.
	 */
	private int type;

	private ImageView imvIcon;
	private TextView txvTitle, txvContent;
	private MessageContent messageContent;

	@Override
	protected void init() {
		// These flags let the alarm show over the keyguard, dismiss the keyguard, wake the screen
		// and keep it on while the dialog is open.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.dialog_alarm);
		WindowManager windowManager = getWindowManager();

		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 设置宽度
		lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
		getWindow().setAttributes(lp);
		// Touching outside the dialog does not close it.
		setFinishOnTouchOutside(false);

		imvIcon = (ImageView) findViewById(R.id.imv_alarmicon);
		txvTitle = (TextView) findViewById(R.id.txv_alarmtitle);
		txvContent = (TextView) findViewById(R.id.txv_alarmcontent);

		btnStop = (Button) findViewById(R.id.btn_alarmstop);
		Intent intent = getIntent();
		if (null != intent) {
			messageContent = (MessageContent) intent
					.getSerializableExtra("msg");
		}
		
		if (null != messageContent) {
			type = messageContent.businessType;
			Logger.d("terry", "type:" + type);
		}

		initWarningDialogContent(type);
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != messageContent) {
					// The report sends the alarm type plus MSG_ALARM_OFFSET with an empty payload.
					// Nothing is reported when no message was received, but the dialog still
					// closes.
					CmdInterface.instance().reportCtrlServerMsg(
							SystemSetting.getInstance().getCtrlId(),
							messageContent.businessType
									+ MessageDef.MSG_ALARM_OFFSET, "");
				}
				finish();
			}
		});
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LogicDef.ACTION_WARNING_CANCEL);
		registerReceiver(cancelWarningReceiver, intentFilter);
	}

	void initWarningDialogContent(int type) {
		switch (type) {
		case MessageDef.MSG_HAM_GAS_ALARM:// 毒气泄漏
			txvTitle.setText(R.string.warning_harmful_gas_title);
			txvContent.setText(R.string.warning_harmful_gas_content);
			imvIcon.setImageResource(R.drawable.ic_gasalarm);
			break;
		case MessageDef.MSG_FIRE_ALARM:// 烟雾浓度
			txvTitle.setText(R.string.warning_fire_title);
			txvContent.setText(R.string.warning_fire_content);
			imvIcon.setImageResource(R.drawable.ic_firealarm);
			break;
		case MessageDef.MSG_WATER_LEAK_ALARM:// 漏水
			txvTitle.setText(R.string.warning_water_leak_title);
			txvContent.setText(R.string.warning_water_leak_content);
			imvIcon.setImageResource(R.drawable.ic_waterleak);
			break;
		case MessageDef.MSG_BREAK_IN_ALARM:// 入侵报警
			txvTitle.setText(R.string.warning_break_in_title);
			txvContent.setText(R.string.warning_break_in_content);
			imvIcon.setImageResource(R.drawable.ic_guardleak);
			break;
		case MessageDef.MSG_COMBUSTIBLE_GAS_ALARM:// 甲烷泄漏
			txvTitle.setText(R.string.warning_combustible_gas_title);
			txvContent.setText(R.string.warning_combustible_gas_content);
			imvIcon.setImageResource(R.drawable.ic_gasalarm);
			break;
		case MessageDef.MSG_SOS_ALARM:// SOS求助
			txvTitle.setText(R.string.warning_sos_title);
			txvContent.setText(R.string.warning_sos_content);
			imvIcon.setImageResource(R.drawable.ic_warning_sos);
			break;
		// The custom alarm shows the message's own content text instead of a string resource, so
		// messageContent must be non-null in this branch.
		case MessageDef.MSG_CUSTOM_ALARM:// 自定义警报
			txvTitle.setText(R.string.warning_custome_title);
			txvContent.setText(messageContent.content);
			imvIcon.setImageResource(R.drawable.ic_firealarm);
			break;	
		default:
			txvTitle.setText(R.string.warning_custome_title);
			txvContent.setText(R.string.warning_fire_content);
			imvIcon.setImageResource(R.drawable.ic_gasalarm);
			break;
		}
	}

	BroadcastReceiver cancelWarningReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (LogicDef.ACTION_WARNING_CANCEL.equals(intent.getAction())) {
				MessageContent msgContent = (MessageContent)intent.getSerializableExtra("msg");
				// Cancel broadcasts carry the type with MSG_ALARM_OFFSET added, the same form the
				// stop button reports, so the offset is subtracted before comparing. For example,
				// with an offset of 100, a cancel carrying 105 closes a dialog for type 5.
				if (msgContent != null
						&& messageContent != null
						&& (messageContent.businessType == (msgContent.businessType - MessageDef.MSG_ALARM_OFFSET)) ) {
					finish();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that init registered.
		unregisterReceiver(cancelWarningReceiver);
		Logger.w("AlarmDialogActivity", "onDestroy");
	}
}
