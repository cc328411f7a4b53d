/*
 * Gathers the data downloaded from the backend into one Serializable object. It holds controller
 * identity fields plus one list per stored table or setting group. There is no logic here: callers
 * fill and read the public lists directly, and any list is null until set. Java serialization of
 * an instance needs every non-null list and its elements to be serializable as well.
 */
package LogicLayer.Domain;

import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorOrbContent;
import LogicLayer.DeviceManager.SensorRankingContent;
import LogicLayer.DeviceManager.SmarkLinkConditionCtl;
import LogicLayer.DeviceManager.SmarkLinkTaskCtl;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.IrDB.RFKeyInfoContent;
import LogicLayer.SignalManager.IrDB.SignalData;
import LogicLayer.SignalManager.IrDB.SignalSaveInfo;
import LogicLayer.SystemSetting.KnobDevInfo;
import LogicLayer.Util.BaseResponse;
import LogicLayer.Util.SyncSPUtils;

import com.android.turingcatlogic.database.AlarmContent;
import com.android.turingcatlogic.database.ApplianceIdleTimeContent;
import com.android.turingcatlogic.database.CameraConfigContent;
import com.android.turingcatlogic.database.CardContent;
import com.android.turingcatlogic.database.ClientContent;
import com.android.turingcatlogic.database.ControlKeyContent;
import com.android.turingcatlogic.database.ConvienceServiceContent;
import com.android.turingcatlogic.database.HealthContent;
import com.android.turingcatlogic.database.HealthDeviceContent;
import com.android.turingcatlogic.database.LightProfileDictContent;
import com.android.turingcatlogic.database.LightStatusContent;
import com.android.turingcatlogic.database.PowerContent;
import com.android.turingcatlogic.database.RemoteContent;
import com.android.turingcatlogic.database.RemoteKeyContent;
import com.android.turingcatlogic.database.RemotePanelContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.RoomSetContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SignalFilterContent;
import com.android.turingcatlogic.database.SituationCommandContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.SituationDetailContent;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;

import java.io.Serializable;
import java.util.List;

/**
 * 后台下载资料
 * 
 * 
 */
public class TableData extends BaseResponse implements Serializable {
	public int lastRFKeyIndex;
	public String controllerSN;
	public int controllerId;
	public int mCommunityId;
	public int frequece;

	public List<SignalSaveInfo> signalSaveInfos;// 用户学习的信号

	public List<RoomContent> roomContents;// 房间
	public List<RoomSetContent> roomSetContents;

	public List<LightStatusContent> lightStatusList; // 灯光

	public List<LightProfileDictContent> lightProfileDictList; // 灯光
	public List<RemoteContent> remoteContent;// 遥控表
	public List<RemoteKeyContent> remoteKeyContent;// 按键表

	public List<AlarmContent> alarmContents;// 报警

	public List<ControlKeyContent> controlKeyContents;// 控制按键

	public List<SensorApplianceContent> sensorApplianceContents;// 控件
	public List<SensorOrbContent> orbContent;//扇形图
	public List<SensorRankingContent> sensorRankingContents;
	public List<AirKeysInfo> airKeysInfos;// 空调信号

	public List<PowerContent> powerContents;// 环路内设备能耗

	public List<ConvienceServiceContent> mConvienceServiceContents;// 便民服务

	public List<HealthContent> healthContents;// 健康总数表

	public List<HealthDeviceContent> healthDeviceContents;// 健康设备表

	public List<SignalFilterContent> signalFilterContents;// 信号过滤表

	public List<SignalData> signalDatas;//信号库
	public List<ApplianceIdleTimeContent> applianceIdleTimeContents;// 设备空闲时间表

	public List<SmartLinkRuleMapContent> smartLinkRuleMapContents;//　设备链接规则

	public List<SmartLinkConditionContent> smartLinkConditionContents;//　设备链接条件

	public List<SmartLinkTaskContent> smartLinkTaskContents;// 设备链接任务

	public List<SituationContent> situationContents;// 情景表

	public List<SituationCommandContent> situationCommandContents;// 情景命令

	public List<RFKeyInfoContent> rfKeyInfoContents;// 射频码表
    public List<SituationDetailContent> situationDetailContents;
    public List<KnobDevInfo> knobDevInfos;
	public List<SensorDevInfo> sensorDevInfos;
	public List<PanelDevInfo> panelDevInfoContents;

	/** 存储集控锁绑定的卡 */
	public List<CardContent> cardList;
	public List<ClientContent> clientContents;

	/** 存储拥有的集控锁 */
	public List<RemotePanelContent> remotePanelContent;

    public List<CameraConfigContent> cameraConfigContents;
	public List<CtrlNodeContent> ctrlNodeContents;
	/**
	 * Shares the element type PanelDevInfo with panelDevInfoContents; nothing in this class links
	 * the two lists.
	 */
	public List<PanelDevInfo> mPanelDevInfos;

	public List<TriggerHeader> triggerHeaders;

    /** 条件控制设置 */
    public List<SmarkLinkTaskCtl> taskCtlList;
    /** 条件控制设置 */
    public List<SmarkLinkConditionCtl> conditionCtlList;

	public List<SyncSPUtils.Item> mSpDatas;
}
