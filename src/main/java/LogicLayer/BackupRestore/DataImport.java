/*
 * Restores a backup file by reading it whole as UTF-8 text, parsing it into a TableData, and then,
 * table by table, clearing the current rows and inserting the backed-up ones. It also restores a
 * few system settings and shared-preference items and reports the outcome through a listener.
 * dataImport starts an AsyncTask: onPreExecute initialises the signal database helper,
 * doInBackground does all reading and writing and records any failure in isSuccess, and
 * onPostExecute turns that flag into onSuccess or onFailure. The three static database helpers are
 * shared by every import task.
 */
package LogicLayer.BackupRestore;

import Communication.log.Logger;

import LogicLayer.Domain.TableData;
import LogicLayer.SignalManager.IrDB.SignalDBOprator;
import LogicLayer.SignalManager.IrDB.SignalSaveInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.BaseResponse;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SyncSPUtils;
import LogicLayer.database.TriggerHeaderDB;

import android.os.AsyncTask;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.TuringCatDatabaseHelper;
import com.android.turingcatlogic.util.UpdateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DataImport {
    /**
     * Created once per class load and used by every import task, so all tasks write through the
     * same helper objects.
     */
    private static DatabaseOperate databaseOperate = DatabaseOperate.instance();
    private static SignalDBOprator signalDBOprator = new SignalDBOprator();
    private static TriggerHeaderDB triggerHeaderDB = new TriggerHeaderDB();

    /**
     * onSyncFile is called from doInBackground, so it runs off the main thread, while onSuccess
     * and onFailure are called from onPostExecute.
     */
    public interface DataImportListener {
        /**
         * onSyncFile -- 同步配置文件
         */
        void onSyncFile(List<SignalSaveInfo> list) throws IOException;

        // 恢复成功
        void onSuccess(String filePath);

        // 恢复失败
        void onFailure();
    }

    /**
     * Returns at once; the result arrives only through the listener. As with any AsyncTask,
     * execute must be called on the main thread, and each task instance runs once.
     */
    public static void dataImport(String filePath, DataImportListener listener) {
        DataExportTask task = new DataExportTask(listener);
        task.execute(filePath);
    }

    /**
     * 导入的异步任务
     */
    static class DataExportTask extends AsyncTask<String, Integer, String> {
        /**
         * Reset to true in onPreExecute and set to false by every failure path; onPostExecute
         * reads it to choose the callback.
         */
        private boolean isSuccess = true;
        /**
         * Holds the parsed backup for the rest of doInBackground; it is null when parsing fails.
         */
        private TableData tableData;
        private DataImportListener listener;

        public DataExportTask(DataImportListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            // Runs before the background work starts, so the signal helper is ready before its
            // delete and insert calls.
            signalDBOprator.init(App.context);
            isSuccess = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // 开始初始化数据库
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Marks the start time in the log so the length of the restore can be read from the
            // log.
            Logger.d("dataimport", "begin init database " + df.format(new Date()));
            File file = new File(params[0]);
            BufferedReader reader = null;
            try {
                // Lines are appended with no separator, so the parser receives the file with its
                // line breaks removed.
                StringBuffer sb = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")));
                String tempString;
                while ((tempString = reader.readLine()) != null) {
                    sb.append(tempString);
                }

                String data = sb.toString();

                tableData = BaseResponse.parseObject(data, TableData.class);
                // This returns before any table is cleared, so an unparsable file leaves current
                // data untouched. The closing sync is skipped, and the import is reported as
                // failed.
                if (tableData == null) {
                    isSuccess = false;
                    return params[0];
                }
                // Each step clears a table and then refills it from the backup. An exception at
                // any point stops the sequence: tables already handled keep the imported rows,
                // later ones keep their current rows, and the import is reported as failed.
                signalDBOprator.rFKeyInfoDelete();
                signalDBOprator.insertRFKeyInfo(tableData.rfKeyInfoContents);
                triggerHeaderDB.deleteTriggerHeader();
                triggerHeaderDB.insertTriggerHeader(tableData.triggerHeaders);
                // 清空数据库重新保存
                // 设备节点
                databaseOperate.clientDelete();
                databaseOperate.clientInsert(tableData.clientContents);
                // 房间内容
                databaseOperate.clearRoomContent();
                databaseOperate.insertRoomContent(tableData.roomContents);
                // 模式内容
                databaseOperate.roomSetDelete();
                databaseOperate.roomSetInsert(tableData.roomSetContents);
                //空调学习
                signalDBOprator.clearAirKeysTable();
                signalDBOprator.insertAirKeysInfo(tableData.airKeysInfos);
                // 控制组件内容
                databaseOperate.controlKeyDelete();
                databaseOperate.controlKeyInsert(tableData.controlKeyContents);
                // 传感器联动内容
                databaseOperate.sensorApplianceDelete();
                databaseOperate.sensorApplianceInsert(tableData.sensorApplianceContents);
                //旋钮
                databaseOperate.knobDeviceDelete();
                databaseOperate.knobDeviceInsert(tableData.knobDevInfos);
                // 情景模式联动内容
                databaseOperate.healthDelete();
                databaseOperate.healthInsert(tableData.healthContents);
                // 情景模式内容
                databaseOperate.situationContentDelete();
                databaseOperate.situationContentInsert(tableData.situationContents);
                // 设备模板
                signalDBOprator.deleteDeviceSignalData();
                signalDBOprator.insertDeviceSignalData(tableData.signalDatas);
                // 场景模式联动中场景列表
                databaseOperate.healthDeviceDelete();
                databaseOperate.healthDeviceInsert(tableData.healthDeviceContents);
                // 情景意图
                databaseOperate.situationDetailDelete();
                databaseOperate.situationDetailInsert(tableData.situationDetailContents);
                signalDBOprator.deleteSignalSaveInfo();
                signalDBOprator.insertSignalSaveInfo(tableData.signalSaveInfos);
                //传感器设备
                databaseOperate.sensorDevInfoDelete();
                databaseOperate.sensorDevInfoInsert(tableData.sensorDevInfos);
                // 更新传感器报警阀值
                databaseOperate.sensorDevInfoThresholdUpate();
                TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
                // This call goes through DatabaseOperate.instance() and passes the helper's
                // writable database explicitly, unlike the neighbouring calls, which use the
                // static field.
                DatabaseOperate.instance().updateSensorDevInfoBindDevType(dbHelper.getWritableDatabase());
                // 摄像头设置
                databaseOperate.cameraConfigDelete();
                databaseOperate.cameraConfigInsert(tableData.cameraConfigContents);
                //联动设置
                databaseOperate.smartLinkRuleContentDelete();
                databaseOperate.smartLinkRuleContentInsert(tableData.smartLinkConditionContents);
                databaseOperate.smartLinkTaskContentDelete();
                databaseOperate.smartLinkTaskContentInsert(tableData.smartLinkTaskContents);
                databaseOperate.smartLinkRuleMapContentDelete();
                databaseOperate.smartLinkRuleMapContentInsert(tableData.smartLinkRuleMapContents);
                //传感器面板
                databaseOperate.clearPanelDevInfos();
                databaseOperate.insertPanelDevInfos(tableData.mPanelDevInfos);
                //传感器排名
                databaseOperate.clearSensorRankingTable();
                databaseOperate.insertSensorRankingContent(tableData.sensorRankingContents);
                databaseOperate.clearSensorOrbTable();
                databaseOperate.insertSensorOrbContent(tableData.orbContent);
                //频点设置
                SystemSetting.getInstance().restoreFrequenceSpot((short) tableData.frequece);
                //射频
                SystemSetting.getInstance().getCtrlDeviceInfo().setLastRFKeyIndex(tableData.lastRFKeyIndex);
                //控制器id
                SystemSetting.getInstance().getCtrlDeviceInfo().setPreviousCtrlId(tableData.controllerId);
                //控制器sn
                SystemSetting.getInstance().getCtrlDeviceInfo().setPreviousCtrlSN(tableData.controllerSN);

                databaseOperate.clearCtrlNode();
                databaseOperate.inserCtrlNodes(tableData.ctrlNodeContents);

                databaseOperate.powerDelete();
                databaseOperate.powerInsert(tableData.powerContents);

                databaseOperate.ApplianceIdleTimeDelete();
                databaseOperate.ApplianceIdleTimeContentInsert(tableData.applianceIdleTimeContents);

                databaseOperate.signalFilterContentDelete();
                databaseOperate.signalFilterContentInsert(tableData.signalFilterContents);

                // DataExport writes no condition or task control lists: a backup without them
                // leaves these two tables as they are.
                if (tableData.conditionCtlList != null) {
                    databaseOperate.clearConditionCtl();
                    databaseOperate.insertConditionCtl(tableData.conditionCtlList);
                }

                if (tableData.taskCtlList != null) {
                    databaseOperate.clearSmarkLinkTaskCtl();
                    databaseOperate.insertSmarkLinkTaskCtl(tableData.taskCtlList);
                }

                databaseOperate.situationCommandContentsClear();
                databaseOperate.situationCommandContentsInsert(tableData.situationCommandContents);

                // Remote tables are restored only when isExistRemote reports true; otherwise the
                // remote, remote panel and remote key data in the backup is ignored.
                if (databaseOperate.isExistRemote()) {
                    databaseOperate.clearAllRemote();
                    databaseOperate.insertAllRemote(tableData.remoteContent);

                    databaseOperate.clearAllRemotePanel();
                    databaseOperate.insertAllRemotePanel(tableData.remotePanelContent);

                    databaseOperate.clearAllRemoteKey();
                    databaseOperate.insertRemoteKey(tableData.remoteKeyContent);
                }

                // Report records are not taken from the backup; the table is cleared and
                // re-initialised.
                databaseOperate.clearReportRecord();
                databaseOperate.initReportRecord();

                // 水牌
                databaseOperate.clearCardList();
                databaseOperate.insertCardList(tableData.cardList);

                // 灯光情景模式
                databaseOperate.clearLightProfileDictList();
                databaseOperate.insertLightProfileDict(tableData.lightProfileDictList);

                // 灯光设备状态
                databaseOperate.clearLightStatusList(-1);
                databaseOperate.insertLightStatus(tableData.lightStatusList);

                // 服务热线
                databaseOperate.serviceContentDelete();
                int currentCommunityId = SPUtils.getPrefInt("key_community_id", -1);
                if (currentCommunityId == tableData.mCommunityId &&
                        currentCommunityId != -1 &&
                        tableData.mConvienceServiceContents != null) {
                    databaseOperate.serviceUpdateAll(tableData.mConvienceServiceContents);
                }

                // sp备份
                List<SyncSPUtils.Item> spDatas = tableData.mSpDatas;
                if (spDatas != null) {
                    for (SyncSPUtils.Item item : spDatas) {
                        item.setData();
                    }
                }

                // Called only after every table and setting above has been rewritten. An
                // IOException thrown here is caught below and reports failure, even though the
                // data has already been replaced.
                if (listener != null) {
                    listener.onSyncFile(tableData.signalSaveInfos);
                }

                // Set only when every step before it finished without an exception, so the flag
                // marks a completed restore.
                SPUtils.setPrefBoolean("key_recovery_flag", true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isSuccess = false;
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
                Logger.d("restore : 恢复失败 ！！");
            } finally {
                // The reader is closed whether or not the import succeeded. A failure to close
                // also marks the import as failed, even after all data was written.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }
                }
            }
            // Runs the shell sync command after both success and caught exceptions, flushing
            // written data to storage before the result is reported.
            UpdateUtil.execRootCmdSilent("sync");
            return params[0];
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread with the file path returned by doInBackground, which is
            // passed on to onSuccess.
            if (isSuccess) {
                if (listener != null)
                    listener.onSuccess(s);
            } else {
                if (listener != null)
                    listener.onFailure();
            }
        }
    }
}
