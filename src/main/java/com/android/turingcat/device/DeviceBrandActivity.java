/*
 * Lets the user choose an infrared code for the appliance passed in the launching intent. The user
 * can browse brands grouped by first letter and then pick one of that brand's models, or type a
 * brand name and pick a search result. Every pick ends in saveDevice, which shows a waiting dialog
 * and asks the control-setting command interface to download the IR file for the chosen code.
 * Success arrives separately through a broadcast receiver registered in init, which shows a
 * success dialog and finishes with result 1. The brand, model and search lists share one screen,
 * and visibility toggles decide which one shows; onBackPressed steps back through them.
 */
package com.android.turingcat.device;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.SettingManager.client.CtrlSettingClient;
import LogicLayer.SignalManager.BrandInfo;
import LogicLayer.SignalManager.IrDB.Brand;
import LogicLayer.SignalManager.IrDB.ModelInfo;
import LogicLayer.SignalManager.IrDB.SignalDBOprator;
import LogicLayer.SignalManager.SignalManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.adapter.BaseRecyclerAdapter;
import com.android.turingcat.device.adapter.BrandRecyclerAdapter;
import com.android.turingcat.device.adapter.BrandSearchAdapter;
import com.android.turingcat.device.adapter.ModelRecyclerAdapter;
import com.android.turingcat.device.adapter.SectionedGridRecyclerViewAdapter;
import com.android.turingcat.device.processor.DeviceProcessorFactory;
import com.android.turingcat.dialogfragment.NormalDialog;
import com.android.turingcat.dialogfragment.WaitingDialog;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBrandActivity extends BaseActivity{
	private SensorApplianceContent appliance;//设备对象
	private SignalDBOprator mDBOprator;//数据库操作对象
	private TextView mTextTitle;//标题

	//品牌
	private RecyclerView mBrandRV;//品牌recycleView
	private BrandRecyclerAdapter mBrandRecyclerAdapter;//品牌适配器
	/**
	 * Sorted by PinyinComparator in initData; the section headers built in setBrandAdapter and the
	 * brand click listener both index into this order.
	 */
	private List<Brand> mBrandList;
	//型号
	private RecyclerView mModelRV;//型号recycleView
	private ModelRecyclerAdapter mModelRecyclerAdapter;//型号适配器
	/**
	 * The model adapter holds this same list object, so the brand click refills it in place with
	 * clear and addAll rather than replacing it.
	 */
	private List<ModelInfo> mModelInfoList;
	//搜索
	private ListView mSearchLV;
	private BrandSearchAdapter mBrandInfoAdapter;//搜索适配器
	/**
	 * Replaced by each non-empty search; mStringList holds its keys in the map's iteration order,
	 * and search list positions index into that list.
	 */
	private Map<String,BrandInfo> mBrandInfoMap;//品牌
	private List<String> mStringList;
	private EditText mEditText;//品牌名称
	private View mBtnSearch;

	private Context context;
	private WaitingDialog mWaitingDialog;
	private NormalDialog alertDialog;
	private BroadcastReceiver receiver;

	@Override
	protected void init() {
		setContentView(R.layout.activity_device_brand);
		context = this;
		appliance = (SensorApplianceContent) getIntent().getSerializableExtra("appliance");
		mTextTitle = (TextView) findViewById(R.id.top_title);
		mEditText = (EditText) findViewById(R.id.top_edit);
		mBtnSearch = findViewById(R.id.bt_search);

		// The database must be initialized before initData, which queries it for brands.
		mDBOprator = new SignalDBOprator();
		mDBOprator.init(this);
		// Must run before the brand adapter is built, because the adapter receives mBrandList; it
		// also needs appliance, read from the intent above.
		initData();
		mBrandRV = (RecyclerView) findViewById(R.id.brand);
		mBrandRV.setHasFixedSize(true);
		mBrandRV.setLayoutManager(new GridLayoutManager(this, 1));
		mBrandRecyclerAdapter = new BrandRecyclerAdapter(this, mBrandList);
		mBrandRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Brand brand = mBrandList.get(position);
				mTextTitle.setText(brand.brandName);
				mBrandRV.setVisibility(View.GONE);
				mModelRV.setVisibility(View.VISIBLE);
				mModelInfoList.clear();
				// Models are queried from the database on every brand tap instead of being cached.
				mModelInfoList.addAll(getModelByBrand(brand));
				mModelRecyclerAdapter.notifyDataSetChanged();
			}
		});
		// The brand adapter is not set on the RecyclerView directly; setBrandAdapter wraps it in a
		// sectioned adapter that adds letter headers.
		setBrandAdapter(mBrandList);
		findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
		// mModelRV and mModelInfoList are first assigned here, after the brand listener that uses
		// them; this works because that listener only runs on a later tap.
		mModelRV = (RecyclerView) findViewById(R.id.model);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mModelRV.setLayoutManager(linearLayoutManager);
		mModelInfoList = new ArrayList<>();
		mModelRecyclerAdapter = new ModelRecyclerAdapter(this, mModelInfoList);
		mModelRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				ModelInfo modelInfo = mModelInfoList.get(position);
				String modelId = modelInfo.formateId;
				// formateId is the code handed to the IR download.
				saveDevice(modelId);
			}
		});
		mModelRV.setAdapter(mModelRecyclerAdapter);
		
		//search
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnSearch.setVisibility(View.GONE);
				mTextTitle.setVisibility(View.GONE);
				mEditText.setText("");
				mEditText.setVisibility(View.VISIBLE);
				mEditText.requestFocus();
				Utils.showKeyBoard(DeviceBrandActivity.this,mEditText);
				mBrandRV.setVisibility(View.GONE);
				mModelRV.setVisibility(View.GONE);
				mSearchLV.setVisibility(View.VISIBLE);
			}
		});
		mSearchLV = (ListView) findViewById(R.id.list_search);
		mBrandInfoAdapter = new BrandSearchAdapter(this, mStringList);
		mSearchLV.setAdapter(mBrandInfoAdapter);
		mSearchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BrandInfo brandInfo = mBrandInfoMap.get(mStringList.get(position));
				String modelId = brandInfo.getFormatID();
				saveDevice(modelId);
			}
		});
		// Returning false hides the keyboard but still lets the list scroll and receive item
		// clicks.
		mSearchLV.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideKeyboard(DeviceBrandActivity.this);
				return false;
			}
		});
		
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				// An empty query clears the results instead of searching.
				if(!TextUtils.isEmpty(key)){
					// The appliance type limits the search to brands for this kind of device.
					mBrandInfoMap = SignalManager.instance().getBrends(appliance.type, key, null);
					mStringList.clear();
					for(String brand:mBrandInfoMap.keySet()){
						mStringList.add(brand);
					}
					mBrandInfoAdapter.update(mStringList);
				}else{
					mStringList.clear();
					mBrandInfoAdapter.update(mStringList);
				}
			}
		});

		initReceiver();
		// saveDevice relies on this dialog, so it must exist before any list item can be tapped.
		mWaitingDialog= new WaitingDialog(context);
		mWaitingDialog.setWaitString(getString(R.string.study_doing));
	}

	private void saveDevice(String modelID) {
		// The download and the waiting dialog both get the same timeout, so the failure alert
		// does not appear while the command is still pending.
		int timeout = 120000;
		mWaitingDialog.show();
		mWaitingDialog.setTimeoutListener(new WaitingDialog.TimeoutListener() {
			@Override
			public void onTimeout() {
				mWaitingDialog.dismiss();
				alertDialog=new NormalDialog(context);
				String alert = context.getString(R.string.study_fail);
				alertDialog.setAlertText(alert);
				alertDialog.show();
			}
		}, timeout);
		int mDefaultIRFile = 9;
		// The room id is sent as a string, and the same timeout is passed so the download and the
		// waiting dialog expire together.
		CtrlSettingCmdInterface.instance().downLoadIRFile(appliance.sensorApplianceId, appliance.type, appliance.roomId + "", mDefaultIRFile, -1, modelID, 0, timeout, new MyCallbackHandler() {
			@Override
			public boolean handleCallBack(short cmd, JSONObject content) {
				super.handleCallBack(cmd, content);
				// Only a nonzero errorCode is handled here, by cancelling the waiting dialog.
				// Success is reported by the SETTING_ACTION_ADDDEV_END broadcast instead.
				if(content.has("errorCode")){
					try {
						int errorCode = content.getInt("errorCode");
						if(0 != errorCode){
							// Posted to the UI thread because Android dialogs may only be touched
							// there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(mWaitingDialog != null){
										mWaitingDialog.cancel();
									}
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return true;

			}
		});
	}

	private void initReceiver() {
		// An existing receiver object is reused, but it is registered again on every call.
		if(receiver==null){
			receiver=new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if(CtrlSettingClient.SETTING_ACTION_ADDDEV_END.equals(intent.getAction())){
						int errorcode = intent.getExtras().getInt("errorCode");
						// A nonzero errorcode is ignored here, so the waiting dialog stays until
						// it is cancelled elsewhere or times out.
						if(errorcode==0){
							// Tells other components that a device was added.
							context.sendBroadcast(new Intent("com.turingcat.device.added"));

							if(mWaitingDialog != null){
								mWaitingDialog.cancel();
							}

							alertDialog=new NormalDialog(context);
							String alert = context.getString(R.string.study_success);
							alertDialog.setAlertText(alert);
							alertDialog.show();
							// The activity returns result 1 with an empty intent and closes only
							// after the user dismisses the success dialog.
							alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									Intent intent = new Intent();
									DeviceBrandActivity.this.setResult(1,intent);
									finish();
								}
							});
						}
					}
				}
			};
		}
		IntentFilter filter=new IntentFilter();
		filter.addAction(CtrlSettingClient.SETTING_ACTION_ADDDEV_END);
		registerReceiver(receiver, filter);
	}




	private void setBrandAdapter(List<Brand> list) {
		List<SectionedGridRecyclerViewAdapter.Section> sections =
				new ArrayList<>();
//按首字母给品牌分组
		if (list.size()>0) {
			sections.add(new SectionedGridRecyclerViewAdapter.Section(0,
					list.get(0).eBrandName.substring(0, 1).toUpperCase()));
		}
		// Compares the first letters of neighbouring names and opens a section wherever they
		// differ; for example, "Acer", "Aoc", "Benq" give sections (0, "A") and (2, "B"). The list
		// must already be sorted by first letter, and every eBrandName must be non-empty, or
		// substring throws.
		for (int i = 1; i < list.size(); i++) {
			String preSpell = list.get(i - 1).eBrandName.substring(0, 1).toUpperCase();
			String curSpell = list.get(i).eBrandName.substring(0, 1).toUpperCase();
			if (!curSpell.equals(preSpell)) {
				sections.add(new SectionedGridRecyclerViewAdapter.Section(i, curSpell));
			}
		}
		// Sized exactly, so toArray fills this array instead of allocating a new one.
		SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];
		SectionedGridRecyclerViewAdapter mSectionedAdapter = new
				SectionedGridRecyclerViewAdapter(this, R.layout.item_device_brand_category, R.id.section_text, mBrandRV, mBrandRecyclerAdapter);
		mSectionedAdapter.setSections(sections.toArray(dummy));
		mBrandRV.setAdapter(mSectionedAdapter);
	}

	private void initData() {
		// Loads only brands whose device id is supported for this appliance type.
		mBrandList = mDBOprator.brandAllQuery(DeviceProcessorFactory.getSupportDeviceId(appliance.type));
		Collections.sort(mBrandList, new PinyinComparator());//根据拼音排序
		mBrandInfoMap = new HashMap<>();
		mStringList = new ArrayList<>();
	}


	private List<ModelInfo> getModelByBrand(Brand brand) {
		List<ModelInfo> modelInfos = new ArrayList<>();
		// A null modelCodes array yields an empty model list.
		int length = brand.modelCodes == null?0:brand.modelCodes.length;
		for(int i=0;i<length;i++){
			ModelInfo info = mDBOprator.modelInfoQuery(brand.modelCodes[i], brand.deviceId, brand.brandName);
			// Codes with no database match are skipped, so the list can be shorter than
			// modelCodes.
			if(info!=null){
				modelInfos.add(info);
			}
		}
		return modelInfos;
	}

	@Override
	public void onBackPressed() {
		// Back closes search first, then returns from models to brands, and only then finishes the
		// activity.
		if(mSearchLV.isShown()){
			mSearchLV.setVisibility(View.GONE);
			mBrandRV.setVisibility(View.VISIBLE);
			mBtnSearch.setVisibility(View.VISIBLE);
			mTextTitle.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.GONE);
			Utils.hideKeyboard(this);
		}else if(mModelRV.isShown()){
			mBrandRV.setVisibility(View.VISIBLE);
			mModelRV.setVisibility(View.GONE);
			// Restores the title that a brand tap had replaced with the brand name.
			mTextTitle.setText(R.string.device_brand_search);
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Utils.hideKeyboard(this);
		// Consumes touches that no child view handled, after hiding the keyboard.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// init always registers the receiver, so this unregisters it for the activity's lifetime.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	class PinyinComparator implements Comparator<Brand> {
		@Override
		public int compare(Brand l, Brand r) {
			// Brands named "@" sort before all others and brands named "#" after all others; the
			// rest compare as lowercase text, so "apple" comes before "Sony".
			if(l.eBrandName.toLowerCase().equals("@")||r.eBrandName.toLowerCase().equals("#")){
				return -1;
			}else if(l.eBrandName.toLowerCase().equals("#")||r.eBrandName.toLowerCase().equals("@")){
				return 1;
			}
			return l.eBrandName.toLowerCase().compareTo(r.eBrandName.toLowerCase());
		}
	}
}
