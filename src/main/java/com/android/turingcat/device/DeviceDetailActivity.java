/*
 * Shows one appliance's detail screen and lets the user rename it, pick its door type, choose
 * which environment sensors it reports, link it to rooms and delete it. The appliance arrives as
 * an Intent extra; init binds the views, and onResume reloads the record by id and redraws it
 * through updateUI. Every change is sent with CtrlSettingCmdInterface, and its reply is handled in
 * a MyCallbackHandler that refreshes the views or rolls back local state. Sensor choices are only
 * held in the views and are saved in onDestroy, unless a delete has already cleared the device.
 */
package com.android.turingcat.device;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Util.ToastUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.adapter.RoomGridAdapter;
import com.android.turingcat.device.processor.DeviceProcessorFactory;
import com.android.turingcat.device.processor.IDeviceProcessor;
import com.android.turingcat.dialogfragment.DeleteDialogCommonFragment;
import com.android.turingcat.dialogfragment.DevicePropertyDialogFragment;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.DeviceDictContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.widget.SelectItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailActivity extends BaseActivity implements OnClickListener, FragmentCallback {
    /**
     * Intent extra key under which callers pass the Serializable SensorApplianceContent that init
     * reads.
     */
    public static final String ARG_APPLIANCE = "appliance";
    private TextView mDeviceName;
    private TextView mDevicePosition;
    private TextView mAttributeTView;
    private TextView tv_device_type;
    private TextView tv_controller;
    private TextView tv_controller_desc;
    private View view_controller;
    private View mBtnDelete;
    private View mBtnBack;
    /**
     * The appliance being shown. onResume replaces it with a fresh database copy, and it is set to
     * null after a successful delete so that onResume and onDestroy skip their work.
     */
    private SensorApplianceContent device;
    /**
     * Dictionary entry for the device type, read once in init; getDeviceType falls back to its
     * name for types it does not list.
     */
    private DeviceDictContent deviceDict;
    private boolean hasStudy = false;
    /**
     * All rooms, reordered in place by initShowRoomsBlock so that the appliance's rooms come
     * first; the grid listener indexes into this same list.
     */
    private List<RoomContent> mRooms;
    private DatabaseOperate operate;
    /**
     * Parallel to sensorTypes: item i is the toggle for signal type sensorTypes[i]. Both stay null
     * unless initSensorProperty has run.
     */
    private SelectItemView sensorItems[];
    private int[] sensorTypes;
    private TextView tv_bind_device;
    private View view_bind_device;
    private TextView txvRelate;
    private TextView tv_belong_to;
    private View view_ip;
    private TextView tv_ip;

    @Override
    protected void init() {
        setContentView(R.layout.activity_device_detail);
        operate = DatabaseOperate.instance();
        // init expects this extra to be present; every later step reads fields of device.
        device = (SensorApplianceContent) this.getIntent().getSerializableExtra(ARG_APPLIANCE);

        deviceDict = operate.deviceDictDetailQuery(device.type);
        // roomQueryFromRoomId and the rooms block below depend on this list and on device, so both
        // must be loaded before them.
        mRooms = DatabaseOperate.instance().roomsDetailQuery(0, -1);
        findViewById(R.id.item_name).setOnClickListener(this);
        mDeviceName = (TextView) findViewById(R.id.device_name);
        mDevicePosition = (TextView) findViewById(R.id.device_position);
        RoomContent room = DatabaseOperate.instance().roomQueryFromRoomId(device.roomId);
        // Only the position text is filled here; the name, type, controller and binding rows are
        // filled by updateUI, which runs from onResume after init.
        mDevicePosition.setText(room.name);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        view_controller = findViewById(R.id.view_controller);
        view_controller.setOnClickListener(this);
        tv_controller = (TextView) findViewById(R.id.tv_controller);
        tv_controller_desc = (TextView) findViewById(R.id.tv_controller_desc);
        mBtnDelete = findViewById(R.id.btn_delete);
        mBtnBack = findViewById(R.id.initial_top_back);
        ((TextView) findViewById(R.id.initial_top_title)).setText(R.string.device_detail);
        txvRelate = (TextView) findViewById(R.id.tv_relate);
        view_bind_device = findViewById(R.id.view_bind_device);
        tv_bind_device = (TextView) findViewById(R.id.tv_bind_device);
        tv_belong_to = (TextView) findViewById(R.id.tv_belong_to);
        view_ip = findViewById(R.id.view_ip);
        tv_ip = (TextView) findViewById(R.id.tv_ip);
        mBtnDelete.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        view_bind_device.setOnClickListener(this);

        // Built once per activity, not on each resume, because it reorders mRooms and installs the
        // grid adapter that later edits update in place.
        if (isShowRooms(device)) {
            initShowRoomsBlock();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable row. Each row is wired in init, except the door-type
        // row, which updateUI wires only for door-type devices.
        switch (v.getId()) {
        case R.id.item_name:
            final EditDialogFragment dialogFragment = EditDialogFragment.instance(
                    getString(R.string.rename), "", device.name, "", 8);

            dialogFragment.setPostive(getString(R.string.button_ok),
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String input = dialogFragment.getInputText();
                            if (TextUtils.isEmpty(input)) {
                                ToastUtils.getInstance().showToast(DeviceDetailActivity.this,
                                        R.string.tip_input_empty);
                            } else {
                                // The name is set before the request because modifyDevice sends
                                // this object. On a failed reply the dialog stays open, and
                                // the previous name is put back.
                                final String oldName = device.name;
                                device.name = input;
                                CtrlSettingCmdInterface.instance().modifyDevice(device,
                                        new MyCallbackHandler() {
                                            @Override
                                            public boolean handleCallBack(short seq, JSONObject json) {
                                                // The request's reply arrives here, and
                                                // runOnUiThread moves the view and dialog updates
                                                // onto the UI thread.
                                                super.handleCallBack(seq, json);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (isSuccess(json)) {
                                                            mDeviceName.setText(device.name);
                                                            dialogFragment.dismiss();
                                                            ToastUtils.getInstance().showToast(
                                                                    DeviceDetailActivity.this,
                                                                    R.string.tip_modify_success);
                                                        } else {
                                                            device.name = oldName;
                                                            ToastUtils.getInstance().showToast(
                                                                    DeviceDetailActivity.this,
                                                                    R.string.tip_modify_fail);
                                                        }
                                                    }
                                                });
                                                return true;
                                            }
                                        });
                            }
                        }
                    });
            dialogFragment.setNegative(getString(R.string.button_cancel),
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogFragment.dismiss();
                        }
                    });
            dialogFragment.show(getSupportFragmentManager(), "rename");
            break;
        case R.id.layout_device_property: // 显示开门方式
            selectDeviceProperty();
            break;
        case R.id.view_controller: // 显示红外控制
            // Switch panels have their own settings screen; every other type gets a processor
            // chosen by its type code, which receives this activity and the device.
            if (PanelController.isSwitchPanelDevice(device.type)) {// 智能开关
                Intent intent = SwitchPanelSetActivity.obtainIntent(this, device);
                startActivity(intent);
            } else {
                IDeviceProcessor processor = DeviceProcessorFactory.getDeviceProcessor(
                        device.type, false);
                processor.process(this, device);
            }
            break;
        case R.id.view_bind_device: // 关联插座
            // Light controllers are linked to relays on their own screen; other types link to a
            // plug.
            if (device.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER) {// 关联继电器
                Intent bindDeviceIntent = LightControllerRelateActivity.obtainIntent(this, device);
                startActivity(bindDeviceIntent);
            } else {// 关联插座
                Intent bindDeviceIntent = ApplianceBindPluginActivity.obtainIntent(this, device);
                startActivity(bindDeviceIntent);
            }
            break;
        case R.id.btn_delete:
            deleteDevice();
            break;
        case R.id.initial_top_back:
            finish();
            break;
        }
    }

    /**
     * Redraws every row from the current device, on each resume. Blocks that come later can
     * overwrite text set by earlier ones, as the web-controller block does with the controller
     * row, so the order of these blocks matters.
     */
    private void updateUI() {
        mDeviceName.setText(device.name);
        tv_device_type.setText(getDeviceType());
        // 显示控制面板
        if (!isShowController(device)) {
            // isShowController returns false for most types unless remoteControl is 1, so the
            // control row is hidden for them.
            view_controller.setVisibility(View.GONE);
        } else {
            view_controller.setVisibility(View.VISIBLE);
            if (PanelController.isSwitchPanelDevice(device.type)) {// 归类为面板类
                if (device.type == SensorTypeDef.SENSOR_DEV_SWICH_PANEL) {
                    tv_controller.setText(getString(R.string.smartlink_dev_unkown));
                } else {
                    tv_controller.setText(getDeviceType());
                }
            } else {
                // Non-panel devices show the not-studied text only when hasStudy equals -9; any
                // other value shows the studied text.
                if (device.hasStudy == -9) {
                    tv_controller.setText(R.string.device_detail_no_studied);
                } else {
                    tv_controller.setText(R.string.device_detail_studied);
                }
            }
        }

        // 关联设备显示
        boolean isPanel = PanelController.isSwitchPanelDevice(device.type);// 是否为智能开关
        boolean isSmartOutlet = device.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET;// 是否为智能插座
        boolean isLightController = device.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER;// 是否为继电器
        boolean isAdvisePlugin = operate.deviceDictDetailQuery(device.type).advisePlugin == 1;// 是否为关联插座
        // Light controllers count as linked when showRooms is non-empty. Panels, smart outlets and
        // types whose dictionary entry has advisePlugin set to 1 count as linked when relateId is
        // positive, and the linked device's name is added to the text.
        if (isLightController) {// 如果是继电器
            view_bind_device.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(device.showRooms)) {
                tv_bind_device.setText(R.string.device_related);
            } else {
                tv_bind_device.setText(R.string.device_not_related);
            }
        } else if (isPanel || isSmartOutlet || isAdvisePlugin) {
            view_bind_device.setVisibility(View.VISIBLE);
            if (device.relateId > 0) {
                tv_bind_device.setText(R.string.device_related);
                SensorApplianceContent relatedDevice = DatabaseOperate.instance()
                        .sensorApplianceQueryById(device.relateId);
                // The related record is looked up again by relateId, and its name is added after
                // the localized linked text.
                tv_bind_device.append(" " + relatedDevice.name);
            } else {
                tv_bind_device.setText(R.string.device_not_related);
            }
        } else {
            view_bind_device.setVisibility(View.GONE);
        }
        // Runs after the control-row block, so for this type it replaces the texts set there with
        // the setting labels.
        if (device.type == SensorTypeDef.DEV_TYPE_WEB_CONTROLLER) {// 如果是网络摄像头
            txvRelate.setText(R.string.device_detail_webrelate);
            tv_controller_desc.setText(R.string.device_detail_linkparameter);
            tv_controller.setText(R.string.setting);
        }
        // Sensor toggles are rebuilt from the stored studyResult on each redraw. onResume copies
        // the on-screen selections before this call and restores them after it.
        if (device.type == SensorTypeDef.SENSOR_DEV_MULTI) {
            initSensorProperty();
        }
        // The door-type row is hidden until a door-type device turns it on. Its click listener and
        // mAttributeTView are set here, and selectDeviceProperty depends on both.
        if (device.isDoorType()) { // 显示开门方式
            RelativeLayout mAttributeRL = (RelativeLayout) findViewById(R.id.layout_device_property);
            mAttributeRL.setVisibility(View.VISIBLE);
            mAttributeRL.setOnClickListener(this);
            mAttributeTView = (TextView) mAttributeRL.findViewById(R.id.tv_device_property);
            showDeviceProperty();
        }
        // 显示所属于控制器还是中继
        if (device.belongNodeID != 0) {
            tv_belong_to.setText(this.getString(R.string.device_relay, device.belongNodeID));
        } else {
            tv_belong_to.setText(R.string.device_controller);
        }
        // 显示网络摄像头Ip
        if (device.type == SensorTypeDef.SENSOR_DEV_CAMERA) {// 如果是网络摄像头
            view_ip.setVisibility(View.VISIBLE);
            // The IP comes from the cameraIP key in the property JSON; optString gives an empty
            // string when the key is missing. If the JSON does not parse, the IP text is not
            // changed.
            if (!TextUtils.isEmpty(device.property)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(device.property);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    tv_ip.setText(jsonObject.optString("cameraIP"));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (device != null) {
            // The device is reloaded by id on every resume, so edits made in activities started
            // from here show up. After a successful delete, device is null and the reload is
            // skipped. Unsaved sensor selections are kept across the rebuild.
            boolean[] selected = null;
            if (sensorItems != null) {
                selected = new boolean[sensorItems.length];
                for (int i = 0; i < sensorItems.length; i++) {
                    selected[i] = sensorItems[i].isSelected();
                }
            }
            device = operate.applianceQueryById(device.sensorApplianceId);
            updateUI();
            if (selected != null && sensorItems != null) {
                for (int i = 0; i < selected.length; i++) {
                    sensorItems[i].setSelected(selected[i]);
                }
            }
        }
    }

    /**
     * 是否显示控制面板
     */
    public boolean isShowController(SensorApplianceContent appliance) {
        // Starts at true so that a null appliance, or one with remoteControl equal to 1, always
        // shows the controller. Otherwise only the listed types keep it; for example a smoke
        // detector with remoteControl 0 returns true, while an unlisted type with remoteControl 0
        // returns false.
        boolean bShowViewController = true;
        if (appliance != null && appliance.remoteControl != 1) {
            switch (appliance.type) {
            case SensorTypeDef.SENSOR_DEV_SMOKE_DETECT:
            case SensorTypeDef.SENSOR_DEV_COMBUSTIBLE_GAS_DETECT:
            case SensorTypeDef.SENSOR_DEV_WATER_DETECT:
            case SensorTypeDef.SENSOR_DEV_DOORSENSOR:
            case SensorTypeDef.SENSOR_DEV_INFRARED_CURTAIN:
            case SensorTypeDef.SENSOR_DEV_INDUCTION_DOOR:
            case SensorTypeDef.SENSOR_DEV_OTHER_DETECTORS:
            case SensorTypeDef.SENSOR_DEV_REPEATER:
            case SensorTypeDef.SENSOR_DEV_DOORBELL:
            case SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL:
            case SensorTypeDef.SENSOR_DEV_BURGLAR_ALARM:
            case SensorTypeDef.SENSOR_DEV_WATER_LEAKAGE_MANIPULATOR:
            case SensorTypeDef.SENSOR_DEV_NATURAL_GAS_MANIPULATOR:
            case SensorTypeDef.SENSOR_DEV_SOS_BUTTON:
                break;
            default:
                bShowViewController = false;
                break;
            }
        }
        return bShowViewController;
    }

    /**
     * 是否显示关联房间
     */
    public boolean isShowRooms(SensorApplianceContent appliance) {
        // Light controllers never get the rooms grid; every other type follows the
        // controller-visibility rule.
        if (appliance.type == SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER) {
            return false;
        }
        return isShowController(appliance);
    }

    private String getDeviceType() {
        String type;
        // Five type codes map to fixed string resources; every other code uses the name from the
        // dictionary entry loaded in init.
        switch (device.type) {
        case 0x00A1:
            type = getString(R.string.device_name_161);
            break;
        case 0x00A3:
            type = getString(R.string.device_name_401);
            break;
        case 0x00A4:
            type = getString(R.string.device_name_403);
            break;
        case 0x00A5:
            type = getString(R.string.device_name_402);
            break;
        case 0x00A6:
            type = getString(R.string.device_name_404);
            break;
        default:
            type = deviceDict.getDeviceDictName();
        }
        return type;
    }

    private void showDeviceProperty() {
        String[] arrStr;
        // Two type codes take their labels from the magnetometer array and all others from the
        // lock array. selectDeviceProperty makes the same choice, so the index saved there picks
        // the same label here.
        if (device.type == 0x00DD || device.type == 0x010F) {
            arrStr = getResources().getStringArray(R.array.magnetometer_attribute);
        } else {
            arrStr = getResources().getStringArray(R.array.lockattribute);
        }
        // The index stays 1 only when property is null or does not parse. If property parses but
        // has no doorType key, optInt returns 0 and the first label is shown.
        int pos = 1;
        if (device.property != null) {
            try {
                JSONObject json = new JSONObject(device.property);
                pos = json.optInt("doorType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mAttributeTView.setText(arrStr[pos]);
    }

    /**
     * 显示环境传感器属性
     */
    private void initSensorProperty() {
        ViewGroup container = (ViewGroup) findViewById(R.id.layout_sensor_property);
        // updateUI runs on every onResume, so earlier views are removed before a fresh layout is
        // added.
        container.removeAllViews();
        View layoutSensor = getLayoutInflater().inflate(
                R.layout.layout_device_detail_sensor_property, null);
        // These codes are also the JSON keys in studyResult, written as decimal strings, so 0x46
        // is stored under the key "70". The ids array lists the matching views in the same order.
        sensorTypes = new int[] { 0x46, 0x47, 0x08, 0x0A, 0x0F };
        int[] ids = new int[] { R.id.item_temp, R.id.item_hum, R.id.item_light, R.id.item_sound,
                R.id.item_body };
        sensorItems = new SelectItemView[ids.length];
        OnClickListener itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag set in the loop below is the item's index, which ties a clicked view
                // back to sensorItems and sensorTypes.
                int index = (int) view.getTag();
                SelectItemView item = sensorItems[index];
                item.setSelected(!item.isSelected());
            }
        };
        String str = device.studyResult;
        JSONObject json = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                json = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            SelectItemView item = (SelectItemView) layoutSensor.findViewById(id);
            item.setOnClickListener(itemClickListener);
            item.setTag(i);
            // An item starts selected when there is no stored result or it does not parse, so
            // every item is on by default. Otherwise it is on only when its key holds 1; a missing
            // key (-1) or a 0 leaves it off.
            item.setSelected(json == null || json.optInt("" + sensorTypes[i], -1) == 1);
            sensorItems[i] = item;
        }
        container.addView(layoutSensor, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 检查传感器的属性是否被修改过
     */
    private boolean checkSensorProperty() {
        // Returns true when studyResult is empty or does not parse, or when any toggle differs
        // from its stored value. A missing key reads as -1, which matches neither 0 nor 1, so it
        // counts as a change. On a change, studyResult is replaced with the new selections.
        boolean changed = false;
        if (sensorItems != null) {
            JSONObject oldStatus = null;
            try {
                if (!TextUtils.isEmpty(device.studyResult)) {
                    oldStatus = new JSONObject(device.studyResult);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (oldStatus == null) {
                    changed = true;
                }
                JSONObject jsonStatus = new JSONObject();
                // For example, if studyResult holds "70":1 and the temperature item is now off,
                // selected is 0 and differs from 1, so changed becomes true and "70":0 is written.
                for (int i = 0; i < sensorItems.length; i++) {
                    SelectItemView item = sensorItems[i];
                    int selected;
                    if (item.isSelected()) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    if (oldStatus != null
                            && oldStatus.optInt("" + sensorTypes[i], -1) != selected) {
                        changed = true;
                    }
                    jsonStatus.put("" + sensorTypes[i], item.isSelected() ? 1 : 0);
                }
                if (changed) {
                    device.studyResult = jsonStatus.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A failure while building the new JSON is treated as a change, so the filter is
                // still sent.
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Sends one entry per sensor type, each holding signalType and status (1 or 0), to
     * setSensorFilter. It relies on sensorTypes and sensorItems built by initSensorProperty;
     * onDestroy calls it only after checkSensorProperty has returned true, which requires
     * sensorItems to be set.
     */
    private void saveSensorProperty() {
        JSONArray propertis = new JSONArray();
        for (int i = 0; i < sensorTypes.length; i++) {
            int signalType = sensorTypes[i];
            SelectItemView sensorItem = sensorItems[i];
            JSONObject signalFileter = new JSONObject();
            try {
                signalFileter.put("signalType", signalType);
                signalFileter.put("status", sensorItem.isSelected() ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            propertis.put(signalFileter);
        }
        CtrlSettingCmdInterface.instance().setSensorFilter(device.sensorApplianceId, propertis);
    }

    private void deleteDevice() {
        final DeleteDialogCommonFragment dialogFragment = new DeleteDialogCommonFragment();
        String content = getString(R.string.device_delete_warning);
        dialogFragment.setDeleteTitleTips(content);
        dialogFragment.setOnClickConfirmListner(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed as soon as the request is sent, without waiting for the
                // reply; only a failed reply shows a toast.
                CtrlSettingCmdInterface.instance().deleteDevice(device.sensorApplianceId,
                        new MyCallbackHandler() {
                            @Override
                            public boolean handleCallBack(short seq, JSONObject json) {
                                super.handleCallBack(seq, json);
                                if (isSuccess(json)) {
                                    // Clearing device tells onResume and onDestroy to skip the
                                    // reload and the sensor save for a device that no longer
                                    // exists.
                                    device = null;
                                    finish();
                                } else {
                                    showToast(R.string.device_delete_fail);
                                }
                                return true;
                            }
                        });
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setOnClickCancelListner(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * 选择开门方式
     */
    private void selectDeviceProperty() {
        final DevicePropertyDialogFragment dialogFragment = new DevicePropertyDialogFragment();
        final String[] arrStr;
        if (device.type == 0x00DD || device.type == 0x010F) {
            arrStr = getResources().getStringArray(R.array.magnetometer_attribute);
        } else {
            arrStr = getResources().getStringArray(R.array.lockattribute);
        }
        // Same label-array and index rules as showDeviceProperty, so the dialog opens on the label
        // that row is showing.
        int pos = 1;
        if (device.property != null) {
            try {
                JSONObject json = new JSONObject(device.property);
                pos = json.optInt("doorType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dialogFragment.setItems(arrStr);
        dialogFragment.setSelectedIndex(pos);
        final String[] attributes = arrStr;
        dialogFragment.setOnClickConfirmListner(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int selectIndex = dialogFragment.getSelectedIndex();
                JSONObject json = new JSONObject();
                try {
                    json.put("doorType", selectIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole property is replaced by a JSON object with only the doorType key, and
                // it is set before sending because modifyDevice is given this object. It is not
                // changed back if the reply fails.
                device.property = json.toString();
                CtrlSettingCmdInterface.instance().modifyDevice(device, new MyCallbackHandler() {
                    @Override
                    public boolean handleCallBack(short seq, JSONObject json) {
                        super.handleCallBack(seq, json);
                        if (isSuccess(json)) {
                            showToast(R.string.tip_modify_success);
                            // post runs the label update on the UI thread. attributes and
                            // selectIndex are captured final, so the label matches the choice that
                            // was sent.
                            mAttributeTView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAttributeTView.setText(attributes[selectIndex]);
                                }
                            });
                        } else {
                            showToast(R.string.tip_modify_fail);
                        }
                        return true;
                    }
                });
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setOnClickCancelListner(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sensor choices exist only in the views, so they are compared with studyResult and sent
        // here. After a successful delete, device is null and nothing is sent.
        if (device != null) {
            if (checkSensorProperty()) {
                saveSensorProperty();
            }
        }
    }

    @Override
    public void onFragmentCallback(int type, Object param) {
    }

    private void initShowRoomsBlock() {

        findViewById(R.id.layout_show_rooms).setVisibility(View.VISIBLE);
        final GridView roomsGV = (GridView) findViewById(R.id.gv_rooms);
        // Moves the device's own room to the front and then the rooms in showRooms, keeping their
        // order. For example, rooms [1,2,3,4] with roomId 3 and showRooms "#2#4#" give tempRooms
        // [3,2,4], and mRooms becomes [3,2,4,1].
        List<RoomContent> tempRooms = new ArrayList<RoomContent>();
        for (RoomContent room : mRooms) {
            // Ids are wrapped in '#' on both sides, so "#1#" does not match inside "#12#". If the
            // own room is also in showRooms, it is appended here rather than put first.
            if (device.showRooms != null && device.showRooms.contains("#" + room.roomId + "#")) {
                tempRooms.add(room);
            } else if (device.roomId == room.roomId) {
                tempRooms.add(0, room);
            }
        }
        if (!tempRooms.isEmpty()) {
            mRooms.removeAll(tempRooms);
            mRooms.addAll(0, tempRooms);
        }
        final RoomGridAdapter roomGridAdapter = new RoomGridAdapter(this);
        roomGridAdapter.setAppliance(device);
        roomGridAdapter.setRooms(mRooms);
        roomsGV.setAdapter(roomGridAdapter);
        roomsGV.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final int roomId = mRooms.get(position).roomId;
                // Clicking the device's own room does nothing. Other rooms toggle in showRooms:
                // removing 2 from "#2#4#" leaves "#4#", and adding 5 to an empty string gives
                // "#5#".
                if (device.roomId != roomId) {
                    if (device.showRooms != null && device.showRooms.contains("#" + roomId + "#")) {
                        device.showRooms = device.showRooms.replace("#" + roomId + "#", "#");
                    } else {
                        if (TextUtils.isEmpty(device.showRooms)) {
                            device.showRooms = "#";
                        }
                        device.showRooms += roomId + "#";
                    }

                    // showRooms is changed on the device before the request, since the device
                    // object is what is sent. The grid adapter is given the device again and
                    // redrawn only after a successful reply.
                    CtrlSettingCmdInterface.instance().modifyDevice(device,
                            new MyCallbackHandler() {
                                @Override
                                public boolean handleCallBack(short seq, final JSONObject json) {
                                    super.handleCallBack(seq, json);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isSuccess(json)) {
                                                roomGridAdapter.setAppliance(device);
                                                roomGridAdapter.notifyDataSetChanged();
                                                ToastUtils.getInstance().showToast(
                                                        DeviceDetailActivity.this,
                                                        R.string.oper_success);
                                            } else {
                                                ToastUtils.getInstance().showToast(
                                                        DeviceDetailActivity.this,
                                                        R.string.err_fail);
                                            }
                                        }
                                    });
                                    return true;
                                }
                            });
                }
            }
        });
    }
}
