/*
 * List adapter for editing one situation's per-device settings; each row edits, in place, a
 * SituationDetailContent from the list given to the constructor. getItemViewType sorts rows into
 * three layouts. Air conditioners get temperature and mode buttons, and a switch panel row with
 * _id 0 gets a three-way backlight selector. All other rows get an on/off selector plus a
 * cloud/local radio choice. View holders tag their controls with the row's item and attach shared
 * listeners, which write the user's choice back into that item and, for a device linked to
 * another, copy it to the linked row. The backlight is a single adapter-wide value, seeded by the
 * constructor and read back with getBackLight.
 */
package com.android.turingcat.situation.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.situation.dialogfragment.SelectTemperatureDialogFragment;
import com.android.turingcat.widget.SelectButton;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationDetailContent;
import com.android.turingcatlogic.util.IconUtils;

import java.util.List;
import LogicLayer.DeviceManager.SensorTypeDef;

public class SituationDetailRoomAdapter extends BaseAdapter {
    private BaseActivity mContext;
    private LayoutInflater inflater;
    /**
     * Rows are the caller's own objects and every listener mutates them directly, so edits show up
     * in the caller's list with no copy step.
     */
    private List<SituationDetailContent> situationDetailList;

    /**
     * 0：普通设备
     * 1：空调
     * 2：开关面板
     */
    public static final int TYPE_COMMON = 0;
    /**
     * These values double as view type ids, so they must stay within 0 to getViewTypeCount() - 1,
     * as BaseAdapter requires.
     */
    public static final int TYPE_AIR = 1;
    public static final int TYPE_PANEL = 2;

    /**
     * One backlight level for the whole adapter, not per row. The panel selector maps positions 0,
     * 1 and 2 to the values 0, 1 and 10, and getBackLight hands the result back.
     */
    private int backLight;

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The group's tag is set to the row's item during bind, so this reaches the tapped
            // row's data even after the view has been recycled.
            SituationDetailContent item = (SituationDetailContent) group.getTag();
            item.effected = (checkedId == R.id.uniondev_cloud) ? 1 : 0;

            DatabaseOperate databaseOperate = DatabaseOperate.instance();
            SensorApplianceContent device = databaseOperate.sensorApplianceQueryById(item.deviceId);
            // When the device is linked to another one, every row for the linked device takes the
            // same value and the list redraws. Without a link, only this item changes and no
            // redraw is needed, because the radio already shows the choice.
            if (device.relateId > 0) {
                for (SituationDetailContent relateItem : situationDetailList) {
                    if (relateItem.deviceId == device.relateId) {
                        relateItem.effected = item.effected;
                    }
                }
                notifyDataSetChanged();
            }
        }
    };

    private SelectButton.OnItemClickListener mSelectButtonClickListener = new SelectButton.OnItemClickListener() {

        @Override
        public void onItemClick(SelectButton view, View v, int position) {
            SituationDetailContent item = (SituationDetailContent) view.getTag();
            // Position 0 stores onoff 1 and any other position stores 0. bindData inverts this
            // with selectItem(onoff != 0 ? 0 : 1), so the selector reopens on the same choice.
            item.onoff = (position == 0) ? 1 : 0;

            DatabaseOperate databaseOperate = DatabaseOperate.instance();
            SensorApplianceContent device = databaseOperate.sensorApplianceQueryById(item.deviceId);
            // Linked devices are kept in step here the same way as in the cloud/local listener
            // above.
            if (device.relateId > 0) {
                for (SituationDetailContent relateItem : situationDetailList) {
                    if (relateItem.deviceId == device.relateId) {
                        relateItem.onoff = item.onoff;
                    }
                }
                notifyDataSetChanged();
            }
        }

    };

    private SelectButton.OnItemClickListener mSwitchPanelClickListener = new SelectButton.OnItemClickListener() {

        @Override
        public void onItemClick(SelectButton view, View v, int position) {
            // Example: tapping position 2 stores 10, and SwitchPanelViewHolder.bindData turns 10
            // back into position 2. A value it does not recognise rebinds as position 0.
            switch (position) {
                case 0:
                    backLight = 0;
                    break;
                case 1:
                    backLight = 1;
                    break;
                case 2:
                    backLight = 10;
                    break;
                default:
                    backLight = 0;
                    break;
            }
        }
    };

    private View.OnClickListener airBtOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final SituationDetailContent item = (SituationDetailContent) v.getTag();
            if (v.getId() == R.id.bt_temp) {
                // The dialog starts from the stored temperature truncated to whole degrees. The
                // confirm callback closes it, saves the chosen value in the item and updates the
                // tapped button's text directly, without a list refresh.
                final SelectTemperatureDialogFragment dialogFragment = SelectTemperatureDialogFragment.newInstance((int) item.stable);
                dialogFragment.setOnClickConfirmListner(new SelectTemperatureDialogFragment.OnClickConfirmListner() {
                    @Override
                    public void onClick(View view, int temperature) {
                        dialogFragment.dismiss();
                        item.stable = temperature;
                        ((TextView) v).setText(temperature + "℃");
                    }
                });
                dialogFragment.show(mContext.getSupportFragmentManager(), "SelectTemperature");

            } else if (v.getId() == R.id.bt_mode) {
                // Only the values 1 and 4 toggle: 1 becomes 4 with the heat label, and 4 becomes 1
                // with the cold label. Any other mode is left as it is, and the tap changes
                // nothing.
                if (1 == item.mode) {
                    item.mode = 4;
                    ((TextView) v).setText(R.string.aircon_mode_heat);
                } else if (4 == item.mode) {
                    item.mode = 1;
                    ((TextView) v).setText(R.string.aircon_mode_cold);
                }
            }
        }
    };

    public SituationDetailRoomAdapter(BaseActivity mContext, List<SituationDetailContent> situationDetailList, int backLight) {
        inflater = LayoutInflater.from(mContext);
        this.situationDetailList = situationDetailList;
        this.mContext = mContext;
        this.backLight = backLight;
    }

    /**
     * Gives the caller the backlight chosen in this adapter, or the constructor's value if the
     * panel selector was never tapped.
     */
    public int getBackLight() {
        return backLight;
    }

    @Override
    public int getViewTypeCount() {
        // Three layouts, one per TYPE_ constant, so the list keeps a separate recycle pool for
        // each. That is what lets getView's casts of the view tag always find the matching holder
        // class.
        return 3;
    }

    @Override
    public int getCount() {
        return situationDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        SituationDetailContent item = situationDetailList.get(position);
        int type;
        // Air conditioners are matched by factor alone, but the panel layout also needs _id 0. A
        // switch panel row with any other _id falls through to the common layout.
        if (item.factorId == SensorTypeDef.SENSOR_DEV_AIR_CONDITION) {
            type = TYPE_AIR;
        } else if (item._id == 0 && item.factorId == SensorTypeDef.SENSOR_DEV_SWICH_PANEL) {
            type = TYPE_PANEL;
        } else {
            type = TYPE_COMMON;
        }
        return type;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each case inflates its layout only when no recycled view is offered, and otherwise
        // reuses the holder stored in the tag. The cast is valid because the list only offers a
        // convertView of the same view type.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_AIR:
                AirViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_situation_detail_air, null);
                    viewHolder = new AirViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (AirViewHolder) convertView.getTag();
                }
                viewHolder.bindData(position);
                break;
            case TYPE_PANEL:
                SwitchPanelViewHolder switchPanelViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_situation_detail_switch_panel, null);
                    switchPanelViewHolder = new SwitchPanelViewHolder(convertView);
                    convertView.setTag(switchPanelViewHolder);
                } else {
                    switchPanelViewHolder = (SwitchPanelViewHolder) convertView.getTag();
                }
                switchPanelViewHolder.bindData(position);
                break;
            default:
                CommonViewHolder commonViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_situation_detail_common, null);
                    commonViewHolder = new CommonViewHolder(convertView);
                    convertView.setTag(commonViewHolder);
                } else {
                    commonViewHolder = (CommonViewHolder) convertView.getTag();
                }
                commonViewHolder.bindData(position);
                break;
        }
        return convertView;
    }

    private void setButtonText(CommonViewHolder viewHolder, SituationDetailContent situationDetailContent) {
        // The null check skips any layout without the selectButton id, since findViewById then
        // returns null. Sweepers and music devices get their own title pair; every other factor
        // gets the close/open pair.
        if (viewHolder.selectButton != null) {
            switch (situationDetailContent.factorId) {
                case SensorTypeDef.SENSOR_DEV_SWEEPING_MACHINE:
                    viewHolder.selectButton.updateTitles(new String[]{mContext.getString(R.string.controller_button_goback), mContext.getString(R.string.controller_button_start)});
                    break;
                case SensorTypeDef.DEV_TYPE_TURINGCAT_MUSIC:
                    viewHolder.selectButton.updateTitles(new String[]{mContext.getString(R.string.stop), mContext.getString(R.string.play)});
                    break;
                default:
                    viewHolder.selectButton.updateTitles(new String[]{mContext.getString(R.string.controller_button_close), mContext.getString(R.string.controller_button_open)});
                    break;
            }
        }
    }

    class CommonViewHolder {
        ImageView icon;
        TextView name;
        RadioGroup unionRGroup;
        RadioButton unionCloudBtn, unionLocalBtn;
        SelectButton selectButton;
        TextView uniondevRelate;

        public CommonViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.item_icon);
            name = (TextView) convertView.findViewById(R.id.item_name);
            unionRGroup = (RadioGroup) convertView.findViewById(R.id.uniondev_rg);
            unionCloudBtn = (RadioButton) convertView.findViewById(R.id.uniondev_cloud);
            unionLocalBtn = (RadioButton) convertView.findViewById(R.id.uniondev_local);
            selectButton = (SelectButton) convertView.findViewById(R.id.selectButton);
            uniondevRelate = (TextView) convertView.findViewById(R.id.uniondev_relate);
        }

        public void bindData(int position) {
            SituationDetailContent item = situationDetailList.get(position);
            DatabaseOperate databaseOperate = DatabaseOperate.instance();
            // The device record is looked up on every bind to get its type, name and relateId,
            // because the row item holds only the deviceId.
            SensorApplianceContent device = databaseOperate.sensorApplianceQueryById(item.deviceId);
            //region iconview
            IconUtils.setDeviceIconWithCloud(mContext, device.type, icon);
            icon.setColorFilter(IconUtils.mGrayColorFilter);
            //endregion

            //region nameview
            name.setText(device.name);
            //endregion

            //region unionRGroup
            unionRGroup.setOnCheckedChangeListener(null);
            // The listener was removed just before this, so these programmatic setChecked calls do
            // not fire mOnCheckedChangeListener against the recycled row's previous item. It is
            // attached again only after the new tag is set.
            if (item.isEffected()) {
                unionCloudBtn.setChecked(true);
            } else {
                unionLocalBtn.setChecked(true);
            }
            unionRGroup.setTag(item);
            unionRGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
            //endregion

            //region union devices
            if (device.relateId > 0) {
                // For a linked device, the label shows the linked device's room and name. If the
                // linked device or its room is not found, that part of the label is left as an
                // empty string.
                device = databaseOperate.sensorApplianceQueryById(device.relateId);

                String roomName = "", name = "";
                if (device != null) {
                    name = device.name;
                    RoomContent room = databaseOperate.roomQueryFromRoomId(device.roomId);
                    if (room != null) {
                        roomName = room.name;
                    }
                }

                uniondevRelate.setText(mContext.getString(R.string.situation_relate, roomName, name));
                uniondevRelate.setVisibility(View.VISIBLE);
            } else {
                uniondevRelate.setVisibility(View.GONE);
            }
            //endregion

            //region selectButton
            setButtonText(this, item);
            // The tag must be set before the listener is attached, because
            // mSelectButtonClickListener reads the item from it.
            selectButton.setTag(item);
            selectButton.selectItem(item.onoff != 0 ? 0 : 1);
            selectButton.setOnItemClickListener(mSelectButtonClickListener);
            //endregion
        }
    }

    class SwitchPanelViewHolder extends CommonViewHolder {
        public SwitchPanelViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void bindData(int position) {
            // Only the backlight selector is bound here. The shared backLight maps back to
            // selector positions: 1 gives 1, 10 gives 2, and anything else gives 0.
            SituationDetailContent item = situationDetailList.get(position);
            int selectState;
            if (backLight == 1) {
                selectState = 1;
            } else if (backLight == 10) {
                selectState = 2;
            } else {
                selectState = 0;
            }
            selectButton.setTag(item);
            selectButton.selectItem(selectState);
            selectButton.setOnItemClickListener(mSwitchPanelClickListener);
        }
    }

    class AirViewHolder extends CommonViewHolder {
        Button btTemp, btMode;

        public AirViewHolder(View convertView) {
            super(convertView);
            btTemp = (Button) convertView.findViewById(R.id.bt_temp);
            btMode = (Button) convertView.findViewById(R.id.bt_mode);
        }

        @Override
        public void bindData(int position) {
            // Repeats the common binding for the name, the cloud/local choice and on/off, but
            // leaves out the icon and the linked-device label. It then adds the temperature and
            // mode buttons.
            SituationDetailContent item = situationDetailList.get(position);
            DatabaseOperate databaseOperate = DatabaseOperate.instance();
            SensorApplianceContent device = databaseOperate.sensorApplianceQueryById(item.deviceId);

            //region nameview
            name.setText(device.name);
            //endregion

            //region unionRGroup
            unionRGroup.setOnCheckedChangeListener(null);
            if (item.isEffected()) {
                unionCloudBtn.setChecked(true);
            } else {
                unionLocalBtn.setChecked(true);
            }
            unionRGroup.setTag(item);
            unionRGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
            //endregion

            //region selectButton
            setButtonText(this, item);
            selectButton.setTag(item);
            selectButton.selectItem(item.onoff != 0 ? 0 : 1);
            selectButton.setOnItemClickListener(mSelectButtonClickListener);
            //endregion

            //region air button
            if (item.stable < 0.1) {
                // A stored temperature below 0.1, such as an unset 0, is replaced by 26 in the
                // item itself. The item therefore carries 26 whether or not the dialog is ever
                // opened.
                item.stable = 26;
            }

            btTemp.setText((int) item.stable + "℃");
            // Any mode other than 4 is labelled cold here, even though the mode button only
            // switches between modes 1 and 4.
            btMode.setText(item.mode == 4 ? R.string.aircon_mode_heat : R.string.aircon_mode_cold);

            // Both buttons carry the item as their tag, so the single airBtOnClickListener can
            // tell them apart by view id and still reach the row's data.
            btTemp.setTag(item);
            btMode.setTag(item);

            btTemp.setOnClickListener(airBtOnClickListener);
            btMode.setOnClickListener(airBtOnClickListener);
            //endregion
        }
    }
}
