/*
 * Shows and edits the settings of one light group of a light controller: its group name, light
 * type, linked rooms and light effect. The appliance and its LightStatusContent arrive as intent
 * extras, and every init step reads and changes that one LightStatusContent object. The type and
 * room pickers change it in memory and set isChanged. Renaming goes straight to the device through
 * CtrlSettingCmdInterface, and preview sends a control signal at once. The remaining changes are
 * written to the database and pushed through LightController only when the activity is destroyed.
 */
package com.android.turingcat.device;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.DataReport.LightController;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SignalManager.SignalInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.Util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.adapter.LightEffectGridAdapter;
import com.android.turingcat.device.adapter.RelatedRoomGridAdapter;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcat.widget.TopTitleView;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.LightStatusContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.widget.SwitchRfItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LightControllerSettingActivity extends BaseActivity {

    /**
     * Intent extra keys. obtainIntent writes them and init reads them back with
     * getSerializableExtra, so both places must use the same keys.
     */
    private final static String ARG_APPLIANCE = "appliance";
    private final static String ARG_LIGHT_STATUS = "lightStatus";

    public static Intent obtainIntent(Context context, SensorApplianceContent appliance, LightStatusContent lightStatusContent) {
        Intent intent = new Intent(context, LightControllerSettingActivity.class);
        intent.putExtra(ARG_APPLIANCE, appliance);
        intent.putExtra(ARG_LIGHT_STATUS, lightStatusContent);
        return intent;
    }

    private TopTitleView mTopTitleView;
    private View mBtPreview;
    private TextView mTextName;
    private ViewGroup containerLights;
    /**
     * The type item that is shown as selected right now. The click listener unselects it before it
     * selects the tapped item.
     */
    private SwitchRfItemView pre = null;
    private OnClickListener mTypeItemOnClickListener;
    private SensorApplianceContent mAppliance;
    private LightStatusContent mLightStatusContent;
    private List<RoomContent> mRooms;
    private RelatedRoomGridAdapter mRoomsAdapter;
    private LightEffectGridAdapter mEffectsAdapter;

    /**
     * Set by type taps, room taps and resetSetting. saveSetting reads it together with the effect
     * adapter's own isChanged flag.
     */
    private boolean isChanged = false;

    @Override
    protected void init() {
        // The layout must be set before any findViewById. The two extras must be read before the
        // init calls, because each of them uses mLightStatusContent, and initView reads its group
        // name straight away.
        setContentView(R.layout.activity_light_controller_setting);
        mAppliance = (SensorApplianceContent) getIntent().getSerializableExtra(ARG_APPLIANCE);
        mLightStatusContent = (LightStatusContent) getIntent().getSerializableExtra(ARG_LIGHT_STATUS);
        initView();
        initLightTypes();
        initRooms();
        initLightEffects();
    }

    /**
     * 渲染主页面
     */
    private void initView() {
        mTopTitleView = (TopTitleView) findViewById(R.id.top_title);
        // Back only finishes the activity. Pending changes are saved later in onDestroy.
        mTopTitleView.setBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title action button restores the defaults through resetSetting.
        mTopTitleView.setActionListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSetting();
            }
        });

        mBtPreview = findViewById(R.id.bt_preview);
        mBtPreview.setOnClickListener(mOnClickListener);

        mTextName = (TextView) findViewById(R.id.bt_name);
        mTextName.setText(mLightStatusContent.getGroupName());
        findViewById(R.id.layout_name).setOnClickListener(mOnClickListener);
    }

    /**
     * 初始化灯类型
     */
    private void initLightTypes() {
        // Only the first call looks up the container and creates the listener. When resetSetting
        // calls this again, it reuses both and only refreshes the selection.
        if (containerLights == null) {
            containerLights = (ViewGroup) findViewById(R.id.container_lights);
            mTypeItemOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pre != null) {
                        pre.setSelected(false);
                    }
                    v.setSelected(true);
                    pre = (SwitchRfItemView) v;
                    // The tag of each type item holds the type number as a String. The chosen
                    // number is stored on mLightStatusContent.
                    int type = Integer.parseInt((String) v.getTag());
                    mLightStatusContent.setType(type);
                    isChanged = true;
                }
            };
        }
        // Each child of the container must be a SwitchRfItemView whose tag is a numeric String, or
        // the cast or the parse throws. The item whose tag equals the current type is selected and
        // the others are cleared.
        for (int i = 0; i < containerLights.getChildCount(); ++i) {
            SwitchRfItemView itemView = (SwitchRfItemView) containerLights.getChildAt(i);
            int type = Integer.parseInt((String) itemView.getTag());
            if (type == mLightStatusContent.getType()) {
                pre = itemView;
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            itemView.setOnClickListener(mTypeItemOnClickListener);
        }
    }

    /**
     * 初始化区域
     */
    private void initRooms() {
        GridView roomsGV = (GridView) findViewById(R.id.gv_rooms);
        // The rooms are read from the database again on each call, so a reset rebuilds the order
        // from scratch.
        mRooms = DatabaseOperate.instance().roomsDetailQuery();
        //关联了的房间排在前面
        List<RoomContent> tempRooms = new ArrayList<>();
        String roomIds = mLightStatusContent.getRoomIds();
        for (RoomContent room : mRooms) {
            // Room ids are stored as "#id#id#". Matching on "#" + id + "#" keeps id 1 from
            // matching inside "#11#".
            if (roomIds != null && roomIds.contains("#" + room.roomId + "#")) {
                tempRooms.add(room);
            }
        }
        if (!tempRooms.isEmpty()) {
            // Linked rooms move to the front and keep their relative order. For example, [A(1),
            // B(2), C(3)] with "#3#" becomes [C(3), A(1), B(2)].
            mRooms.removeAll(tempRooms);
            mRooms.addAll(0, tempRooms);
        }
        if (mRoomsAdapter == null) {
            mRoomsAdapter = new RelatedRoomGridAdapter(this);
        }
        // The adapter is given the same mRooms list, so a grid position indexes mRooms directly in
        // the click handler.
        mRoomsAdapter.setRooms(mRooms);
        mRoomsAdapter.setSelectedRoomIds(mLightStatusContent);
        roomsGV.setAdapter(mRoomsAdapter);
        roomsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int roomId = mRooms.get(position).roomId;
                final String ids = mLightStatusContent.getRoomIds();
                if (ids != null && ids.contains("#" + roomId + "#")) {
                    // If the tapped room is the only one linked, the tap is ignored, so at least
                    // one room always stays linked.
                    if (ids.equals("#" + roomId + "#")) {
                        return;
                    }
                    // Unlinking replaces "#id#" with one "#". For example, removing 5 from "#2#5#"
                    // gives "#2#".
                    mLightStatusContent.setRoomIds(ids.replace("#" + roomId + "#", "#"));
                    mRoomsAdapter.setSelected(view.getTag(), false);
                } else {
                    // An empty or null string starts a new list, for example "#7#". Otherwise only
                    // "id#" is appended, because the string already ends in "#": "#2#" becomes
                    // "#2#7#".
                    if (TextUtils.isEmpty(ids)) {
                        mLightStatusContent.setRoomIds("#" + roomId + "#");
                    } else {
                        mLightStatusContent.setRoomIds(ids + roomId + "#");
                    }
                    mRoomsAdapter.setSelected(view.getTag(), true);
                }
                isChanged = true;
            }
        });
    }

    /**
     * 初始化灯效
     */
    private void initLightEffects() {
        GridView gridView = (GridView) findViewById(R.id.gv_effects);
        // The adapter shares mLightStatusContent and keeps its own isChanged flag, which
        // saveSetting also checks.
        mEffectsAdapter = new LightEffectGridAdapter(this, mLightStatusContent);
        gridView.setAdapter(mEffectsAdapter);
        mEffectsAdapter.setClickCallback(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previewLightEffect();
            }
        });
    }

    /**
     * 预览灯效
     */
    private void previewLightEffect() {
        // Sends the selected effect to this group of the appliance at once, using key type 1404.
        // Nothing is written to the database here.
        SignalInfo signal = new SignalInfo();
        signal.deviceID = mLightStatusContent.getApplianceId();
        signal.keyType = 1404;
        signal.groupId = mLightStatusContent.getGroupId();
        signal.keyValue = mEffectsAdapter.getSelectedEffect();
        SignalManager.instance().ctrlDevice(signal);
    }

    /**
     * 保存设置
     */
    private void saveSetting() {
        // Writes to the database only when a type, room, reset or effect change has happened. The
        // database row is updated first, then the group of the appliance is updated through
        // LightController.
        if (isChanged || mEffectsAdapter.isChanged) {
            DatabaseOperate.instance().updateLightStatus(
                    mLightStatusContent.getId(),
                    mLightStatusContent.getRoomIds(),
                    mLightStatusContent.getGroupName(),
                    mLightStatusContent.getProfileId(),
                    mLightStatusContent.getType());
            LightController.updateLightGroup(mAppliance.sensorApplianceId);
        }
    }

    /**
     * Restores the defaults: the switch panel type, the appliance's own room as the only linked
     * room, and the default effect. The affected views are rebuilt after each change.
     */
    public void resetSetting() {
        mLightStatusContent.setType(SensorTypeDef.SENSOR_DEV_SWICH_PANEL);
        initLightTypes();
        mLightStatusContent.setRoomIds("#" + mAppliance.roomId + "#");
        initRooms();
        mEffectsAdapter.setDefaultEffect();
        isChanged = true;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_name: //组名修改
                    // Opens the rename dialog with the current group name filled in.
                    final EditDialogFragment dialogFragment = EditDialogFragment.instance(
                            getString(R.string.rename),
                            "",
                            mLightStatusContent.getGroupName(),
                            "",
                            8);
                    dialogFragment.setPostive(
                            getString(R.string.button_ok),
                            new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Surrounding spaces are trimmed, so input made only of spaces
                                    // counts as empty.
                                    final String input = dialogFragment.getInputText()
                                            .trim();
                                    if (TextUtils.isEmpty(input)) {
                                        ToastUtils.getInstance()
                                                .showToast(
                                                        LightControllerSettingActivity.this,
                                                        R.string.tip_input_empty);
                                        return;
                                    }
                                    // The new group name is sent with the command and is
                                    // restored if the reply does not report success.
                                    final String oldName = mLightStatusContent.getGroupName();
                                    mLightStatusContent.setGroupName(input);
                                    CtrlSettingCmdInterface.instance().lightControllerGroupUpdate(mLightStatusContent, new ICallBackHandler() {
                                        @Override
                                        public boolean handleCallBack(short ctrlCmd, JSONObject obj) {
                                            // This handler may run off the UI thread. For that
                                            // reason the TextView update below is posted to the
                                            // view.
                                            super.handleCallBack(ctrlCmd, obj);
                                            boolean success = isSuccess(obj);
                                            if (success) {
                                                mLightStatusContent.setGroupName(input);
                                                dialogFragment.dismiss();
                                                // The dialog stays open when the reply does not
                                                // report success, so the user can try again.
                                                mTextName.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mTextName.setText(input);
                                                    }
                                                });
                                            } else {
                                                mLightStatusContent.setGroupName(oldName);
                                            }
                                            return success;
                                        }
                                    });
                                }
                            });
                    dialogFragment.setNegative(getString(R.string.button_cancel),
                            new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogFragment.dismiss();
                                }
                            });
                    dialogFragment.show(getSupportFragmentManager(), "rename");
                    break;
                case R.id.bt_preview: //灯效预览
                    previewLightEffect();
                    break;
            }

        }
    };

    /**
     * Saving in onDestroy covers every way of leaving the screen: the back arrow, the system back
     * and a finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        saveSetting();
    }

}
