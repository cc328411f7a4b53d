/*
 * Hosts the room-management screens in one activity. It swaps fragments into a single container
 * and tracks which of three reusable state objects (room list, device list, device add) drives the
 * shared top bar. Fragments report user actions through onFragmentCallback, which picks the next
 * fragment and state, or opens a delete or bind dialog. setState keeps the title and save button
 * in step with the current state, and the save and add buttons forward to that state's
 * topButtonAction. init reads an entry code from the launching intent to start either at the room
 * list or directly in adding a device for a given room.
 */
package com.android.turingcat.device;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.InitialBindPluginDialogFragment;
import com.android.turingcat.device.fragment.DeviceAddFragment;
import com.android.turingcat.device.fragment.RoomDeviceListFragment;
import com.android.turingcat.device.fragment.RoomManagerFragment;
import com.android.turingcat.device.state.DeviceAddState;
import com.android.turingcat.device.state.DeviceBaseState;
import com.android.turingcat.device.state.DeviceListState;
import com.android.turingcat.device.state.RoomListState;
import com.android.turingcat.device.util.DataHelper;
import com.android.turingcat.dialogfragment.DeleteDialogCommonFragment;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.FragmentUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 房间管理首页
 */

public class DeviceManagerMainActivity extends BaseActivity implements View.OnClickListener,FragmentCallback{
	/**
	 * Callback codes passed to onFragmentCallback; each is one more than the previous, so they run
	 * from 1 to 5.
	 */
	public static final int CALLBACK_ROOM_DEVICE_LIST = 1;
	public static final int CALLBACK_DEVICE_ADD = CALLBACK_ROOM_DEVICE_LIST+1;
	public static final int CALLBACK_BACK = CALLBACK_DEVICE_ADD+1;
	public static final int CALLBACK_DELETEDIALOG = CALLBACK_BACK+1;
	public static final int CALLBACK_DEVICE_BIND = CALLBACK_DELETEDIALOG+1;


	/**
	 * Intent extra keys; the entry code is read with a default of 0, which means start at the room
	 * list.
	 */
	public static final String ENTER_FRAGEMENT_CODE = "callback";
	public static final String ENTER_FRAGEMENT_ROOM = "room";

	/**
	 * Result codes checked in onActivityResult: ROOM_DELETE steps back once, while ADD_SUCCESS is
	 * matched but does nothing.
	 */
	public static final int RESULT_CODE_ADD_SUCCESS = 10;
	public static final int RESULT_CODE_ROOM_DELETE = 11;
	
	/**
	 * Each state is built once with this activity and reused; setState only changes which one is
	 * current.
	 */
	public RoomListState roomListState = new RoomListState(this);
	public DeviceListState deviceListState = new DeviceListState(this);
	public DeviceAddState deviceAddState = new DeviceAddState(this);
	
	
	//顶部公共部分
	protected TextView mTitleText;
	protected Button mSaveButton;
	protected View mBackButton;
	protected View mRuleAddButton;
	
	/**
	 * Last device list fragment shown; its room goes to the current state's top button action, or
	 * null is passed if no device list has been opened yet.
	 */
	private RoomDeviceListFragment fragmentDeviceList;
	
	/**
	 * Current state; stays null until setState gets a non-null value, which init provides only for
	 * entry codes 0 and CALLBACK_DEVICE_ADD.
	 */
	private DeviceBaseState state;
	@Override
	protected void init() {
		setContentView(R.layout.activity_device_main);
		initView();
		initListeners();
		// For example, code 2 (CALLBACK_DEVICE_ADD) reads the Room extra and routes it through
		// onFragmentCallback, so the add fragment and state are set the same way as from inside
		// the activity; any other nonzero code sets no fragment and no state.
		int callback = getIntent().getIntExtra(ENTER_FRAGEMENT_CODE, 0);
		if(callback == 0){
			Fragment roomFragment = new RoomManagerFragment();
			replaceFragment(roomFragment);
			setState(roomListState);
		}else if(callback == CALLBACK_DEVICE_ADD){
			Room room = (Room) getIntent().getSerializableExtra(ENTER_FRAGEMENT_ROOM);
			onFragmentCallback(CALLBACK_DEVICE_ADD, room);
			// Set after the state switch so the add state is flagged as the screen the activity
			// was entered on.
			deviceAddState.setFirstState(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Every screen change goes through this one container.
	 */
	protected void replaceFragment(Fragment fragment){
		FragmentUtil.replace(this, true, R.id.fragment_container, fragment);
	}
	
	private void initView(){
		mBackButton = findViewById(R.id.initial_top_back);
		mTitleText = (TextView)findViewById(R.id.initial_top_title);
		mSaveButton = (Button)findViewById(R.id.initial_top_save);
		mSaveButton.setVisibility(View.VISIBLE);
		mRuleAddButton = findViewById(R.id.initial_add);
		
		mTitleText.setText(R.string.room_manager);
		// Stays hidden until setState receives a state whose isNextShow is true.
		mSaveButton.setVisibility(View.GONE);
	}
	
	private void initListeners(){
		mBackButton.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		mRuleAddButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.initial_top_back:
			onBackPressed();
			break;
		case R.id.initial_top_save:
		case R.id.initial_add:
			// The save and add buttons share this path; a click does nothing until a state has
			// been set.
			if(state != null){
				if(fragmentDeviceList != null){
					state.topButtonAction(fragmentDeviceList.mRoom);
				}else{
					state.topButtonAction(null);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first, and then the current state is told through back().
		super.onBackPressed();
		state.back();
	}
	
	/**
	 * A null state is ignored, so the previous state and top bar stay as they were.
	 */
	public void setState(DeviceBaseState state){
		if(state!= null){
			this.state = state;
			mTitleText.setText(state.getTitle());
			if(state.isNextShow()){
				mSaveButton.setText(state.getNextText());
				mSaveButton.setVisibility(View.VISIBLE);
			}else{
				mSaveButton.setVisibility(View.GONE);
			}
		}
	}
	
	//通过onfragmentcallback来处理状态转变
	@Override
	public void onFragmentCallback(int callback, Object value) {
		switch (callback) {
		case CALLBACK_ROOM_DEVICE_LIST:
			// For this code, value must be a Room; the fragment is kept so later top-button clicks
			// can read its room.
			Room room = (Room) value;
			fragmentDeviceList = RoomDeviceListFragment.newInstance(room);
			replaceFragment(fragmentDeviceList);
			setState(deviceListState);
			break;
		case CALLBACK_DEVICE_ADD:
			Room parentRoom = (Room) value;
			DeviceAddFragment fragment = DeviceAddFragment.newInstance(parentRoom);
			replaceFragment(fragment);
			setState(deviceAddState);
			break;
		case CALLBACK_BACK:
			onBackPressed();
			break;
		case DeviceManagerMainActivity.CALLBACK_DELETEDIALOG:
			// For this code, value must be a SensorApplianceContent; it is final so the dialog
			// listeners can reach it.
			final SensorApplianceContent appliance = (SensorApplianceContent) value;
			final DeleteDialogCommonFragment dialogFragment = new DeleteDialogCommonFragment();
			dialogFragment.setDeleteTitleTips(getString(R.string.device_delete_warning));
			dialogFragment.setOnClickConfirmListner(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion is requested by appliance id, and the reply arrives through the
					// handler; runOnUiThread puts the dismiss on the UI thread whatever thread
					// delivers the reply.
					CtrlSettingCmdInterface.instance().deleteDevice(appliance.sensorApplianceId,new MyCallbackHandler(){
						@Override
						public boolean handleCallBack(final short command, final JSONObject json){
							super.handleCallBack(command, json);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(isSuccess(json)){
										dialogFragment.dismiss();
									}
								}
							});
							return true;
						}
					});
					// The dialog is dismissed as soon as the request is sent, without waiting for
					// the reply.
					dialogFragment.dismiss();
				}
			});
			dialogFragment.setOnClickCancelListner(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogFragment.dismiss();
				}
			});
			dialogFragment.show(getSupportFragmentManager(), "");
			break;
		case CALLBACK_DEVICE_BIND:
			@SuppressWarnings("unchecked")
			Map<String, Object> bindDeviceInfo = (Map<String, Object>) value;
			final SensorApplianceContent device = (SensorApplianceContent) bindDeviceInfo.get("appliance");
			List<SensorApplianceContent> deviceList = (List<SensorApplianceContent>)bindDeviceInfo.get("deviceList");
			
			InitialBindPluginDialogFragment bindDevice = InitialBindPluginDialogFragment.instance(device);
			bindDevice.setApplianceList(deviceList);
			bindDevice.setOnConfirmClick(new InitialBindPluginDialogFragment.OnConfirmClickListener() {
				@Override
				public void onConfirm(SensorApplianceContent boundBoice) {
					// true selects binding; the original device and the one chosen in the dialog
					// are passed together.
					DataHelper.bindOrUnbindDevice(true,device, boundBoice);
				}
			});
			bindDevice.show(getSupportFragmentManager(), "deviceBind");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is examined, so the request code that started the child activity has no
		// effect.
		switch (resultCode) {
		case RESULT_CODE_ADD_SUCCESS:
			break;
		case RESULT_CODE_ROOM_DELETE:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	
}
