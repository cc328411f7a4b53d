/*
 * Builds and serves an in-memory catalogue of smart-link rule building blocks. For each known
 * factor ID it keeps a display name and a template listing the conditions, limits and tasks a rule
 * may use with that factor. A process-wide instance comes from getInstance, and nothing is
 * populated until init is called with an Android Context, which resolves every label from string
 * resources. init first fills the ID-to-name map, then walks the same ID array through a large
 * switch, so each template's sub-type name comes from that map. Readers then use
 * getTriggerFactorName, getRuleAttrPool or getFactorActionName; deinit drops the instance and its
 * maps.
 */
package com.android.turingcatlogic.smartlinkplus;

import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Trigger.TriggerFactor;

import android.content.Context;
import android.text.TextUtils;

import com.android.turingcatlogic.smartlinkplus.bean.FactorAtomBean;
import com.android.turingcatlogic.smartlinkplus.bean.FactorRuleMetaBean;
import com.android.turingcatlogic.smartlinkplus.factor.SmartLinkFactorTask;
import com.android.turingcatlogic.smartlinkplus.factor.SmartLinkFactorTrigger;
import com.example.ryanlee.logiclayer.R;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one shared catalogue per process. triggerFactorIDs lists every factor ID the catalogue
 * knows about, in the order init visits them. An ID left out of that array gets neither a name nor
 * a template, even if the switch in init has a case for it, because the switch only runs on IDs
 * read from the array. Both int arrays are read only by the two init methods and are never changed
 * after construction.
 */
public class SmartLinkDataMgr {
    //终端类型，ID和中文字符串
    private int[] triggerFactorIDs = {1521, 111, 131, 141, 151, 152, 201, 202, 211, 221, 271, 222, 223, 231, 241, 251,
            301, 311, 321, 331, 341, 401, 402, 403, 411, 421, 432, 433, 441, 501, 511, 521, 531, 541, 551, 561, 581,
            591, 601, 611, 621, 631, 801, 811, 821, 831, 841, 1001, 1011, 1021, 1031, 1041, 1051, 1061, 1071, 1081,
            1091, 1101, 1111, 1121, 1131, 1141, 2201, 522, 2211, 2221, 161, 162, 163, 164, 165, 166, 1999, 351, 442,
            542, 851, 861, 871, 881, 404, 275, 2501, 2502, 2503, 2504, 2505, 2506, 2507, 2508, 2509, 2510, 2511, 2512,
            2601, 2602, 2603, 2604, 2605, 2606, 2607, 3001, 3002, 3003, 3301, 3302, 3303, 3304, 3305, 3306, 3307, 3011,
            3012, 3021, 3031, 3041, 4001, 4002, 4003, 4004, 4005, 4105, 4106, 4301, 4401, 4201, 4405, 4406, 4402, 4403,
            4404, 5001, 6001};
    /**
     * Parallel to triggerFactorIDs: the resource at index i names the ID at index i. So the first
     * ID, 1521, gets smartlink_dev_turingcat_ctr, and the second, 111, gets
     * smartlink_dev_turingcat_knob. Inserting or removing an entry in one array without the same
     * change at the same position in the other shifts every later label onto the wrong ID. This
     * array must be at least as long as the ID array, or the name loop throws
     * ArrayIndexOutOfBoundsException. A resource may repeat: 151 and 152 both use the door-lock
     * string.
     */
    private int[] triggerFactorNameResIDs = {
          R.string.smartlink_dev_turingcat_ctr,
          R.string.smartlink_dev_turingcat_knob,
          R.string.smartlink_dev_turingcat_socket,
          R.string.smartlink_dev_turingcat_socket_stick,
          R.string.smartlink_dev_turingcat_doorlock,
          R.string.smartlink_dev_turingcat_doorlock,
          R.string.smartlink_dev_smock_detect,//烟雾型
          R.string.smartlink_dev_combustible_gas_detect,//可燃气体型
          R.string.smartlink_dev_water_detect,//水浸型
          R.string.smartlink_dev_doorsensor,
          R.string.smartlink_dev_doorsensor,
          R.string.smartlink_dev_infrared_curtain,//对射型红外幕帘
          R.string.smartlink_dev_induction_door,//人体感应型
          R.string.smartlink_dev_other_detectors,// 其他检测器型
          R.string.smartlink_dev_repeater,  //小图灵转发器
          R.string.smartlink_dev_doorbell, //wifi 可视门铃
          R.string.smartlink_dev_host_remote_control,//主机遥控
          R.string.smartlink_dev_smart_lock_common,//普通智能锁
          R.string.smartlink_dev_burglar_alarm,   //报警器
          R.string.smartlink_dev_water_leakage_manipulator,//防水浸操作器
          R.string.smartlink_dev_natural_gas_manipulator, //燃气阀操作器
          R.string.smartlink_dev_main_light,
          R.string.smartlink_dev_light_belt,
          R.string.smartlink_dev_light_lamp, //廊灯
          R.string.smartlink_dev_window,
          R.string.smartlink_dev_curtain,
          R.string.smartlink_dev_intelligent_switch,
          R.string.smartlink_dev_switch_all,//五路开关面板
          R.string.smartlink_dev_atomizing_glass, //雾化玻璃
          R.string.smartlink_dev_tv,
          R.string.smartlink_dev_stb,//机顶盒
          R.string.smartlink_dev_vedio_box,//录播设备
          R.string.smartlink_dev_sound,
          R.string.smartlink_dev_ac,
          R.string.smartlink_dev_refrigerator,//冰箱
          R.string.smartlink_dev_heater,
          R.string.smartlink_dev_warmer,//暖菜板
          R.string.smartlink_dev_air_cleaner,//空气净化器
          R.string.smartlink_dev_fanner,//风扇
          R.string.smartlink_dev_water_dispenser, // 饮水机
          R.string.smartlink_dev_dvd_vcd,
          R.string.smartlink_dev_fresh_air,//新风机
          R.string.smartlink_dev_rice_cooker,//电饭煲
          R.string.smartlink_dev_soybean_milk_machine,//豆浆机
          R.string.smartlink_dev_electric_oven,//电烤箱
          R.string.smartlink_dev_electric_kettle,//电热水壶
          R.string.smartlink_dev_microwave_oven,//微波炉
          R.string.smartlink_dev_sweeping_machine,//扫地机器人
          R.string.smartlink_dev_clean_window,//擦窗机器人
          R.string.smartlink_dev_clean_floor,//拖地机
          R.string.smartlink_dev_mirror_heating,//智能镜
          R.string.smartlink_dev_intelligent_tol, // 智能马桶
          R.string.smartlink_dev_perfuming_mach,//香薰机
          R.string.smartlink_dev_projector,
          R.string.smartlink_dev_projector_screen,
          R.string.smartlink_dev_auto_piano, //智能钢琴
          R.string.smartlink_dev_desiccant, //除湿机
          R.string.smartlink_dev_humidifier, //加湿机
          R.string.smartlink_dev_washing_machine,  //洗衣机
          R.string.smartlink_dev_marcel_waver,//洗涤机
          R.string.smartlink_dev_remotecontroldoor,//智能门锁遥控器
          R.string.smartlink_dev_other_appience,
          R.string.smartlink_dev_turingcat_sensor,
          R.string.smartlink_dev_camera,
          R.string.smartlink_dev_infrared_transmitter,
          R.string.smartlink_dev_radio_frequency_transmitter,
          R.string.smartlink_action_switch_pannel,     //五路开关面板
          R.string.smartlink_action_rf_pannel,   //rf开关面板
          R.string.smartlink_action_switch_pannel_light_main,
          R.string.smartlink_action_switch_pannel_light_lamp,
          R.string.smartlink_action_switch_pannel_light_belt,
          R.string.smartlink_action_switch_pannel_light_night,
          R.string.smartlink_virtual_device,

          R.string.smartlink_sos_button,
          R.string.smartlink_ventilator,
          R.string.smartlink_vrf_air_conditioning,
          R.string.smartlink_induction_cooker,
          R.string.smartlink_dishwasher,
          R.string.smartlink_smoke_lampblack_machine,
          R.string.smartlink_steam_furnace,
          R.string.smartlink_night_light,
          R.string.smartlink_dev_light_controller,

          R.string.smartlink_env_light,
          R.string.smartlink_extra_pm,
          R.string.smartlink_extra_people_detect,
          R.string.smartlink_env_humunity,
          R.string.smartlink_env_tempratrue,
          R.string.smartlink_env_sound,
          R.string.smartlink_extra_air_quality,
          R.string.smartlink_extra_if_code,
          R.string.smartlink_extra_sound_frequency,
          R.string.smartlink_extra_tempratue_unit,
          R.string.smartlink_extra_comsume_power,
          R.string.smartlink_extra_capacity,
          R.string.smartlink_extra_light_varation,
          R.string.smartlink_extra_pm_varation,
          R.string.smartlink_extra_people_if_varation,
          R.string.smartlink_extra_huminuty_varation,
          R.string.smartlink_extra_tempratue_varation,
          R.string.smartlink_extra_sound_varation,
          R.string.smartlink_extra_aq_varation,
          R.string.smartlink_extra_date,
          R.string.smartlink_extra_time,
          R.string.smartlink_extra_which_week,
          R.string.week_mon,
          R.string.week_tus,
          R.string.week_wed,
          R.string.week_thr,
          R.string.week_fri,
          R.string.week_sat,
          R.string.week_sun,
          R.string.smartlink_extra_province,
          R.string.smartlink_extra_city,
          R.string.smartlink_extra_current_mode,
          R.string.smartlink_extra_alarm_time,
          R.string.smartlink_extra_weather,
          R.string.mode_sleep,
          R.string.mode_watch,
          R.string.mode_live,
          R.string.mode_leave,
          R.string.mode_manual,
          R.string.smartlink_extra_rule_excute,
          R.string.smartlink_extra_entry_defendency_mode,
          R.string.smartlink_bell_sound,
          R.string.smartlink_warn_msg_type,
          R.string.smartlink_custom_msg_push_type,
          R.string.smartlink_web_msg_push_type,
          R.string.smartlink_service_msg_push_type,
          R.string.smartlink_action_base_music,
          R.string.smartlink_action_mode_music,
          R.string.smartlink_action_sound_music,
          R.string.smartlink_status_controller,
          R.string.smartlink_card
    };

    /**
     * Lazily created singleton. It is volatile so that a thread passing the unsynchronized null
     * check in getInstance sees a fully constructed object, including the two maps initialised
     * below.
     */
    private static volatile SmartLinkDataMgr mSmartLinkDataMgr;
    /**
     * Maps a factor ID to its localized display name and is filled by
     * initTriggerFactorIDToNameMap. ConcurrentHashMap lets other threads read names without
     * locking, but it rejects null keys and null values, so every resource must resolve to a real
     * string.
     */
    private ConcurrentHashMap<Integer,String> mSmartLinkAttrIDNames =new ConcurrentHashMap<>();
    /**
     * Maps a factor ID to its rule template. Only init fills it, and only for IDs whose switch
     * case builds a bean with a non-empty main type name. getRuleAttrPool hands out this same map
     * object, so callers share it rather than receiving a snapshot.
     */
    private ConcurrentHashMap<Integer,FactorRuleMetaBean> mSmartLinkRuleAttrPool =new ConcurrentHashMap<>();

    /**
     * Private, so getInstance is the only way to get an object. The new object has empty maps
     * until init runs, because both maps are created by their field initialisers.
     */
    private SmartLinkDataMgr(){}

    /**
     * Double-checked locking. The first null test skips the class lock once the instance exists.
     * The second test, inside the lock, stops two threads that both saw null from each creating
     * their own object. After deinit clears the field, the next call here builds a fresh, empty
     * instance that needs its own init.
     */
    public static SmartLinkDataMgr getInstance(){
        if(mSmartLinkDataMgr == null){
            synchronized(SmartLinkDataMgr.class){
                // Re-checked under the lock because another thread may have created the instance
                // between the outer check and acquiring the monitor.
                if(mSmartLinkDataMgr == null){
                    // This single assignment publishes the instance. The volatile write makes it
                    // visible to the outer, unlocked check on other threads.
                    mSmartLinkDataMgr =new SmartLinkDataMgr();
                }
            }
        }
        // Returns the same object on every call until deinit resets the field.
        return mSmartLinkDataMgr;
    }
    /**
     * Copies every ID and resource pair into the name map. Each resource is resolved through the
     * given Context, so labels follow the locale in effect at the time of the call. If an ID
     * occurs twice in the array, the label at the later position replaces the earlier one.
     */
    private void initTriggerFactorIDToNameMap(Context context){
        for(int i=0;i<triggerFactorIDs.length;i++){
            // One index drives both arrays, so the parallel-array rule is checked here at run
            // time. If the name array is shorter than the ID array, the loop fails with an index
            // exception partway through, leaving the map partly filled.
            mSmartLinkAttrIDNames.put(triggerFactorIDs[i],context.getString(triggerFactorNameResIDs[i]));
        }
    }
    /**
     * Returns the display name cached for a factor ID. The result is null when the ID is not in
     * the array or init has not run yet, since ConcurrentHashMap.get yields null for a missing
     * key. init relies on this method to label each template's sub type, which is why the name map
     * is filled first.
     */
    public String getTriggerFactorName(int factorID){
        String rstName = mSmartLinkAttrIDNames.get(factorID);
        // Null is passed straight through, so callers must handle a missing name themselves.
        return rstName;
    }
    /**
     * Rebuilds both maps from scratch for the given Context. Call it once after getInstance,
     * before any lookup. Calling it again, for example after a locale change, discards the old
     * entries and rebuilds. The maps are cleared in place rather than replaced, so another thread
     * reading during the call can see empty or partly filled maps until it returns. It must not
     * run on an instance whose deinit has already nulled the maps.
     */
    public void init(Context context){
        // Clearing first stops IDs removed from the arrays from keeping stale templates or labels
        // across a second init.
        mSmartLinkRuleAttrPool.clear();
        mSmartLinkAttrIDNames.clear();

        // Must come before the switch. Every case sets its sub-type name through
        // getTriggerFactorName, which would return null for every ID if the name map were still
        // empty.
        initTriggerFactorIDToNameMap(context);

        // Declared outside the loop and reassigned on each pass; the switch sets it and the check
        // after the switch reads it.
        FactorRuleMetaBean factorRuleMetaBean;
        // Visits IDs in array order, and the switch picks a template recipe for each one. Java
        // rejects duplicate case labels, so each ID value can match at most one case and gets at
        // most one template.
        for(int factorID : triggerFactorIDs) {
            // Reset on each pass, so an ID that falls to the default case stays null and is
            // skipped. Without the reset, the previous ID's bean would be stored again under the
            // new key.
            factorRuleMetaBean = null;
            switch(factorID){
                // Knob template: no conditions and two tasks, a screen flash and a beep action.
                // With nothing on the condition side, a knob can be picked only as an action
                // target. Every case below repeats the same header: a new bean, a main menu ID
                // with its label, then the factor ID as sub type with its cached name.
                case SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    // SMARTLINK_MENU_APPLIANCE and the smartlink_appliance label are used by each
                    // case from here through SENSOR_DEV_MULTI. The environment, time, situation,
                    // message, music, controller and cardholder cases further down set other main
                    // types.
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    // The sub type is the factor ID itself, so in every template the pool key and
                    // the bean's sub type agree.
                    factorRuleMetaBean.setSubTypeID(factorID);
                    // The name comes from the map filled just before this loop. For an ID in the
                    // array, it is the label at the matching index of the resource array.
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTask.SL_TASK_SCREEN_FLASH);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_light_flash));
                    // The tasks list keeps insertion order, so flash comes before the beep atom.
                    factorRuleMetaBean.getTasks().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTask.SL_TASK_BIBI_PLAY);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_enable_bb));
                    factorRuleMetaBean.getTasks().add(rule2);
                    break;
                }
                // Outlet template: four conditions and two tasks. IDs 501 and 502 appear in both
                // lists with the same labels. Lookups stay apart because getFactorActionName
                // searches only the list named by its actionType argument.
                case SensorTypeDef.SENSOR_DEV_SMART_OUTLET: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_linkl_pass));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_linkl_nopass));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    // The power start and stop conditions use SL_TRIGGER constants rather than
                    // bare numbers. The task side has no counterpart for them, so only 501 and 502
                    // are offered as outlet actions.
                    rule3.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_CONSUME_POWER_START);
                    rule3.setActionName(context.getString(R.string.power_use_start));
                    factorRuleMetaBean.getConditions().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_CONSUME_POWER_STOP);
                    rule4.setActionName(context.getString(R.string.power_use_stop));
                    factorRuleMetaBean.getConditions().add(rule4);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(501);
                    rule5.setActionName(context.getString(R.string.smartlink_attr_linkl_pass));
                    factorRuleMetaBean.getTasks().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(502);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_linkl_nopass));
                    factorRuleMetaBean.getTasks().add(rule6);
                    break;
                }
                // The three lock IDs share one template: a single task under ID 501 with the
                // open-lock label, and no conditions. A lock can therefore appear only on the
                // action side of a rule.
                case SensorTypeDef.SENSOR_DEV_SMART_LOCK:
                case SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK:
                case SensorTypeDef.SENSOR_DEV_SMART_LOCK_COMMON: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                     // The local is called rule2 even though it is the only atom. Names inside
                     // each braced case are scoped to that block, which lets every case reuse
                     // rule1, rule2 and so on without clashing.
                     FactorAtomBean rule2 = new FactorAtomBean();
                     rule2.setActionID(501);
                     rule2.setActionName(context.getString(R.string.smartlink_attr_open_lock));
                     factorRuleMetaBean.getTasks().add(rule2);
                     break;
                 }
                // The switch panel and its four RF panel light IDs share four conditions: 501
                // open, 502 close, and the LONG_ON_DOWN and LONG_OFF_DOWN trigger constants. They
                // share two tasks. For example, a rule on SENSOR_DEV_RF_PANEL_MAIN_LIGHT offers
                // four atoms as triggers but only 501 and 502 as actions.
                case SensorTypeDef.SENSOR_DEV_SWICH_PANEL:
                case SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT:
                case SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP:
                case SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT:
                case SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));
                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_ACTION_LONG_ON_DOWN);
                    rule5.setActionName(context.getString(R.string.smartlink_attr_open_long_down));
                    factorRuleMetaBean.getConditions().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_ACTION_LONG_OFF_DOWN);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_close_long_down));
                    factorRuleMetaBean.getConditions().add(rule6);
                    //触发行为
                    FactorAtomBean rule7 = new FactorAtomBean();
                    rule7.setActionID(501);
                    rule7.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getTasks().add(rule7);

                    FactorAtomBean rule8 = new FactorAtomBean();
                    rule8.setActionID(502);
                    rule8.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getTasks().add(rule8);
                    break;
                }
                // The plain RF panel ID gets a single release-signal condition under 501 and no
                // tasks, unlike the panel channel IDs in the case above.
                case SensorTypeDef.SENSOR_DEV_RF_PANEL: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_release_signal));
                    factorRuleMetaBean.getConditions().add(rule1);
                    break;
                }
                // The four detector IDs, the infrared curtain and the doorbell share one
                // release-signal condition with ID 501. Only the doorbell also receives a task.
                // Traced: the smoke detector ends with 1 condition and 0 tasks, while the doorbell
                // ends with 1 and 1.
                case SensorTypeDef.SENSOR_DEV_SMOKE_DETECT:
                case SensorTypeDef.SENSOR_DEV_COMBUSTIBLE_GAS_DETECT:
                case SensorTypeDef.SENSOR_DEV_WATER_DETECT:
                case SensorTypeDef.SENSOR_DEV_INFRARED_CURTAIN:
                case SensorTypeDef.SENSOR_DEV_OTHER_DETECTORS:
                case SensorTypeDef.SENSOR_DEV_DOORBELL: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 =new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_release_signal));
                    factorRuleMetaBean.getConditions().add(rule1);

                    // 门铃额外提供响铃动作
                    if(factorID == SensorTypeDef.SENSOR_DEV_DOORBELL) {
                        // The bell-ring task reuses ID 501, the same number as the doorbell's
                        // condition. Only the list it sits in tells the two apart.
                        FactorAtomBean rule2 = new FactorAtomBean();
                        rule2.setActionID(501);
                        rule2.setActionName(context.getString(R.string.smartlink_attr_bell_ring));
                        factorRuleMetaBean.getTasks().add(rule2);
                    }
                    break;
                }
                // Both door-sensor IDs offer two conditions, 501 labelled open and 502 labelled
                // close, and no tasks, so they act only as triggers.
                case SensorTypeDef.SENSOR_DEV_DOORSENSOR:
                case SensorTypeDef.SENSOR_DEV_TURINGCAT_DOORSENSOR: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getConditions().add(rule2);
                    break;
                }
                // The induction door gets one condition and one task. Both use ID 501 with the
                // same door-open label.
                case SensorTypeDef.SENSOR_DEV_INDUCTION_DOOR: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_door_open));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(501);
                    rule2.setActionName(context.getString(R.string.smartlink_door_open));
                    factorRuleMetaBean.getTasks().add(rule2);
                    break;
                }
                // Light controller: tasks only, four of them. These are 501 open, 502 close, and
                // the LIGHT_CONTROLLER_ADD and LIGHT_CONTROLLER_CUT task constants labelled
                // strengthen and weaken. No conditions are offered.
                case SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER:{

                     factorRuleMetaBean = new FactorRuleMetaBean();
                     factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                     factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                     factorRuleMetaBean.setSubTypeID(factorID);
                     factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                     FactorAtomBean rule7 = new FactorAtomBean();
                     rule7.setActionID(501);
                     rule7.setActionName(context.getString(R.string.smartlink_attr_open));
                     factorRuleMetaBean.getTasks().add(rule7);

                     FactorAtomBean rule8 = new FactorAtomBean();
                     rule8.setActionID(502);
                     rule8.setActionName(context.getString(R.string.smartlink_attr_close));
                     factorRuleMetaBean.getTasks().add(rule8);

                     FactorAtomBean rule9 =new FactorAtomBean();
                     rule9.setActionID(SmartLinkFactorTask.SL_TASK_LIGHT_CONTROLLER_ADD);
                     rule9.setActionName(context.getString(R.string.smartlink_strengthen));
                     factorRuleMetaBean.getTasks().add(rule9);

                     FactorAtomBean rule10 =new FactorAtomBean();
                     rule10.setActionID(SmartLinkFactorTask.SL_TASK_LIGHT_CONTROLLER_CUT);
                     rule10.setActionName(context.getString(R.string.smartlink_weaken));
                     factorRuleMetaBean.getTasks().add(rule10);
                     break;
                }
                // Host remote control: three conditions and three matching tasks with the same
                // labels. List order is insertion order, not numeric order, so the atoms appear as
                // 501 held, 503 unheld, 502 sos. Anything that walks the lists in order sees that
                // sequence.
                case SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));
                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_held));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(503);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_unheld));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(502);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_sos));
                    factorRuleMetaBean.getConditions().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(501);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_held));
                    factorRuleMetaBean.getTasks().add(rule4);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(503);
                    rule5.setActionName(context.getString(R.string.smartlink_attr_unheld));
                    factorRuleMetaBean.getTasks().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(502);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_sos));
                    factorRuleMetaBean.getTasks().add(rule6);
                    break;
                }
                // The burglar alarm and the SOS button share one release-signal atom under 501 on
                // each side, one condition and one task.
                case SensorTypeDef.SENSOR_DEV_BURGLAR_ALARM:
                case SensorTypeDef.SENSOR_DEV_SOS_BUTTON: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_release_signal));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(501);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_release_signal));
                    factorRuleMetaBean.getTasks().add(rule3);
                    break;
                }
                // Generic on/off group. Every ID here gets conditions 501 and 502 and tasks 501
                // and 502. The branches below add a 503 stop atom for four IDs and two limits for
                // the air conditioner. Traced counts as conditions, limits, tasks: a curtain ends
                // with 3, 0, 3; the air conditioner with 2, 2, 2; the main light with 2, 0, 2.
                case SensorTypeDef.SENSOR_DEV_WATER_LEAKAGE_MANIPULATOR:
                case SensorTypeDef.SENSOR_DEV_NATURAL_GAS_MANIPULATOR:
                case SensorTypeDef.SENSOR_DEV_MAIN_LIGHT:
                case SensorTypeDef.SENSOR_DEV_LIGHT_BELT:
                case SensorTypeDef.SENSOR_DEV_LIGHT_LAMP:
                case SensorTypeDef.SENSOR_DEV_LIGHT_NIGHT:
                case SensorTypeDef.SENSOR_DEV_WINDOW:
                case SensorTypeDef.SENSOR_DEV_CURTAIN:
                case SensorTypeDef.SENSOR_DEV_INTELLIGENT_SWITCH:
                case SensorTypeDef.SENSOR_DEV_SWITCH_ALL:
                case SensorTypeDef.DEV_TYPE_WIND:
                case SensorTypeDef.SENSOR_DEV_AIR_CONDITION:
                case SensorTypeDef.DEV_TYPE_AIR_MORE_CONNECT:
                case SensorTypeDef.SENSOR_DEV_INDUCTION_COOKER:
                case SensorTypeDef.SENSOR_DEV_DISHWASHER:
                case SensorTypeDef.SENSOR_DEV_RANGE_HOODS:
                case SensorTypeDef.SENSOR_DEV_STEAM_GENERATOR:
                case SensorTypeDef.SENSOR_DEV_PROJECTOR:
                case SensorTypeDef.SENSOR_DEV_PROJECTOR_SCREEN:
                case SensorTypeDef.SENSOR_DEV_REMOTECONTROLDOOR: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));
                    // The open condition is built first so it heads the condition list for every
                    // ID in the group.
                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getConditions().add(rule2);

                    // 这些设备额外支持"停止"
                    if(factorID == SensorTypeDef.SENSOR_DEV_WINDOW || factorID == SensorTypeDef.SENSOR_DEV_CURTAIN || factorID == SensorTypeDef.SENSOR_DEV_PROJECTOR_SCREEN || factorID == SensorTypeDef.SENSOR_DEV_REMOTECONTROLDOOR) {
                        // Added only for SENSOR_DEV_WINDOW, SENSOR_DEV_CURTAIN,
                        // SENSOR_DEV_PROJECTOR_SCREEN and SENSOR_DEV_REMOTECONTROLDOOR, after open
                        // and close, so stop is the third condition.
                        FactorAtomBean rule3 = new FactorAtomBean();
                        rule3.setActionID(503);
                        rule3.setActionName(context.getString(R.string.smartlink_attr_stop));
                        factorRuleMetaBean.getConditions().add(rule3);
                    } else if(factorID == SensorTypeDef.SENSOR_DEV_AIR_CONDITION) {
                        FactorAtomBean rule4 = new FactorAtomBean();
                        rule4.setActionID(501);
                        rule4.setActionName(context.getString(R.string.smartlink_attr_open_status));
                        factorRuleMetaBean.getLimits().add(rule4);

                        FactorAtomBean rule5 = new FactorAtomBean();
                        rule5.setActionID(502);
                        rule5.setActionName(context.getString(R.string.smartlink_attr_close_status));
                        factorRuleMetaBean.getLimits().add(rule5);
                    }
                    //触发行为
                    FactorAtomBean rule7 = new FactorAtomBean();
                    rule7.setActionID(501);
                    rule7.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getTasks().add(rule7);

                    FactorAtomBean rule8 = new FactorAtomBean();
                    rule8.setActionID(502);
                    rule8.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getTasks().add(rule8);

                    // This is the same four-ID test as the condition branch above. The two tests
                    // must name the same IDs, or the stop atom would exist on only one side of a
                    // rule.
                    if(factorID == SensorTypeDef.SENSOR_DEV_WINDOW || factorID == SensorTypeDef.SENSOR_DEV_CURTAIN || factorID == SensorTypeDef.SENSOR_DEV_PROJECTOR_SCREEN || factorID == SensorTypeDef.SENSOR_DEV_REMOTECONTROLDOOR) {
                        FactorAtomBean rule9 = new FactorAtomBean();
                        rule9.setActionID(503);
                        rule9.setActionName(context.getString(R.string.smartlink_attr_stop));
                        factorRuleMetaBean.getTasks().add(rule9);
                    }
                    break;
                }
                // Atomizing glass: two conditions and two tasks. In both lists, 501 is labelled
                // transparent and 502 atomization.
                case SensorTypeDef.SENSOR_DEV_ATOMIZING_GLASS: //雾化玻璃
                {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_transparent));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_atomization));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 =new FactorAtomBean();
                    rule3.setActionID(501);
                    rule3.setActionName(context.getString(R.string.smartlink_transparent));
                    factorRuleMetaBean.getTasks().add(rule3);

                    FactorAtomBean rule4 =new FactorAtomBean();
                    rule4.setActionID(502);
                    rule4.setActionName(context.getString(R.string.smartlink_atomization));
                    factorRuleMetaBean.getTasks().add(rule4);
                    break;
                }
                // TV, set-top box and recording box share one template. Conditions are open and
                // close plus six TV trigger constants; limits are 501 and 502; tasks are open and
                // close plus six TV task constants. Only the TV adds a change-source atom on each
                // side. Traced counts as conditions, limits, tasks: the TV ends with 9, 2, 9; the
                // other two IDs with 8, 2, 8.
                case SensorTypeDef.SENSOR_DEV_TV:
                case SensorTypeDef.SENSOR_DEV_STB:
                case SensorTypeDef.SENSOR_DEV_VEDIO_BOX: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getConditions().add(rule1);
                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getConditions().add(rule2);
                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_ACTION_TV_MUTE);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_tv_14));
                    factorRuleMetaBean.getConditions().add(rule3);
                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_ACTION_TV_CHANNEL_ADD);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_tv_12));
                    factorRuleMetaBean.getConditions().add(rule4);
                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_ACTION_TV_CHANNEL_SUB);
                    rule5.setActionName(context.getString(R.string.smartlink_attr_tv_22));
                    factorRuleMetaBean.getConditions().add(rule5);
                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_ACTION_TV_SOUND_ADD);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_tv_13));
                    factorRuleMetaBean.getConditions().add(rule6);
                    FactorAtomBean rule7 = new FactorAtomBean();
                    rule7.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_ACTION_TV_SOUND_SUB);
                    rule7.setActionName(context.getString(R.string.smartlink_attr_tv_23));
                    factorRuleMetaBean.getConditions().add(rule7);
                    FactorAtomBean rule8 = new FactorAtomBean();
                    rule8.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_ACTION_TV_RETURN);
                    rule8.setActionName(context.getString(R.string.smartlink_attr_tv_31));
                    factorRuleMetaBean.getConditions().add(rule8);
                    // The change-source condition is added only for the TV ID, so set-top box and
                    // recording box templates never offer it.
                    if(factorID == SensorTypeDef.SENSOR_DEV_TV) {
                        FactorAtomBean rule9 = new FactorAtomBean();
                        rule9.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_ACTION_TV_CHANGE_SOURCE);
                        rule9.setActionName(context.getString(R.string.smartlink_attr_tv_24));
                        factorRuleMetaBean.getConditions().add(rule9);
                    }

                    // Limits reuse 501 and 502 with the open and close labels, the same IDs as the
                    // first two conditions.
                    FactorAtomBean rule10 = new FactorAtomBean();
                    rule10.setActionID(501);
                    rule10.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getLimits().add(rule10);

                    FactorAtomBean rule11 = new FactorAtomBean();
                    rule11.setActionID(502);
                    rule11.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getLimits().add(rule11);

                    FactorAtomBean rule12 = new FactorAtomBean();
                    rule12.setActionID(501);
                    rule12.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getTasks().add(rule12);

                    FactorAtomBean rule13 = new FactorAtomBean();
                    rule13.setActionID(502);
                    rule13.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getTasks().add(rule13);

                    // Each task below pairs with the condition that has the same label, but takes
                    // its ID from the SL_TASK family instead of SL_TRIGGER. The two numbers of a
                    // pair need not be equal.
                    FactorAtomBean rule14 = new FactorAtomBean();
                    rule14.setActionID(SmartLinkFactorTask.SL_TASK_TV_MUTE);
                    rule14.setActionName(context.getString(R.string.smartlink_attr_tv_14));
                    factorRuleMetaBean.getTasks().add(rule14);
                    FactorAtomBean rule15 = new FactorAtomBean();
                    rule15.setActionID(SmartLinkFactorTask.SL_TASK_TV_CHANNEL_ADD);
                    rule15.setActionName(context.getString(R.string.smartlink_attr_tv_12));
                    factorRuleMetaBean.getTasks().add(rule15);
                    FactorAtomBean rule16 = new FactorAtomBean();
                    rule16.setActionID(SmartLinkFactorTask.SL_TASK_TV_CHANNEL_SUB);
                    rule16.setActionName(context.getString(R.string.smartlink_attr_tv_22));
                    factorRuleMetaBean.getTasks().add(rule16);
                    FactorAtomBean rule17 = new FactorAtomBean();
                    rule17.setActionID(SmartLinkFactorTask.SL_TASK_TV_SOUND_ADD);
                    rule17.setActionName(context.getString(R.string.smartlink_attr_tv_13));
                    factorRuleMetaBean.getTasks().add(rule17);
                    FactorAtomBean rule18 = new FactorAtomBean();
                    rule18.setActionID(SmartLinkFactorTask.SL_TASK_TV_SOUND_SUB);
                    rule18.setActionName(context.getString(R.string.smartlink_attr_tv_23));
                    factorRuleMetaBean.getTasks().add(rule18);
                    FactorAtomBean rule19 = new FactorAtomBean();
                    rule19.setActionID(SmartLinkFactorTask.SL_TASK_TV_RETURN);
                    rule19.setActionName(context.getString(R.string.smartlink_attr_tv_31));
                    factorRuleMetaBean.getTasks().add(rule19);
                    // Task-side counterpart of the TV-only source change. It uses
                    // SL_TASK_TV_CHANGE_SIGNAL, whose name differs from the trigger's
                    // CHANGE_SOURCE while the label is the same.
                    if(factorID == SensorTypeDef.SENSOR_DEV_TV) {
                        FactorAtomBean rule20 = new FactorAtomBean();
                        rule20.setActionID(SmartLinkFactorTask.SL_TASK_TV_CHANGE_SIGNAL);
                        rule20.setActionName(context.getString(R.string.smartlink_attr_tv_24));
                        factorRuleMetaBean.getTasks().add(rule20);
                    }
                    break;
                }
                // Camera: one motion-detect condition and two tasks, camera start and snapshot.
                // All three are identified by trigger or task constants rather than bare numbers.
                case SensorTypeDef.SENSOR_DEV_CAMERA: //摄像头
                {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));


                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_MOTION_DETECT);
                    rule1.setActionName(context.getString(R.string.smartlink_motion_detect));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTask.SL_TASK_CAMERA_START);
                    rule2.setActionName(context.getString(R.string.action_camera_start));
                    factorRuleMetaBean.getTasks().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTask.SL_TASK_CAMERA_SNAP_SHOT);
                    rule3.setActionName(context.getString(R.string.action_camera_snapshot));
                    factorRuleMetaBean.getTasks().add(rule3);
                    break;
                }
                // Sound system and DVD/VCD player: nine conditions and nine tasks. Conditions are
                // 501, 502, six SL_TRIGGER_COMMON constants and one bare number. Tasks mirror them
                // with 501, 502 and seven SL_TASK_COMMON constants under the same labels.
                case SensorTypeDef.SENSOR_DEV_SOUND:
                case SensorTypeDef.SENSOR_DEV_DVD_VCD: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getConditions().add(rule1);
                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getConditions().add(rule2);
                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_MUTE);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_tv_14));
                    factorRuleMetaBean.getConditions().add(rule3);
                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_SOUND_PRE);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_item_reduce));
                    factorRuleMetaBean.getConditions().add(rule4);
                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_SOUND_NEXT);
                    rule5.setActionName(context.getString(R.string.smartlink_attr_item_add));
                    factorRuleMetaBean.getConditions().add(rule5);
                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_SOUND_ADD);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_tv_13));
                    factorRuleMetaBean.getConditions().add(rule6);
                    FactorAtomBean rule7 = new FactorAtomBean();
                    rule7.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_SOUND_SUB);
                    rule7.setActionName(context.getString(R.string.smartlink_attr_tv_23));
                    factorRuleMetaBean.getConditions().add(rule7);
                    FactorAtomBean rule8 = new FactorAtomBean();
                    rule8.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_PLAY);
                    rule8.setActionName(context.getString(R.string.smartlink_attr_item_play));
                    factorRuleMetaBean.getConditions().add(rule8);
                    FactorAtomBean rule9 = new FactorAtomBean();
                    // The stop condition uses the bare number 304, while its task counterpart uses
                    // SL_TASK_COMMON_STOP. A name lookup for this condition must pass 304 as
                    // actionID.
                    rule9.setActionID(304);
                    rule9.setActionName(context.getString(R.string.stop));
                    factorRuleMetaBean.getConditions().add(rule9);

                    FactorAtomBean rule10 = new FactorAtomBean();
                    rule10.setActionID(501);
                    rule10.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getTasks().add(rule10);
                    FactorAtomBean rule11 = new FactorAtomBean();
                    rule11.setActionID(502);
                    rule11.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getTasks().add(rule11);
                    FactorAtomBean rule12 = new FactorAtomBean();
                    rule12.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_MUTE);
                    rule12.setActionName(context.getString(R.string.smartlink_attr_tv_14));
                    factorRuleMetaBean.getTasks().add(rule12);
                    FactorAtomBean rule13 = new FactorAtomBean();
                    rule13.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_SOUND_PRE);
                    rule13.setActionName(context.getString(R.string.smartlink_attr_item_reduce));
                    factorRuleMetaBean.getTasks().add(rule13);
                    FactorAtomBean rule14 = new FactorAtomBean();
                    rule14.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_SOUND_NEXT);
                    rule14.setActionName(context.getString(R.string.smartlink_attr_item_add));
                    factorRuleMetaBean.getTasks().add(rule14);
                    FactorAtomBean rule15 = new FactorAtomBean();
                    rule15.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_SOUND_ADD);
                    rule15.setActionName(context.getString(R.string.smartlink_attr_tv_13));
                    factorRuleMetaBean.getTasks().add(rule15);
                    FactorAtomBean rule16 = new FactorAtomBean();
                    rule16.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_SOUND_SUB);
                    rule16.setActionName(context.getString(R.string.smartlink_attr_tv_23));
                    factorRuleMetaBean.getTasks().add(rule16);
                    FactorAtomBean rule17 = new FactorAtomBean();
                    rule17.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_PLAY);
                    rule17.setActionName(context.getString(R.string.smartlink_attr_item_play));
                    factorRuleMetaBean.getTasks().add(rule17);
                    FactorAtomBean rule18 = new FactorAtomBean();
                    rule18.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_STOP);
                    rule18.setActionName(context.getString(R.string.stop));
                    factorRuleMetaBean.getTasks().add(rule18);
                    break;
                }
                // Twelve appliance IDs share a power-based template: two power conditions and two
                // power tasks for all. The HUMIDIFIER and DESICCANT IDs also get 501 and 502 open
                // and close on both sides. Traced: a refrigerator gets 2 conditions and 2 tasks,
                // while a humidifier gets 4 and 4, with open and close first among conditions but
                // last among tasks.
                case SensorTypeDef.SENSOR_DEV_REFRIGERATOR:
                case SensorTypeDef.SENSOR_DEV_WATER_DISPENSER:
                case SensorTypeDef.SENSOR_DEV_RICE_COOKER:
                case SensorTypeDef.SENSOR_DEV_SOYBEAN_MILK_MACHINE:
                case SensorTypeDef.SENSOR_DEV_ELECTRIC_OVEN:
                case SensorTypeDef.SENSOR_DEV_ELECTRIC_KETTLE:
                case SensorTypeDef.SENSOR_DEV_MICROWAVE_OVEN:
                case SensorTypeDef.SENSOR_DEV_DESICCANT:
                case SensorTypeDef.SENSOR_DEV_HUMIDIFIER:
                case SensorTypeDef.SENSOR_DEV_WASHING_MACHINE:
                case SensorTypeDef.SENSOR_DEV_MARCEL_WAVER:
                case SensorTypeDef.SENSOR_DEV_OTHER_APPIENCE: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    // This ID test and the one on the task side must name the same two IDs to keep
                    // the open and close atoms symmetric.
                    if(factorID == SensorTypeDef.SENSOR_DEV_HUMIDIFIER || factorID == SensorTypeDef.SENSOR_DEV_DESICCANT) {
                        FactorAtomBean rule1 = new FactorAtomBean();
                        rule1.setActionID(501);
                        rule1.setActionName(context.getString(R.string.smartlink_attr_open));
                        factorRuleMetaBean.getConditions().add(rule1);

                        FactorAtomBean rule2 = new FactorAtomBean();
                        rule2.setActionID(502);
                        rule2.setActionName(context.getString(R.string.smartlink_attr_close));
                        factorRuleMetaBean.getConditions().add(rule2);
                    }

                    // The power conditions carry the pass and no-pass labels that the outlet uses
                    // for 501 and 502, but here they sit under trigger constants. The label alone
                    // therefore does not identify the ID.
                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_CONSUME_POWER_START);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_linkl_pass));
                    factorRuleMetaBean.getConditions().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_CONSUME_POWER_STOP);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_linkl_nopass));
                    factorRuleMetaBean.getConditions().add(rule4);

                    FactorAtomBean rule6 =new FactorAtomBean();
                    // The power tasks use SL_TASK_POWE_USABLE and SL_TASK_POWE_UNUSABLE, names as
                    // they stand in the task constants.
                    rule6.setActionID(SmartLinkFactorTask.SL_TASK_POWE_USABLE);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_linkl_pass));
                    factorRuleMetaBean.getTasks().add(rule6);

                    FactorAtomBean rule7 =new FactorAtomBean();
                    rule7.setActionID(SmartLinkFactorTask.SL_TASK_POWE_UNUSABLE);
                    rule7.setActionName(context.getString(R.string.smartlink_attr_linkl_nopass));
                    factorRuleMetaBean.getTasks().add(rule7);

                    if(factorID == SensorTypeDef.SENSOR_DEV_HUMIDIFIER || factorID == SensorTypeDef.SENSOR_DEV_DESICCANT) {
                        FactorAtomBean rule8 =new FactorAtomBean();
                        rule8.setActionID(501);
                        rule8.setActionName(context.getString(R.string.smartlink_attr_open));
                        factorRuleMetaBean.getTasks().add(rule8);

                        FactorAtomBean rule9 =new FactorAtomBean();
                        rule9.setActionID(502);
                        rule9.setActionName(context.getString(R.string.smartlink_attr_close));
                        factorRuleMetaBean.getTasks().add(rule9);
                    }
                    break;
                }
                // Water heater and warmer: four conditions (hot-add and hot-stop under 501 and
                // 502, then the two power triggers), two open and close limits, and four tasks.
                // The tasks mirror the conditions, using task constants for the power pair.
                case SensorTypeDef.SENSOR_DEV_WATERHEATER:
                case SensorTypeDef.SENSOR_DEV_WARMER: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_hot_add));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_hot_stop));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_CONSUME_POWER_START);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_linkl_pass));
                    factorRuleMetaBean.getConditions().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_CONSUME_POWER_STOP);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_linkl_nopass));
                    factorRuleMetaBean.getConditions().add(rule4);

                    // Limits give 501 and 502 the open and close labels, while conditions and
                    // tasks give the same IDs hot-add and hot-stop labels.
                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(501);
                    rule5.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getLimits().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(502);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getLimits().add(rule6);

                    FactorAtomBean rule7 = new FactorAtomBean();
                    rule7.setActionID(501);
                    rule7.setActionName(context.getString(R.string.smartlink_attr_hot_add));
                    factorRuleMetaBean.getTasks().add(rule7);

                    FactorAtomBean rule8 = new FactorAtomBean();
                    rule8.setActionID(502);
                    rule8.setActionName(context.getString(R.string.smartlink_attr_hot_stop));
                    factorRuleMetaBean.getTasks().add(rule8);

                    FactorAtomBean rule9 = new FactorAtomBean();
                    rule9.setActionID(SmartLinkFactorTask.SL_TASK_POWE_USABLE);
                    rule9.setActionName(context.getString(R.string.smartlink_attr_linkl_pass));
                    factorRuleMetaBean.getTasks().add(rule9);

                    FactorAtomBean rule10 = new FactorAtomBean();
                    rule10.setActionID(SmartLinkFactorTask.SL_TASK_POWE_UNUSABLE);
                    rule10.setActionName(context.getString(R.string.smartlink_attr_linkl_nopass));
                    factorRuleMetaBean.getTasks().add(rule10);
                    break;
                }
                // Air cleaner: 501 is labelled filter-air in conditions and tasks but open in
                // limits, so the same ID has different names depending on the list.
                // getFactorActionName never reads limits, so it always returns the filter-air
                // label for 501.
                case SensorTypeDef.SENSOR_DEV_AIR_CLEANER: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_filter_air));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(501);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getLimits().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(502);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getLimits().add(rule4);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(501);
                    rule5.setActionName(context.getString(R.string.smartlink_attr_filter_air));
                    factorRuleMetaBean.getTasks().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(502);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getTasks().add(rule6);
                    break;
                }
                // Fan: three conditions, two limits and three tasks. The shake-head atom is the
                // only one with a named constant, SL_TRIGGER_FAN_SHAKE_AND_STOP_HEAD for the
                // condition and SL_TASK_FAN_SHAKE_AND_STOP_HEAD for the task.
                case SensorTypeDef.SENSOR_DEV_FANNER: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_FAN_SHAKE_AND_STOP_HEAD);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_shake));
                    factorRuleMetaBean.getConditions().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(501);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getLimits().add(rule4);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(502);
                    rule5.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getLimits().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(501);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getTasks().add(rule6);

                    FactorAtomBean rule7 = new FactorAtomBean();
                    rule7.setActionID(502);
                    rule7.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getTasks().add(rule7);

                    FactorAtomBean rule8 = new FactorAtomBean();
                    rule8.setActionID(SmartLinkFactorTask.SL_TASK_FAN_SHAKE_AND_STOP_HEAD);
                    rule8.setActionName(context.getString(R.string.smartlink_attr_shake));
                    factorRuleMetaBean.getTasks().add(rule8);
                    break;
                }
                // Fresh-air unit: eight conditions and eight tasks, covering on and off, four
                // speed levels and two modes. Condition 502 carries the wind-close label, while
                // task 502 carries the plain close label. getFactorActionName therefore returns
                // different text for 502 depending on actionType.
                case SensorTypeDef.SENSOR_DEV_FRESH_AIR: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_wind_close));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_SPEED_AUTO);
                    rule3.setActionName(context.getString(R.string.auto));
                    factorRuleMetaBean.getConditions().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_SPEED_STRONG);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_wind_strong));
                    factorRuleMetaBean.getConditions().add(rule4);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_SPEED_MIDDLE);
                    rule5.setActionName(context.getString(R.string.smartlink_attr_wind_middle));
                    factorRuleMetaBean.getConditions().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_SPEED_WEAK);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_wind_small));
                    factorRuleMetaBean.getConditions().add(rule6);

                    FactorAtomBean rule7 = new FactorAtomBean();
                    rule7.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_MODE_NORMAL);
                    rule7.setActionName(context.getString(R.string.controller_freshair_mode_normal));
                    factorRuleMetaBean.getConditions().add(rule7);

                    FactorAtomBean rule8 = new FactorAtomBean();
                    rule8.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_MODE_EFFICIENT);
                    rule8.setActionName(context.getString(R.string.controller_freshair_mode_efficient));
                    factorRuleMetaBean.getConditions().add(rule8);

                    FactorAtomBean rule9 = new FactorAtomBean();
                    rule9.setActionID(501);
                    rule9.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getTasks().add(rule9);

                    FactorAtomBean rule10 = new FactorAtomBean();
                    rule10.setActionID(502);
                    rule10.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getTasks().add(rule10);

                    // Speed and mode tasks use the SL_TASK_COMMON_X constants, while the matching
                    // conditions above use SL_TRIGGER_COMMON ones.
                    FactorAtomBean rule11 = new FactorAtomBean();
                    rule11.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_X_SPEED_AUTO);
                    rule11.setActionName(context.getString(R.string.auto));
                    factorRuleMetaBean.getTasks().add(rule11);

                    FactorAtomBean rule12 = new FactorAtomBean();
                    rule12.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_X_SPEED_STRONG);
                    rule12.setActionName(context.getString(R.string.smartlink_attr_wind_strong));
                    factorRuleMetaBean.getTasks().add(rule12);

                    FactorAtomBean rule13 = new FactorAtomBean();
                    rule13.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_X_SPEED_MIDDLE);
                    rule13.setActionName(context.getString(R.string.smartlink_attr_wind_middle));
                    factorRuleMetaBean.getTasks().add(rule13);

                    FactorAtomBean rule14 = new FactorAtomBean();
                    rule14.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_X_SPEED_WEAK);
                    rule14.setActionName(context.getString(R.string.smartlink_attr_wind_small));
                    factorRuleMetaBean.getTasks().add(rule14);

                    FactorAtomBean rule15 = new FactorAtomBean();
                    rule15.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_X_MODE_NORMAL);
                    rule15.setActionName(context.getString(R.string.controller_freshair_mode_normal));
                    factorRuleMetaBean.getTasks().add(rule15);

                    FactorAtomBean rule16 = new FactorAtomBean();
                    rule16.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_X_MODE_EFFICIENT);
                    rule16.setActionName(context.getString(R.string.controller_freshair_mode_efficient));
                    factorRuleMetaBean.getTasks().add(rule16);
                    break;
                }
                // The three robot IDs share two conditions and two tasks: 501 with the open_roobet
                // label and 502 with the back_roobet label, the same on both sides.
                case SensorTypeDef.SENSOR_DEV_SWEEPING_MACHINE:
                case SensorTypeDef.SENSOR_DEV_CLEAN_WINDOW:
                case SensorTypeDef.SENSOR_DEV_CLEAN_FLOOR: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_open_roobet));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_back_roobet));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(501);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_open_roobet));
                    factorRuleMetaBean.getTasks().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(502);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_back_roobet));
                    factorRuleMetaBean.getTasks().add(rule4);
                    break;
                }
                // Mirror heating: 501 labelled hot-add and 502 labelled close, once as conditions
                // and once as tasks.
                case SensorTypeDef.SENSOR_DEV_MIRROR_HEATING: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_hot_add));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(501);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_hot_add));
                    factorRuleMetaBean.getTasks().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(502);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getTasks().add(rule4);
                    break;
                }
                // Smart toilet: 501 labelled flush-water and 502 labelled hot-add on both sides.
                // Here 502 takes the hot-add label rather than a close label, which shows that a
                // number's label depends on the factor type it belongs to.
                case SensorTypeDef.SENSOR_DEV_INTELLIGENT_TOL: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_flush_water));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_hot_add));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(501);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_flush_water));
                    factorRuleMetaBean.getTasks().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(502);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_hot_add));
                    factorRuleMetaBean.getTasks().add(rule4);
                    break;
                }
                // Perfuming machine: the flavoring start and stop labels under 501 and 502, as two
                // conditions and two matching tasks.
                case SensorTypeDef.SENSOR_DEV_PERFUMING_MACH: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_flavoring_start));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_flavoring_stop));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(501);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_flavoring_start));
                    factorRuleMetaBean.getTasks().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(502);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_flavoring_stop));
                    factorRuleMetaBean.getTasks().add(rule4);
                    break;
                }
                // Auto piano: play and pause use SL_TRIGGER_COMMON and SL_TASK_COMMON constants,
                // and close uses 502. That gives three conditions and three tasks.
                case SensorTypeDef.SENSOR_DEV_AUTO_PIANO: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_PLAY);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_item_play));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_COMMON_PAUSE);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_item_pause));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(502);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getConditions().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_PLAY);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_item_play));
                    factorRuleMetaBean.getTasks().add(rule4);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(SmartLinkFactorTask.SL_TASK_COMMON_PAUSE);
                    rule5.setActionName(context.getString(R.string.smartlink_attr_item_pause));
                    factorRuleMetaBean.getTasks().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(502);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getTasks().add(rule6);
                    break;
                }
                // TuringCat controller: tasks only, a music-play task and the same beep task the
                // knob offers. No conditions.
                case SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTask.SL_TASK_PLAY_MUSIC);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_p_music));
                    factorRuleMetaBean.getTasks().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTask.SL_TASK_BIBI_PLAY);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_enable_bb));
                    factorRuleMetaBean.getTasks().add(rule2);
                    break;
                }
                // Virtual device: one 501 open task and nothing else, so it is usable only as an
                // action target.
                case SensorTypeDef.SENSOR_DEV_VIRTUR_DEVICE: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getTasks().add(rule1);
                    break;
                }
                // SENSOR_DEV_MULTI: two people-pass conditions, three limits and four light-flash
                // tasks. The limits use bare IDs 9002, 9003 and 9004 with the any, all and average
                // choose labels. The tasks use the green, yellow, blue and red ONE_MINUTES
                // constants.
                case SensorTypeDef.SENSOR_DEV_MULTI: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_APPLIANCE);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_appliance));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_PEOPLE_PASS);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_p_pass));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_NOPEOPLE_PASS);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_nop_pass));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    // These limit IDs are bare numbers. The environment-sensor case below uses the
                    // same three numbers with the same labels.
                    rule3.setActionID(9002);
                    rule3.setActionName(context.getString(R.string.smartlink_any_choose));
                    factorRuleMetaBean.getLimits().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(9003);
                    rule4.setActionName(context.getString(R.string.smartlink_all_choose));
                    factorRuleMetaBean.getLimits().add(rule4);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(9004);
                    rule5.setActionName(context.getString(R.string.smartlink_average_choose));
                    factorRuleMetaBean.getLimits().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(SmartLinkFactorTask.SL_TASK_GREEN_LIGHT_FLASH_ONE_MINUTES);
                    rule6.setActionName(context.getString(R.string.smartlink_attr_sensor_13));
                    factorRuleMetaBean.getTasks().add(rule6);

                    FactorAtomBean rule7 = new FactorAtomBean();
                    rule7.setActionID(SmartLinkFactorTask.SL_TASK_YELLOW_LIGHT_FLASH_ONE_MINUTES);
                    rule7.setActionName(context.getString(R.string.smartlink_attr_sensor_21));
                    factorRuleMetaBean.getTasks().add(rule7);

                    FactorAtomBean rule8 = new FactorAtomBean();
                    rule8.setActionID(SmartLinkFactorTask.SL_TASK_BLUE_LIGHT_FLASH_ONE_MINUTES);
                    rule8.setActionName(context.getString(R.string.smartlink_attr_sensor_22));
                    factorRuleMetaBean.getTasks().add(rule8);

                    FactorAtomBean rule9 = new FactorAtomBean();
                    rule9.setActionID(SmartLinkFactorTask.SL_TASK_RED_LIGHT_FLASH_ONE_MINUTES);
                    rule9.setActionName(context.getString(R.string.smartlink_attr_sensor_23));
                    factorRuleMetaBean.getTasks().add(rule9);
                    break;
                }
                // Environment readings go under the ENV menu rather than the appliance menu. Each
                // of the five IDs gets seven conditions built from trigger constants. It also gets
                // seven limits with the same labels in the same order but bare numeric IDs.
                case TriggerFactor.SENSOR_ENV_LIGHT:
                case TriggerFactor.SENSOR_ENV_PM:
                case TriggerFactor.SENSOR_ENV_HUMIDITY:
                case TriggerFactor.SENSOR_ENV_TEMPRATURE:
                case TriggerFactor.SENSOR_ENV_SOUND: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_ENV);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_env));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    // Conditions start with three choose variants labelled any, all and average,
                    // followed by the larger, smaller, exclude and include comparisons.
                    rule1.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_CHOOSE_ONE);
                    rule1.setActionName(context.getString(R.string.smartlink_any_choose));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_CHOOSE_ALL);
                    rule2.setActionName(context.getString(R.string.smartlink_all_choose));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_CHOOSE_AVG);
                    rule3.setActionName(context.getString(R.string.smartlink_average_choose));
                    factorRuleMetaBean.getConditions().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_LARGGER_TO);
                    rule4.setActionName(context.getString(R.string.smartlink_larger_to));
                    factorRuleMetaBean.getConditions().add(rule4);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_SMALLER_TO);
                    rule5.setActionName(context.getString(R.string.smartlink_smaller_to));
                    factorRuleMetaBean.getConditions().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_EXCLUDE_TO);
                    rule6.setActionName(context.getString(R.string.smartlink_exclude_to));
                    factorRuleMetaBean.getConditions().add(rule6);

                    FactorAtomBean rule7 = new FactorAtomBean();
                    rule7.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_INCLUDE_TO);
                    rule7.setActionName(context.getString(R.string.smartlink_include_to));
                    factorRuleMetaBean.getConditions().add(rule7);

                    // The first three limits mirror the choose conditions with 9002, 9003 and
                    // 9004, the same numbers SENSOR_DEV_MULTI uses.
                    FactorAtomBean rule8 = new FactorAtomBean();
                    rule8.setActionID(9002);
                    rule8.setActionName(context.getString(R.string.smartlink_any_choose));
                    factorRuleMetaBean.getLimits().add(rule8);

                    FactorAtomBean rule9 = new FactorAtomBean();
                    rule9.setActionID(9003);
                    rule9.setActionName(context.getString(R.string.smartlink_all_choose));
                    factorRuleMetaBean.getLimits().add(rule9);

                    FactorAtomBean rule10 = new FactorAtomBean();
                    rule10.setActionID(9004);
                    rule10.setActionName(context.getString(R.string.smartlink_average_choose));
                    factorRuleMetaBean.getLimits().add(rule10);

                    // The comparison limits use 5, 7, 3 and 4, in the same label order as the four
                    // comparison conditions (larger, smaller, exclude, include). Limits and
                    // conditions pair by label, not by value.
                    FactorAtomBean rule11 = new FactorAtomBean();
                    rule11.setActionID(5);
                    rule11.setActionName(context.getString(R.string.smartlink_larger_to));
                    factorRuleMetaBean.getLimits().add(rule11);

                    FactorAtomBean rule12 = new FactorAtomBean();
                    rule12.setActionID(7);
                    rule12.setActionName(context.getString(R.string.smartlink_smaller_to));
                    factorRuleMetaBean.getLimits().add(rule12);

                    FactorAtomBean rule13 = new FactorAtomBean();
                    rule13.setActionID(3);
                    rule13.setActionName(context.getString(R.string.smartlink_exclude_to));
                    factorRuleMetaBean.getLimits().add(rule13);

                    FactorAtomBean rule14 = new FactorAtomBean();
                    rule14.setActionID(4);
                    rule14.setActionName(context.getString(R.string.smartlink_include_to));
                    factorRuleMetaBean.getLimits().add(rule14);
                    break;
                }
                // The infrared-code factor sits in the ENV menu with only the two people-pass
                // conditions. It has no limits and no tasks.
                case TriggerFactor.SENSOR_ENV_INFRARED_CODE: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_ENV);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_env));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_PEOPLE_PASS);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_p_pass));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_NOPEOPLE_PASS);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_nop_pass));
                    factorRuleMetaBean.getConditions().add(rule2);
                    break;
                }
                // Date, time and the seven weekday IDs all share the TIME menu template: two
                // choose conditions and two limits. The limits are 9006, labelled time-quantum
                // choose, and 9007, labelled week choose. The nine resulting templates differ only
                // in sub type and name.
                case TriggerFactor.SENSOR_ENV_DATE:
                case TriggerFactor.SENSOR_ENV_TIME:
                case TriggerFactor.SENSOR_WEEK_MON:
                case TriggerFactor.SENSOR_WEEK_TUE:
                case TriggerFactor.SENSOR_WEEK_WED:
                case TriggerFactor.SENSOR_WEEK_THR:
                case TriggerFactor.SENSOR_WEEK_FRI:
                case TriggerFactor.SENSOR_WEEK_SAT:
                case TriggerFactor.SENSOR_WEEK_SUN: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_TIME);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_time));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_TIME_CHOOSE);
                    rule1.setActionName(context.getString(R.string.smartlink_time_choose));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_WEEK_CHOOSE);
                    rule2.setActionName(context.getString(R.string.smartlink_week_choose));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(9006);
                    rule5.setActionName(context.getString(R.string.smartlink_time_quantum_choose));
                    factorRuleMetaBean.getLimits().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(9007);
                    rule6.setActionName(context.getString(R.string.smartlink_week_choose));
                    factorRuleMetaBean.getLimits().add(rule6);
                    break;
                }
                // The five mode IDs go under the SITUATION menu, each with one ENTRY_MODE
                // condition and one ENTRY_MODE task, both labelled open. The main type name comes
                // from the smartlink_attr_open resource rather than a menu-specific one; the pool
                // check below only needs it to be non-empty.
                case TriggerFactor.SENSOR_SLEEP_MODE:
                case TriggerFactor.SENSOR_ENV_MOVIE_MODE:
                case TriggerFactor.SENSOR_ENV_HOME_MODE:
                case TriggerFactor.SENSOR_ENV_HOME_OFF_MODE:
                case TriggerFactor.SENSOR_ENV_MANUAL_MODE: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_SITUATION);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTrigger.SL_TRIGGER_ENTRY_MODE);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTask.SL_TASK_ENTRY_MODE);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getTasks().add(rule2);
                    break;
                }
                // Custom message push: MSG_PUSH menu, one push task, no conditions.
                case TriggerFactor.SENSOR_ENV_MSG_PUSH: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_MSG_PUSH);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_msg_push));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTask.SL_MSG_COMMON_MSG_PUSH);
                    rule1.setActionName(context.getString(R.string.smartlink_custom_msg_push_title));
                    factorRuleMetaBean.getTasks().add(rule1);
                    break;
                }
                // Message bell sounds: SOUND menu with twelve tasks, one per SL_SOUND constant,
                // each paired with its msg_sound label. There are no conditions.
                case TriggerFactor.SENSOR_ENV_BELL://消息提示音
                {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_SOUND);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_msg_bell));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));
                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTask.SL_SOUND_BIBI);
                    rule1.setActionName(context.getString(R.string.msg_sound_bibi));
                    factorRuleMetaBean.getTasks().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTask.SL_SOUND_WARN);
                    rule2.setActionName(context.getString(R.string.msg_sound_warn));
                    factorRuleMetaBean.getTasks().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTask.SL_SOUND_WAVE);
                    rule3.setActionName(context.getString(R.string.msg_sound_wave));
                    factorRuleMetaBean.getTasks().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTask.SL_SOUND_BEACON);
                    rule4.setActionName(context.getString(R.string.msg_sound_beacon));
                    factorRuleMetaBean.getTasks().add(rule4);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(SmartLinkFactorTask.SL_SOUND_SUMMIT);
                    rule5.setActionName(context.getString(R.string.msg_sound_summit));
                    factorRuleMetaBean.getTasks().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(SmartLinkFactorTask.SL_SOUND_RADITION);
                    rule6.setActionName(context.getString(R.string.msg_sound_raditation));
                    factorRuleMetaBean.getTasks().add(rule6);

                     // The remaining tones continue the same pattern; order here is the order of
                     // the task list.
                     FactorAtomBean rule7 = new FactorAtomBean();
                     rule7.setActionID(SmartLinkFactorTask.SL_SOUND_SEASIDE);
                     rule7.setActionName(context.getString(R.string.msg_sound_seaside));
                     factorRuleMetaBean.getTasks().add(rule7);

                     FactorAtomBean rule8 = new FactorAtomBean();
                     rule8.setActionID(SmartLinkFactorTask.SL_SOUND_HAPPYTIME);
                     rule8.setActionName(context.getString(R.string.msg_sound_happytime));
                     factorRuleMetaBean.getTasks().add(rule8);

                     FactorAtomBean rule9 = new FactorAtomBean();
                     rule9.setActionID(SmartLinkFactorTask.SL_SOUND_SLOWRISE);
                     rule9.setActionName(context.getString(R.string.msg_sound_slowrise));
                     factorRuleMetaBean.getTasks().add(rule9);

                     FactorAtomBean rule10 = new FactorAtomBean();
                     rule10.setActionID(SmartLinkFactorTask.SL_SOUND_MOONLIGHT);
                     rule10.setActionName(context.getString(R.string.msg_sound_moonlight));
                     factorRuleMetaBean.getTasks().add(rule10);

                     FactorAtomBean rule11 = new FactorAtomBean();
                     rule11.setActionID(SmartLinkFactorTask.SL_SOUND_MIDSUMMER);
                     rule11.setActionName(context.getString(R.string.msg_sound_midsummer));
                     factorRuleMetaBean.getTasks().add(rule11);

                     FactorAtomBean rule12 = new FactorAtomBean();
                     rule12.setActionID(SmartLinkFactorTask.SL_SOUND_DOORBELL);
                     rule12.setActionName(context.getString(R.string.msg_sound_doorbell));
                     factorRuleMetaBean.getTasks().add(rule12);
                     break;
                }
                // Alarm push shares the MSG_PUSH main type with the custom push case. It lists six
                // warning tasks instead: fire, water, combustible gas, break-in, SOS and custom.
                case TriggerFactor.SENSOR_ENV_TRIGGER_ALARM:
                {
                    //主动推送
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_MSG_PUSH);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_msg_push));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTask.SL_MSG_WARN_FIRE);
                    rule1.setActionName(context.getString(R.string.msg_warn_fire));
                    factorRuleMetaBean.getTasks().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTask.SL_MSG_WARN_WATER);
                    rule2.setActionName(context.getString(R.string.msg_warn_water));
                    factorRuleMetaBean.getTasks().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTask.SL_MSG_WARN_COMBUSTIBLE_GAS);
                    rule3.setActionName(context.getString(R.string.msg_warn_fireablegas));
                    factorRuleMetaBean.getTasks().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTask.SL_MSG_WARN_BREAK_IN);
                    rule4.setActionName(context.getString(R.string.msg_warn_breakin));
                    factorRuleMetaBean.getTasks().add(rule4);

                    FactorAtomBean rule5 = new FactorAtomBean();
                    rule5.setActionID(SmartLinkFactorTask.SL_MSG_WARN_SOS);
                    rule5.setActionName(context.getString(R.string.msg_warn_sos));
                    factorRuleMetaBean.getTasks().add(rule5);

                    FactorAtomBean rule6 = new FactorAtomBean();
                    rule6.setActionID(SmartLinkFactorTask.SL_MSG_WARN_CUSTOM);
                    rule6.setActionName(context.getString(R.string.msg_warn_custom));
                    factorRuleMetaBean.getTasks().add(rule6);
                    break;
                }
                // Basic music control under the MUSIC menu: four tasks for play, pause, previous
                // and next, with no conditions.
                case TriggerFactor.SENSOR_ENV_MUSIC_BASE: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_MUSIC);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_action_music));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTask.SL_MUSIC_PLAY);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_item_play));
                    factorRuleMetaBean.getTasks().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTask.SL_MUSIC_PAUSE);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_item_pause));
                    factorRuleMetaBean.getTasks().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTask.SL_MUSIC_PRE);
                    rule3.setActionName(context.getString(R.string.smartlink_attr_item_reduce));
                    factorRuleMetaBean.getTasks().add(rule3);

                    FactorAtomBean rule4 = new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTask.SL_MUSIC_NEXT);
                    rule4.setActionName(context.getString(R.string.smartlink_attr_item_add));
                    factorRuleMetaBean.getTasks().add(rule4);
                    break;
                }
                // Play-mode control under the MUSIC menu: three tasks for single loop, play in
                // order and random.
                case TriggerFactor.SENSOR_ENV_MUSIC_MODE: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_MUSIC);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_action_music));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTask.SL_MUSIC_LOOP_SINGLE);
                    rule1.setActionName(context.getString(R.string.action_loop_single));
                    factorRuleMetaBean.getTasks().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTask.SL_MUSIC_PLAY_ORDER);
                    rule2.setActionName(context.getString(R.string.action_play_order));
                    factorRuleMetaBean.getTasks().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTask.SL_MUSIC_PLAY_RANDOM);
                    rule3.setActionName(context.getString(R.string.action_play_random));
                    factorRuleMetaBean.getTasks().add(rule3);
                    break;
                }
                // Volume control under the MUSIC menu: three tasks to set a value, add one step
                // and reduce one step.
                case TriggerFactor.SENSOR_ENV_MUSIC_SOUND: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_MUSIC);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_action_music));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTask.SL_MUSIC_SOUND_SET);
                    rule1.setActionName(context.getString(R.string.action_sound_value_set));
                    factorRuleMetaBean.getTasks().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTask.SL_MUSIC_SOUND_ADD);
                    rule2.setActionName(context.getString(R.string.action_sound_add_single));
                    factorRuleMetaBean.getTasks().add(rule2);

                    FactorAtomBean rule3 = new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTask.SL_MUSIC_SOUND_REDUCE);
                    rule3.setActionName(context.getString(R.string.action_sound_reduce_single));
                    factorRuleMetaBean.getTasks().add(rule3);
                    break;
                }
                // Web message push: MSG_PUSH menu with one web push task and no conditions.
                case TriggerFactor.SENSOR_ENV_TRIGGER_WEB:
                {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_MSG_PUSH);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_msg_push));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTask.SL_MSG_WEB_MSG_PUSH);
                    rule1.setActionName(context.getString(R.string.smartlink_web_msg_push_title));
                    factorRuleMetaBean.getTasks().add(rule1);
                    break;
                }
                // Service messages use their own SERVICE_MSG main type ID but the same msg-push
                // label as the push cases. Their tasks are 501 open and 502 close.
                case TriggerFactor.SENSOR_ENV_TRIGGER_SERVICE: {
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_SERVICE_MSG);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_msg_push));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 = new FactorAtomBean();
                    rule1.setActionID(501);
                    rule1.setActionName(context.getString(R.string.smartlink_attr_open));
                    factorRuleMetaBean.getTasks().add(rule1);

                    FactorAtomBean rule2 = new FactorAtomBean();
                    rule2.setActionID(502);
                    rule2.setActionName(context.getString(R.string.smartlink_attr_close));
                    factorRuleMetaBean.getTasks().add(rule2);
                    break;
                }
                // Status controller: five conditions A to E from the SK_STATUS_CONTROLLER
                // constants, and five tasks with literal IDs 8026 to 8030.
                case TriggerFactor.SENSOR_STARUS_CONTROLLER:{
                   //状态机逻辑
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_CONTROLLER);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_status_controller));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule1 =new FactorAtomBean();
                    rule1.setActionID(SmartLinkFactorTrigger.SK_STATUS_CONTROLLER_ACTION_A);
                    rule1.setActionName(context.getString(R.string.smartlink_status_a));
                    factorRuleMetaBean.getConditions().add(rule1);

                    FactorAtomBean rule2 =new FactorAtomBean();
                    rule2.setActionID(SmartLinkFactorTrigger.SK_STATUS_CONTROLLER_ACTION_B);
                    rule2.setActionName(context.getString(R.string.smartlink_status_b));
                    factorRuleMetaBean.getConditions().add(rule2);

                    FactorAtomBean rule3 =new FactorAtomBean();
                    rule3.setActionID(SmartLinkFactorTrigger.SK_STATUS_CONTROLLER_ACTION_C);
                    rule3.setActionName(context.getString(R.string.smartlink_status_c));
                    factorRuleMetaBean.getConditions().add(rule3);

                    FactorAtomBean rule4 =new FactorAtomBean();
                    rule4.setActionID(SmartLinkFactorTrigger.SK_STATUS_CONTROLLER_ACTION_D);
                    rule4.setActionName(context.getString(R.string.smartlink_status_d));
                    factorRuleMetaBean.getConditions().add(rule4);

                    FactorAtomBean rule5 =new FactorAtomBean();
                    rule5.setActionID(SmartLinkFactorTrigger.SK_STATUS_CONTROLLER_ACTION_E);
                    rule5.setActionName(context.getString(R.string.smartlink_status_e));
                    factorRuleMetaBean.getConditions().add(rule5);

                     FactorAtomBean rule6 = new FactorAtomBean();
                     // The task IDs rise by one from 8026 to 8030. The i-th task shares its label
                     // with the i-th condition, so for example 8026 and action A both read status
                     // a.
                     rule6.setActionID(8026);
                     rule6.setActionName(context.getString(R.string.smartlink_status_a));
                     factorRuleMetaBean.getTasks().add(rule6);

                     FactorAtomBean rule7 = new FactorAtomBean();
                     rule7.setActionID(8027);
                     rule7.setActionName(context.getString(R.string.smartlink_status_b));
                     factorRuleMetaBean.getTasks().add(rule7);

                     FactorAtomBean rule8 = new FactorAtomBean();
                     rule8.setActionID(8028);
                     rule8.setActionName(context.getString(R.string.smartlink_status_c));
                     factorRuleMetaBean.getTasks().add(rule8);

                     FactorAtomBean rule9 = new FactorAtomBean();
                     rule9.setActionID(8029);
                     rule9.setActionName(context.getString(R.string.smartlink_status_d));
                     factorRuleMetaBean.getTasks().add(rule9);

                     FactorAtomBean rule10 =new FactorAtomBean();
                     rule10.setActionID(8030);
                     rule10.setActionName(context.getString(R.string.smartlink_status_e));
                     factorRuleMetaBean.getTasks().add(rule10);
                     break;
                }
                // Cardholder: one card-trigger condition with the literal ID 10065. This case has
                // no braces, so its declarations share the switch block's scope, and a later
                // unbraced case declaring rule5 would not compile.
                case TriggerFactor.SENSOR_CARDHOLDER:
                    factorRuleMetaBean = new FactorRuleMetaBean();
                    factorRuleMetaBean.setMainTypeID(SmartLinkConstant.SMARTLINK_MENU_CARDHOLDER);
                    factorRuleMetaBean.setMainTypeName(context.getString(R.string.smartlink_card));
                    factorRuleMetaBean.setSubTypeID(factorID);
                    factorRuleMetaBean.setSubTypeName(getTriggerFactorName(factorID));

                    FactorAtomBean rule5 =new FactorAtomBean();
                    rule5.setActionID(10065);
                    rule5.setActionName(context.getString(R.string.smartlink_card_trigger));
                    factorRuleMetaBean.getConditions().add(rule5);
                    break;
                // IDs without a case keep a null bean. They have a display name from the name map
                // but no template.
                default:
                    break;
        }
            // Stores a template only when one was built and its main type name resolved to
            // non-empty text; TextUtils.isEmpty treats both null and an empty string as empty. A
            // repeated ID in the array would overwrite its earlier template.
            if(factorRuleMetaBean!=null && !TextUtils.isEmpty(factorRuleMetaBean.getMainTypeName()))
                mSmartLinkRuleAttrPool.put(factorID,factorRuleMetaBean);
        }
    }
    /**
     * Drops the singleton and nulls both maps of this instance. The next getInstance builds a new,
     * empty object that needs init. Code still holding this object will find its maps null, so its
     * lookup methods must not be used afterwards.
     */
    public void deinit(){
        mSmartLinkDataMgr = null;
        mSmartLinkAttrIDNames = null;
        mSmartLinkRuleAttrPool = null;
    }

    /**
     * Returns the live template map, not a copy. Changes made through it are seen by every caller
     * and by getFactorActionName. It is empty before init and null after deinit.
     */
    public  ConcurrentHashMap<Integer,FactorRuleMetaBean> getRuleAttrPool(){
        return mSmartLinkRuleAttrPool;
    }
    /**
     * Finds the label of an action ID inside one factor's template. actionType selects the list:
     * SMARTLINK_SETTING_CONDITION searches conditions, SMARTLINK_SETTING_TASK searches tasks, and
     * any other value returns the empty string. Example: SENSOR_DEV_HOST_REMOTE_CONTROL, actionID
     * 503 and the condition type return the unheld label; actionID 504 returns empty.
     */
    public String getFactorActionName(int factorType,int actionID,int actionType){
        // The empty string, not null, is the result for every miss: unknown factor type, unknown
        // action ID or an unsupported actionType.
        String rstName="";
        // Scans the keys until one equals factorType. The matching entry is the same one a direct
        // get(factorType) would return.
        for(int key:mSmartLinkRuleAttrPool.keySet()){
            if(key == factorType){
                FactorRuleMetaBean ruleMetaBean = mSmartLinkRuleAttrPool.get(key);
                // Guards against the entry being removed between the key scan and the get, since
                // the pool is a shared concurrent map.
                if(ruleMetaBean !=null){
                    switch(actionType){
                        case SmartLinkConstant.SMARTLINK_SETTING_CONDITION: // 条件
                            for(FactorAtomBean factorAtomBean: ruleMetaBean.getConditions()){
                                // The first atom with this ID wins. That matters where a list
                                // holds an ID twice, and it is why list order must be kept stable.
                                if(actionID == factorAtomBean.getActionID()){
                                    rstName = factorAtomBean.getActionName();
                                    // Leaves only the atom loop; the break after the switch then
                                    // leaves the key loop.
                                    break;
                                }
                            }
                            break;
                        case SmartLinkConstant.SMARTLINK_SETTING_TASK: // 动作
                            // The task list is searched separately, so an ID whose condition and
                            // task carry different labels, as with fresh-air 502, yields the task
                            // label here.
                            for(FactorAtomBean factorAtomBean: ruleMetaBean.getTasks()){
                                if(actionID == factorAtomBean.getActionID()){
                                    rstName = factorAtomBean.getActionName();
                                    break;
                                }
                            }
                            break;
                    }
                }
                // Stops scanning after the matching factor, whether or not an atom matched, since
                // a map key can occur only once.
                break;
            }
        }
        return rstName;
    }
}
