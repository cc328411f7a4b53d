/*
 * Lets the user set up one environment-sensor factor of a smart-link rule, either as a trigger
 * condition or as a task, and turns it into AtomRuleConditionTaskBean entries. onActivityCreated
 * reads the entry type from the first inherited factor set bean, loads rule metadata and builds
 * one EnvAtomFactor per ID in mEnvFactorIDs. The time wheels, the two switches and the sensor
 * picker then write into the factor whose envType equals mCurrentEnvType. setConditionTaskDatas
 * makes one bean per factor and per chosen sensor and appends it to the inherited
 * mConditionTaskBeans list, with fields that depend on whether the entry is a condition or a task.
 */
package com.android.turingcat.smartlink.subFragment;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Trigger.TriggerFactor;
import LogicLayer.DeviceManager.SensorTypeDef;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.SmartLinkSensorActivity;
import com.android.turingcat.smartlink.base.FactorFragment;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcat.util.ViewUtil;
import com.android.turingcat.widget.TextSwitch;
import com.android.turingcat.widget.wheelView.NumericWheelAdapter;
import com.android.turingcat.widget.wheelView.OnWheelChangedListener;
import com.android.turingcat.widget.wheelView.WheelView;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.constant.Const;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkDataMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;
import com.android.turingcatlogic.smartlinkplus.bean.FactorAtomBean;
import com.android.turingcatlogic.smartlinkplus.bean.FactorRuleMetaBean;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 环境型因素选择的配置;
 */
public class EnviromentFactorFragment extends FactorFragment {
    /**
     * Request code for the sensor picker; onActivityResult only handles results that carry it.
     */
    public static final int CALLBACK_SENSOR_SELECT = 101;
    /**
     * Text shown in the duration field before any wheel moves, matching the accTime of 0 set in
     * initEnvTypeSettedDatas.
     */
    private static final String DEFAULT_ACC_TIME = "00:00:00";
    /**
     * Replaced in onActivityCreated by the pool entry for 2201; initEnvTypeSettedDatas and the
     * task branch read its conditions, tasks and subtype ID.
     */
    private FactorRuleMetaBean mFactorRuleMetaBean = new FactorRuleMetaBean();
    private Activity context;
    private View mMainRootView;
    private View layoutTimeSelect;
    private TextView textDuring;
    private WheelView wheelHour;
    private WheelView wheelMinute;
    private WheelView wheelSecond;
    private TextView textSensors;
    private TextSwitch irSwitch;
    private TextSwitch chooseSwitch;

    /**
     * Decides the condition or task branch everywhere; it is read from the first factor set bean
     * in onActivityCreated.
     */
    private int mCurrentEntryType;
    private int mCurrentEnvType; //当前环境型传感器
    /**
     * Sensors picked in the last sensor-selection result; the condition branch of
     * setConditionTaskDatas attaches this list to every factor.
     */
    private ArrayList<SensorApplianceContent> sensors = new ArrayList<>();
    /**
     * Filled once by initEnvTypeSettedDatas; every setter finds its entry through getEnvAtomFactor
     * using mCurrentEnvType.
     */
    private ArrayList<EnvAtomFactor> mEnvAtomFactors = new ArrayList<>();

    /**
     * Environment factor types to build; each entry becomes one EnvAtomFactor with that envType.
     */
    private int mEnvFactorIDs[] = {
            2508,
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across calls, so init runs only once and later onCreateView calls
        // return the same wired-up views.
        if (mMainRootView == null) {
            mMainRootView = inflater.inflate(R.layout.fragment_factor_env_container, container, false);
            init();
        }
        return mMainRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so context is already set when init and initWheelView
        // use it.
        context = activity;
    }

    private void init() {
        layoutTimeSelect = mMainRootView.findViewById(R.id.layout_time_select);
        textDuring = (TextView) mMainRootView.findViewById(R.id.text_during);
        // Starts at the default text until the first wheel change replaces it with the formatted
        // picked time.
        textDuring.setText(DEFAULT_ACC_TIME);
        textSensors = (TextView) mMainRootView.findViewById(R.id.sensors);

        wheelHour = (WheelView) layoutTimeSelect.findViewById(R.id.wheel_hour);
        initWheelView(wheelHour, 0, 23, getString(R.string.time_tag_hour));

        wheelMinute = (WheelView) layoutTimeSelect.findViewById(R.id.wheel_minute);
        initWheelView(wheelMinute, 0, 59, getString(R.string.time_tag_minute));

        wheelSecond = (WheelView) layoutTimeSelect.findViewById(R.id.wheel_second);
        initWheelView(wheelSecond, 0, 59, getString(R.string.time_tag_second));

        irSwitch = (TextSwitch) mMainRootView.findViewById(R.id.switch_env_ir);
        chooseSwitch = (TextSwitch) mMainRootView.findViewById(R.id.switch_choose);

        mMainRootView.findViewById(R.id.layout_during).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShown is also false when an ancestor is hidden, so a tap in that state makes
                // the picker visible.
                if (layoutTimeSelect.isShown()) {
                    layoutTimeSelect.setVisibility(View.GONE);
                } else {
                    layoutTimeSelect.setVisibility(View.VISIBLE);
                }
            }
        });

        mMainRootView.findViewById(R.id.layout_sensor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, SmartLinkSensorActivity.class);
                // Started through the host activity rather than the fragment, so this fragment's
                // onActivityResult only runs if that activity passes the result on.
                context.startActivityForResult(intent, CALLBACK_SENSOR_SELECT);
            }
        });

        irSwitch.setOnSwitchChangedListener(new TextSwitch.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(boolean selected) {
                // The switch's selected state becomes both min and max of the current factor, as a
                // single-valued range.
                int logic = selected ? 1102 : 1101;
                setFactorValueLogicSelected(logic, logic);
            }
        });

        chooseSwitch.setOnSwitchChangedListener(new TextSwitch.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(boolean selected) {
                // Selected means 254, which getSensorLogicName shows as "or"; unselected means
                // 255, shown as "and".
                int logic = selected ? 254 : 255;
                setSensorLogicKeyName(logic);
            }
        });
    }


    /**
     * Sets up one cyclic numeric wheel from start to end inclusive, labelled with type, whose
     * changes rebuild the whole duration.
     */
    private void initWheelView(WheelView wheel, int start, int end, String type) {
        wheel.setLabel(" " + type);
        // "%02d" pads single digits, so item 5 shows as "05".
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, start, end, "%02d");
        adapter.setTextSize(16);
        adapter.setTextColor(Color.WHITE);
        wheel.setViewAdapter(adapter);
        wheel.setShadowColor(
                getResources().getColor(R.color.wheel_view_shadow_start),
                getResources().getColor(R.color.wheel_view_shadow_middle),
                getResources().getColor(R.color.wheel_view_shadow_end));
        wheel.setVisibleItems(5);
        wheel.setLabelOffset(ViewUtil.dip2px(App.context, 8));
        wheel.setLabelTextSize(14);
        wheel.setLabelTextColor(Color.parseColor("#999999"));
        wheel.setLabelBottom(ViewUtil.dip2px(App.context, 5));
        // Cyclic lets the wheel wrap, e.g. from 59 straight back to 00.
        wheel.setCyclic(true);
        wheel.setChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // All three wheels are read, not just the one that moved, so the text always shows
                // the full time; hour 1, minute 2, second 3 gives "01:02:03".
                String time = String.format(Locale.CHINA, "%02d:%02d:%02d",
                        wheelHour.getCurrentItem(), wheelMinute.getCurrentItem(), wheelSecond.getCurrentItem());
                textDuring.setText(time);
                // The formatted string is converted to seconds and stored as the current factor's
                // accTime, which becomes the bean's accumulate time.
                int timeSeconds = StringUtil.getDayTimeNumbericSecond(time);
                setAccTime(timeSeconds);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs the inherited mFactorSetBeans to hold at least one entry; get(0) throws on an
        // empty list.
        mCurrentEntryType = mFactorSetBeans.get(0).getEntryType();
        mCurrentEnvType = 2508;
        // Must be set before initEnvTypeSettedDatas, which reads this bean's first condition or
        // first task for default values.
        mFactorRuleMetaBean = SmartLinkDataMgr.getInstance().
                getRuleAttrPool().get(
                2201
        );
        // The empty check keeps factors from being built twice if the activity is created again.
        if (mEnvAtomFactors.isEmpty()) {
            initEnvTypeSettedDatas();
        }
        // Applies defaults after the factors exist, because the setters change nothing when
        // getEnvAtomFactor finds no match.
        setFactorValueLogicSelected(1102, 1102);
        setSensorLogicKeyName(254);
    }

    /*=====================数据的设置===================*/
    public class EnvAtomFactor {
        //环境传感器型因素参数
        public int envType;     //当前的环境传感器的类型;
        public String envTypeName; //环境传感器名称;
        public int valueLogic;  //操作的数值逻辑关系;
        public String valueLogicName;
        public int actionID;     //当任务是联动任务成, 该操作行为的值;
        public String actionName;//操作的行为的前端显示的名称;
        /**
         * Range sent as the bean's min and max values; in task mode and for the infrared type both
         * hold the same action ID.
         */
        public int minValue;
        public int maxValue;
        /**
         * Shows "0" followed by the unit from getEnvDataUnitName, e.g. "0%" for humidity.
         */
        public String totalValueShow;
        public int accTime; //持续时间;
        public int sensorLogic; //传感器之间的关系;
        public String sensorLogicName;
        /**
         * Starts empty; in the condition branch of setConditionTaskDatas it is replaced by the
         * picked sensor list.
         */
        public List<SensorApplianceContent> sensorApplianceContents; //选择的传感器
        /**
         * Set to false on creation and not read anywhere else here.
         */
        public boolean chooseAllTag;
    }

    /**
     * Writes the given range into the current factor and resets its value logic to 1, whose
     * display name is the smartlink_detected_to string.
     */
    private void setFactorValueLogicSelected(int irMinValue, int irMaxValue) {
        // The switch is only synced for the infrared type; for other types only the stored values
        // change.
        if (mCurrentEnvType == TriggerFactor.SENSOR_ENV_INFRARED_CODE) { //当前是红外传感器, 此时更新其他几个值的状态;
            irSwitch.setChecked(irMinValue == 1102);
        }
        setValueLogicMinMaxValue(irMinValue, irMaxValue);
        setValueLogic(1);
    }

    private void setValueLogicMinMaxValue(int min, int max) {
        EnvAtomFactor atomFactor = getEnvAtomFactor(mCurrentEnvType);
        if (atomFactor != null) {
            atomFactor.minValue = min;
            atomFactor.maxValue = max;
        }
    }

    /**
     * Linear search over mEnvAtomFactors returning the first factor with the given envType, or
     * null when none matches.
     */
    private EnvAtomFactor getEnvAtomFactor(int type) {
        Iterator<EnvAtomFactor> atomFactorIter = mEnvAtomFactors.iterator();
        EnvAtomFactor atomFactor = null;
        while (atomFactorIter.hasNext()) {
            atomFactor = atomFactorIter.next();
            if (type == atomFactor.envType) {
                break;
            }
            // Clearing after each miss means a search with no match ends with null rather than the
            // last factor seen.
            atomFactor = null;
        }
        return atomFactor;
    }

    private void setValueLogic(int logic) {
        EnvAtomFactor atomFactor = getEnvAtomFactor(mCurrentEnvType);
        if (atomFactor != null) {
            atomFactor.valueLogic = logic;
            atomFactor.valueLogicName = getValueLogicName(logic);
        }
    }

    /**
     * Stores the code and its text; the text, not the code, later goes into the bean's logic
     * relation.
     */
    private void setSensorLogicKeyName(int logic) {
        EnvAtomFactor atomFactor = getEnvAtomFactor(mCurrentEnvType);
        if (atomFactor != null) {
            atomFactor.sensorLogic = logic;
            atomFactor.sensorLogicName = getSensorLogicName(logic);
        }
    }

    /**
     * Builds one bean per factor and per sensor, so one factor with three sensors adds three beans
     * to mConditionTaskBeans; the fields filled depend on mCurrentEntryType.
     */
    @Override
    public ArrayList<AtomRuleConditionTaskBean> setConditionTaskDatas() {
        ArrayList<AtomRuleConditionTaskBean> mTaskBeen = new ArrayList<>();
        switch (mCurrentEntryType) {
            case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:
                for (EnvAtomFactor envAtomFactor : mEnvAtomFactors) {
                    // Every factor shares the same sensors list object, so later changes to it
                    // show in every factor.
                    envAtomFactor.sensorApplianceContents = sensors;
                    for (SensorApplianceContent content : envAtomFactor.sensorApplianceContents) {
                        AtomRuleConditionTaskBean ruleConditionTaskBean = new AtomRuleConditionTaskBean();
                        ruleConditionTaskBean.setFactorID(envAtomFactor.envType);
                        ruleConditionTaskBean.setOperator(envAtomFactor.valueLogic);
                        ruleConditionTaskBean.setActionID(envAtomFactor.actionID);
                        ruleConditionTaskBean.setDeviceID(content.sensorApplianceId);
                        ruleConditionTaskBean.setMinValue(envAtomFactor.minValue);
                        ruleConditionTaskBean.setMaxValue(envAtomFactor.maxValue);
                        ruleConditionTaskBean.setReactWay(envAtomFactor.envType); //联动方式则直接是填充的联动样式;
                        ruleConditionTaskBean.setFactorName(envAtomFactor.envTypeName);
                        ruleConditionTaskBean.setTargetName(envAtomFactor.envTypeName);
                        // The action label is looked up from the factor type and minValue, then
                        // prefixed with the value-logic name.
                        String actionName = SmartLinkDataMgr.getInstance().getFactorActionName(
                                envAtomFactor.envType,
                                envAtomFactor.minValue,
                                SmartLinkConstant.SMARTLINK_SETTING_CONDITION
                        );
                        ruleConditionTaskBean.setActionName(envAtomFactor.valueLogicName + actionName);
                        ruleConditionTaskBean.setSubDesc(content.name); //名称则为设备的名称;
                        ruleConditionTaskBean.setCtrID(SystemSetting.getInstance().getCtrlId());
                        //trigger子触发的ID;
                        ruleConditionTaskBean.setTriggerId(SmartLinkTrigger.getInstance().
                                getPassedSubTriggerID(mFactorSetBeans.get(0).getRuleTriggerID())
                        );
                        //子模板ID
                        ruleConditionTaskBean.setsTTemplateID(254);
                        ruleConditionTaskBean.setsTTemplateName("");
                        ruleConditionTaskBean.setRoomID(content.roomId);
                        // Looked up once per sensor; room.name and room.typeName are read right
                        // away, so the room ID must resolve to a room.
                        Room room = DatabaseOperate.instance().roomQueryByRoomId(content.roomId);
                        ruleConditionTaskBean.setMainDesc(room.name);
                        ruleConditionTaskBean.setRoomType(content.roomType);
                        ruleConditionTaskBean.setRoomTypeName(room.typeName);
                        ruleConditionTaskBean.setIndex(0);
                        ruleConditionTaskBean.setDelay(0);
                        ruleConditionTaskBean.setAcculateTime(envAtomFactor.accTime);
                        ruleConditionTaskBean.setInterValTime(0);

                        ruleConditionTaskBean.setExtraContent("");
                        // Stores the text form ("and", "or" or "avg") of the sensor relation, not
                        // the numeric code.
                        ruleConditionTaskBean.setLogicRelation(getSensorLogicName(envAtomFactor.sensorLogic));
                        ruleConditionTaskBean.setCreator(0);
                        ruleConditionTaskBean.setUsable(true);

                        mConditionTaskBeans.add(ruleConditionTaskBean);
                    }
                }
                break;
            case SmartLinkConstant.SMARTLINK_SETTING_TASK:
                for (EnvAtomFactor envAtomFactor : mEnvAtomFactors) {
                    // This branch reads each factor's own list, which starts empty from
                    // initEnvTypeSettedDatas and is only replaced in the condition branch.
                    for (SensorApplianceContent content : envAtomFactor.sensorApplianceContents) {
                        AtomRuleConditionTaskBean ruleConditionTaskBean = new AtomRuleConditionTaskBean();
                        ruleConditionTaskBean.setReActType(SmartLinkConstant.SMARTLINK_TASK_ENV);
                        //对应联动型中的子目标ID
                        ruleConditionTaskBean.setTargetID(mFactorRuleMetaBean.getSubTypeID());
                        //联动方式
                        ruleConditionTaskBean.setReactWay(1); //当联动布放到任务时, 该类型数值为1;
                        //目标名称为设备的名称
                        ruleConditionTaskBean.setTargetName(content.name);
                        //房间名称
                        Room room = DatabaseOperate.instance().roomQueryByRoomId(content.roomId);
                        ruleConditionTaskBean.setMainDesc(room.name);
                        //所在墙面
                        ruleConditionTaskBean.setSubDesc(Const.WALL.get(content.wall));
                        //联动名称
                        ruleConditionTaskBean.setActionName(envAtomFactor.actionName);
                        ruleConditionTaskBean.setIndex(0);
                        // Position and action ID both take the factor's actionID.
                        ruleConditionTaskBean.setPosition(envAtomFactor.actionID); //行为的ID;
                        ruleConditionTaskBean.setDelay(0);
                        ruleConditionTaskBean.setTriggerId(SmartLinkTrigger.getInstance().
                                getPassedSubTriggerID(mFactorSetBeans.get(0).getRuleTriggerID())
                        );
                        ruleConditionTaskBean.setsTTemplateID(254);
                        ruleConditionTaskBean.setDeviceID(content.sensorApplianceId);
                        ruleConditionTaskBean.setActionID(envAtomFactor.actionID);
                        ruleConditionTaskBean.setExtraContent("");
                        ruleConditionTaskBean.setCreator(0);
                        ruleConditionTaskBean.setUsable(true);
                        mConditionTaskBeans.add(ruleConditionTaskBean);
                    }
                }
                break;
        }
        return mTaskBeen;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CALLBACK_SENSOR_SELECT:
                // A missing result intent leaves the earlier sensor list and its label untouched;
                // resultCode is not checked.
                if (data == null) {
                    break;
                }
                // The extra is cast without checking; if it is absent, sensors becomes null,
                // updateSensors leaves the label alone, and the condition branch would then loop
                // over null.
                sensors = (ArrayList<SensorApplianceContent>) data.getSerializableExtra("sensors");
                updateSensors();
                break;
        }
    }

    /**
     * Joins the picked sensor names into the label; an empty list clears it and a null list leaves
     * it as it was.
     */
    private void updateSensors() {
        if (sensors != null) {
            StringBuffer names = new StringBuffer();
            boolean isFirst = true;
            for (SensorApplianceContent sensor : sensors) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    // A separator goes before every name but the first, so names A, B, C show as
                    // "A、B、C".
                    names.append("、");
                }
                names.append(sensor.name);
            }
            textSensors.setText(names.toString());
        }
    }

    /**
     * 将所有环境型传感器设置初值;
     */
    private void initEnvTypeSettedDatas() {
        // Runs only once, guarded by the empty check in onActivityCreated, and adds one factor per
        // listed ID.
        for (int type : mEnvFactorIDs) {
            EnvAtomFactor envAtomFactor = new EnvAtomFactor();
            envAtomFactor.envType = type;
            envAtomFactor.envTypeName = SmartLinkDataMgr.getInstance().getTriggerFactorName(type);
            // Types not listed keep valueLogic 0, which getValueLogicName turns into an empty
            // string.
            switch (type) {
                case TriggerFactor.SENSOR_ENV_INFRARED_CODE: //红外的逻辑关系值默认 到达;
                    envAtomFactor.valueLogic = 1;
                    break;
                case TriggerFactor.SENSOR_ENV_LIGHT:
                case TriggerFactor.SENSOR_ENV_PM:
                case TriggerFactor.SENSOR_ENV_HUMIDITY:
                case TriggerFactor.SENSOR_ENV_TEMPRATURE:
                case TriggerFactor.SENSOR_ENV_SOUND: //都统一成 < 关系;
                    envAtomFactor.valueLogic = 7;
                    break;
            }
            // The name is taken after the switch so it matches the final valueLogic.
            envAtomFactor.valueLogicName = getValueLogicName(envAtomFactor.valueLogic);

            // Condition entries get -999 and an empty name; task entries take both from the first
            // task of the SENSOR_DEV_MULTI metadata.
            envAtomFactor.actionID = getEnvDefaultActionID();
            envAtomFactor.actionName = getEnvDefaultActionName();
            switch (mCurrentEntryType) { //按entry的类型进行具体的赋值
                case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:
                    // Listed measuring types start with a 0..0 range; any other type in condition
                    // mode keeps both values at 0 by default.
                    switch (type) {
                        case TriggerFactor.SENSOR_ENV_LIGHT:
                        case TriggerFactor.SENSOR_ENV_PM:
                        case TriggerFactor.SENSOR_ENV_HUMIDITY:
                        case TriggerFactor.SENSOR_ENV_TEMPRATURE:
                        case TriggerFactor.SENSOR_ENV_SOUND:
                            envAtomFactor.minValue = 0;
                            envAtomFactor.maxValue = 0;
                            break;
                        case TriggerFactor.SENSOR_ENV_INFRARED_CODE:
                            //环境型是根据默认的状态来的, 更新数值; 因为他们是对立的, 所以默认处理;
                            //只有一个值, max := min;
                            envAtomFactor.minValue = mFactorRuleMetaBean.getConditions().get(0).getActionID();
                            envAtomFactor.maxValue = envAtomFactor.minValue;
                            break;
                    }
                    break;
                case SmartLinkConstant.SMARTLINK_SETTING_TASK:
                    // In task mode every type takes its single value from the first task of the
                    // 2201 metadata, so that list must not be empty.
                    envAtomFactor.minValue = mFactorRuleMetaBean.getTasks().get(0).getActionID();
                    envAtomFactor.maxValue = envAtomFactor.minValue;
                    break;
            }
            // The unit comes from mCurrentEnvType, not from the loop's type.
            envAtomFactor.totalValueShow = "0" + getEnvDataUnitName(mCurrentEnvType);
            envAtomFactor.accTime = 0;
            // New factors default to 254, which is shown as "or".
            envAtomFactor.sensorLogic = 254;
            envAtomFactor.sensorLogicName = getSensorLogicName(envAtomFactor.sensorLogic);
            // A fresh empty list, so the task branch adds no beans until this list is replaced.
            envAtomFactor.sensorApplianceContents = new ArrayList<>();
            envAtomFactor.chooseAllTag = false;
            mEnvAtomFactors.add(envAtomFactor);
        }
    }

    //获取传感器多设备条件中的逻辑关系
    private String getSensorLogicName(int relation) {
        // Codes other than 255, 254 and 253 fall back to "and".
        String name = "and";
        switch (relation) {
            case 255:
                name = "and";
                break;
            case 254:
                name = "or";
                break;
            case 253:
                name = "avg";
                break;
        }
        return name;
    }

    private int getEnvDefaultActionID() {
        int value = 0;
        FactorRuleMetaBean ruleMetaBean = null;
        switch (mCurrentEntryType) {
            // Other entry types return the starting value 0.
            case SmartLinkConstant.SMARTLINK_SETTING_CONDITION: //对环境传感器类型来说, 没有默认的行为ID, 均为-999;
                value = -999;
                break;
            case SmartLinkConstant.SMARTLINK_SETTING_TASK:
                // Needs the pool to hold SENSOR_DEV_MULTI metadata with at least one task,
                // otherwise the chained calls throw.
                ruleMetaBean = SmartLinkDataMgr.getInstance().
                        getRuleAttrPool().get(SensorTypeDef.SENSOR_DEV_MULTI);
                value = ruleMetaBean.getTasks().get(0).getActionID();
                break;
        }
        return value;
    }

    private String getEnvDefaultActionName() {
        String name = "";
        FactorRuleMetaBean ruleMetaBean = null;
        switch (mCurrentEntryType) {
            case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:
                name = "";
                break;
            case SmartLinkConstant.SMARTLINK_SETTING_TASK:
                ruleMetaBean = SmartLinkDataMgr.getInstance().
                        getRuleAttrPool().get(SensorTypeDef.SENSOR_DEV_MULTI);
                name = ruleMetaBean.getTasks().get(0).getActionName();
                break;
        }
        return name;
    }

    //用于前端的显示的逻辑内容
    private String getValueLogicName(int logic) {
        // Maps value-logic codes 1, 3, 4, 5, 7 and 8 to display strings; any other code, including
        // 0, gives an empty string.
        String logicName = "";
        switch (logic) {
            case 1: //等于, 使用到达这个词;
                logicName = getString(R.string.smartlink_detected_to);
                break;
            case 3:
                logicName = getString(R.string.smartlink_include_to);
                break;
            case 4:
                logicName = getString(R.string.smartlink_exclude_to);
                break;
            case 5:
                logicName = getString(R.string.smartlink_larger_to);
                break;
            case 7:
                logicName = getString(R.string.smartlink_smaller_to);
                break;
            case 8:
                logicName = getString(R.string.smartlink_smaller);
                break;
        }
        return logicName;
    }


    /**
     * Changes only the factor matching mCurrentEnvType; with no match the duration is dropped.
     */
    private void setAccTime(int times) {
        EnvAtomFactor atomFactor = getEnvAtomFactor(mCurrentEnvType);
        if (atomFactor != null) {
            atomFactor.accTime = times;
        }
    }

    /**
     * Gives the display unit for a type; PM and unlisted types get an empty string.
     */
    private String getEnvDataUnitName(int type) {
        String unitName = "";
        switch (type) {
            case TriggerFactor.SENSOR_ENV_LIGHT:
                unitName = "lx";
                break;
            case TriggerFactor.SENSOR_ENV_PM:
                unitName = "";
                break;
            case TriggerFactor.SENSOR_ENV_HUMIDITY:
                unitName = "%";
                break;
            case TriggerFactor.SENSOR_ENV_TEMPRATURE:
                // The single-character degree Celsius sign.
                unitName = "\u2103";
                break;
            case TriggerFactor.SENSOR_ENV_SOUND:
                unitName = "dB";
                break;
        }
        return unitName;
    }
}
