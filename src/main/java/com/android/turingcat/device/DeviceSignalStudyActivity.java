/*
 * Lets the user choose how an appliance learns its remote signals: by code, by brand search, key
 * by key in one of two modes, or with no remote at all. The appliance comes from the "appliance"
 * intent extra, and initView enables, dims and preselects the five options according to the
 * appliance type. Code study opens a dialog that reports back through onFragmentCallback, brand
 * search and key study start other activities for a result, and the no-remote choice sends a
 * command directly and closes the screen once the outcome is shown. A broadcast receiver,
 * registered in init and unregistered in onDestroy, reloads the appliance whenever a device-added
 * broadcast arrives.
 */
package com.android.turingcat.device;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.CodeStudyDialogFragment;
import com.android.turingcat.device.processor.DeviceProcessorFactory;
import com.android.turingcat.dialogfragment.NormalDialog;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.SensorApplianceContent;

import org.json.JSONObject;

public class DeviceSignalStudyActivity extends BaseActivity implements FragmentCallback{

	private View mStudyCode;
	private View mStudyBrand;
	private View mStudyOneByOne1;
	private View mStudyOneByOne2;
	private View mStudyNone;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on the brand search
	 * result.
	 */
	private static final int REQUEST_CODE_BRAND_SEARCH = 1;
	private static final int REQUEST_CODE_KEY_STUDY = REQUEST_CODE_BRAND_SEARCH+1;
	
	/**
	 * Callback codes 1 to 5; onFragmentCallback handles only CALLBACK_APPLIANCE_CODE.
	 */
	public static final int CALLBACK_APPLIANCE_CODE = 1;
	public static final int CALLBACK_APPLIANCE_SEARCH = CALLBACK_APPLIANCE_CODE+1;
	public static final int CALLBACK_APPLIANCE_NO_CONTROLLER = CALLBACK_APPLIANCE_SEARCH+1;
	public static final int CALLBACK_APPLIANCE_BUTTON_STUDY = CALLBACK_APPLIANCE_NO_CONTROLLER+1;
	public static final int CALLBACK_APPLIANCE_SEND_STUDY = CALLBACK_APPLIANCE_BUTTON_STUDY+1;
	
	private static final String APPLIANCE = "appliance";

	private static final String ISNEWAPPLIANCE = "isnewappliance";
	
	/**
	 * Appliance being set up; it is replaced by the setting client's current device when the
	 * device-added broadcast arrives, so later choices use that record.
	 */
	private SensorApplianceContent mAppliance;
    public TextView title;
    private Button next;
    private ImageButton back;
    /**
     * Holds this activity so inner listeners and the receiver can call activity methods.
     */
    private Activity context;
    private boolean firstInit = false;
    private boolean  bNew;
    
	private BroadcastReceiver broadcastReceiver;
	
	@Override
	protected void init() {
		// Must be set before initBroadcastReceiver runs, because registration goes through it.
		this.context = this;
		// Read before initView, which depends on its type.
		mAppliance = (SensorApplianceContent) getIntent().getSerializableExtra(APPLIANCE);
		setContentView(R.layout.activity_select_device_study);
		
		initView();
		initBroadcastReceiver();
	}
	
	private void initView(){
		findViewById(R.id.initial_top_back).setOnClickListener(mClickListener);
        ((TextView)findViewById(R.id.initial_top_title)).setText(getString(R.string.device_study));

		
		mStudyCode = findViewById(R.id.item_study_code);
		mStudyBrand = findViewById(R.id.item_study_brand);
		mStudyOneByOne1 = findViewById(R.id.item_study_onebyone_1);
		mStudyOneByOne2 = findViewById(R.id.item_study_onebyone_2);
		mStudyNone = findViewById(R.id.item_study_none);
		
		mStudyCode.setOnClickListener(mClickListener);
		mStudyBrand.setOnClickListener(mClickListener);
		mStudyOneByOne1.setOnClickListener(mClickListener);
		mStudyOneByOne2.setOnClickListener(mClickListener);
		mStudyNone.setOnClickListener(mClickListener);

		// The brand option (learntype 2) is enabled only when getSupportDeviceId returns something
		// other than -1.
		int realType = DeviceProcessorFactory.handleFactorId(mAppliance.type);
		setLearntypeEnable(2, DeviceProcessorFactory.getSupportDeviceId(mAppliance.type)!=-1);
		
		//设置不同设备类型的学习类型是否可用和是否被选中
		switch (realType) {
		// Type 0: code study disabled, the no-remote option preselected, and the second key-by-key
		// mode disabled.
		case 0:
			setLearntypeEnable(1, false);
			setLearntypeSelect(5, true);
			setLearntypeEnable(4, false);
			break;
		// Type 2: code study preselected and the second key-by-key mode disabled; the brand option
		// keeps the setting made above.
		case 2:
			setLearntypeSelect(1, true);
			setLearntypeEnable(4, false);
			break;
		// Any other type: code study disabled and the first key-by-key mode preselected.
		default:
			setLearntypeEnable(1, false);
			setLearntypeSelect(3, true);
			break;
		}
	}
	
	/**
	 * One listener serves all five options and the back button, dispatching on view id.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_study_code:
				// The dialog calls back into this activity, where CALLBACK_APPLIANCE_CODE closes
				// the screen.
				CodeStudyDialogFragment df = CodeStudyDialogFragment.newInstance(mAppliance);
				df.setCallback(DeviceSignalStudyActivity.this);
				df.show(getSupportFragmentManager(), "code_study");
				break;
			case R.id.item_study_brand:
				Intent brand = new Intent();
				brand.setClass(DeviceSignalStudyActivity.this, DeviceBrandActivity.class);
				brand.putExtra("appliance", mAppliance);
				startActivityForResult(brand, REQUEST_CODE_BRAND_SEARCH);
				break;
			// Both key-by-key options open KeyStudyActivity with the same appliance; they differ
			// only in is_send_by_controller, which is false here and true for the second option.
			case R.id.item_study_onebyone_1:
				Intent onebyone = new Intent();
				onebyone.setClass(DeviceSignalStudyActivity.this, KeyStudyActivity.class);
				onebyone.putExtra("appliance", mAppliance);
				onebyone.putExtra("is_send_by_controller", false);
				startActivityForResult(onebyone,REQUEST_CODE_KEY_STUDY);
				break;
			case R.id.item_study_onebyone_2:
				Intent onebyone2 = new Intent();
				onebyone2.setClass(DeviceSignalStudyActivity.this, KeyStudyActivity.class);
				onebyone2.putExtra("appliance", mAppliance);
				onebyone2.putExtra("is_send_by_controller", true);

				startActivityForResult(onebyone2,REQUEST_CODE_KEY_STUDY);
				break;
			case R.id.item_study_none:
				addDevWithoutRemote();
				break;
			case R.id.initial_top_back:
				finish();
			default:
				break;
			}
		}
	};
	
	/**
	 * learntype 1 to 5 maps to code, brand, key-by-key 1, key-by-key 2 and none; a disabled option
	 * is also drawn at half opacity, and other numbers are ignored.
	 */
	private void setLearntypeEnable(int learntype,boolean enable){
		switch (learntype) {
		case 1:
			mStudyCode.setEnabled(enable);
			mStudyCode.setAlpha(enable?1:(float) 0.5);
			break;
		case 2:
			mStudyBrand.setEnabled(enable);
			mStudyBrand.setAlpha(enable?1:(float) 0.5);
			break;
		case 3:
			mStudyOneByOne1.setEnabled(enable);
			mStudyOneByOne1.setAlpha(enable?1:(float) 0.5);
			break;
		case 4:
			mStudyOneByOne2.setEnabled(enable);
			mStudyOneByOne2.setAlpha(enable?1:(float) 0.5);
			break;
		case 5:
			mStudyNone.setEnabled(enable);
			mStudyNone.setAlpha(enable?1:(float) 0.5);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same numbering as setLearntypeEnable but only sets the selected state, independent
	 * of enabling.
	 */
	private void setLearntypeSelect(int learntype,boolean isSelect){
		switch (learntype) {
		case 1:
			mStudyCode.setSelected(isSelect);
			break;
		case 2:
			mStudyBrand.setSelected(isSelect);
			break;
		case 3:
			mStudyOneByOne1.setSelected(isSelect);
			break;
		case 4:
			mStudyOneByOne2.setSelected(isSelect);
			break;
		case 5:
			mStudyNone.setSelected(isSelect);
			break;
		default:
			break;
		}
	}
	
	//添加不用遥控器的插件, 跳过学习
	private void addDevWithoutRemote() {
		// A wall value of 0 is replaced with 9 before sending, and the change is written back into
		// mAppliance.
		if(mAppliance.wall == 0)
			mAppliance.wall = 9;
		// The room id is sent as a string and 120000 is passed through unchanged.
		CtrlSettingCmdInterface.instance().addDevWithoutRemote(mAppliance.sensorApplianceId, mAppliance.type, ""+mAppliance.roomId, 
				mAppliance.wall, 120000, new MyCallbackHandler(){
					@Override
					public boolean handleCallBack(final short command, final JSONObject json){
						super.handleCallBack(command, json);
						// Replies without an errorCode are ignored, so no dialog is shown for
						// them.
						if(json.has("errorCode")){
							final boolean success = isSuccess(json);
							if(success) {
								// On success the device-added broadcast is sent, and this
								// activity's own receiver also picks it up.
								sendBroadcast(new Intent("com.turingcat.device.added"));
							}
							// The text is chosen before posting, so the Runnable only has to show
							// it.
							final String alert = success? context.getString(R.string.study_success):context.getString(R.string.study_fail);
				    		context.runOnUiThread(new Runnable(){
				    			@Override
				    			public void run(){
								NormalDialog alertDialog = new NormalDialog(context);
								alertDialog.setAlertText(alert);
								alertDialog.show();
								// Closing the dialog, after either success or failure, ends the
								// activity with result 1.
								alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
    				                @Override
    				                public void onDismiss(DialogInterface dialog) {
        				                Intent intentBack = new Intent();
        				                context.setResult(1,intentBack);
        				                context.finish();
    				                }
    				            });
				    		}});
						}
						return true;
					}
	    		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!firstInit) {
			bNew = false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A brand search result of 1 is passed on to the caller as ADD_SUCCESS with the same data,
		// and this screen closes; key study results are not acted on here.
		if(requestCode == REQUEST_CODE_BRAND_SEARCH && resultCode == 1){
			setResult(DeviceManagerMainActivity.RESULT_CODE_ADD_SUCCESS, data);
			finish();
		}
	}
	@Override
	public void onFragmentCallback(int callback, Object value) {
		switch (callback) {
		case CALLBACK_APPLIANCE_CODE:
			finish();
			break;

		default:
			break;
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in init.
        unregisterReceiver();
    }

    private void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.turingcat.device.added".equals(action)) {
                    // The appliance is reloaded from the shared setting client, not from the
                    // broadcast intent.
                    mAppliance = MobileApp.settingClient.getCurrentSettingDevice();
                    
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.turingcat.device.added");
        context.registerReceiver(broadcastReceiver, intentFilter);
    }
    
    private void unregisterReceiver() {
        // Skips unregistering when no receiver was ever created.
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
    }
	
}
