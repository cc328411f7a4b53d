/*
 * Snapshots the app's databases, signal store, controller settings and synced shared preferences
 * into one TableData, serializes it to JSON with fastjson and writes it as UTF-8 to a given path.
 * The work runs as an AsyncTask: onPreExecute initialises the signal database on the calling
 * thread, doInBackground gathers the data and writes the file, and onPostExecute reports to the
 * listener. On success the listener receives the MD5 of the JSON text, so a caller can check the
 * file's integrity later.
 */
package LogicLayer.BackupRestore;

import LogicLayer.Domain.TableData;
import LogicLayer.SignalManager.IrDB.SignalDBOprator;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SyncSPUtils;
import LogicLayer.database.TriggerHeaderDB;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DataExport {
    /**
     * Shared by every export task; the signal store is initialised again at the start of each
     * task.
     */
    private static DatabaseOperate databaseOperate = DatabaseOperate.instance();
    private static SignalDBOprator signalDBOprator = new SignalDBOprator();
    private static TriggerHeaderDB triggerHeaderDB = new TriggerHeaderDB();


    /**
     * strings[0] is the target file path; the result string is the MD5 of the written JSON.
     */
    static class DataExportTask extends AsyncTask<String, Integer, String> {

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes background writes
         * visible to onPostExecute.
         */
        private boolean isSuccess = true;
        private DataExportListener listener;
        private TableData tableData;
        public DataExportTask(DataExportListener listener){
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the thread that called execute, before any background query touches the
            // signal store.
            signalDBOprator.init(App.context);
            tableData = new TableData();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            tableData.powerContents = databaseOperate.powerAllQuery();

            tableData.rfKeyInfoContents = signalDBOprator.rfKeyInfoContentQueryAll();

            tableData.triggerHeaders = triggerHeaderDB.list();

            tableData.clientContents = databaseOperate.clientQuery();

            tableData.roomContents = databaseOperate.roomsDetailQuery();

            tableData.roomSetContents = databaseOperate.roomSetList();

            // Map-returning queries are flattened to lists of their values; the map keys are not
            // exported.
            tableData.airKeysInfos = new ArrayList<>(signalDBOprator.getAllAirKeysInfos().values());

            tableData.controlKeyContents = databaseOperate.controlKeyAllQuery();

            tableData.knobDevInfos = new ArrayList<>(databaseOperate.knobDeviceQuery().values());

            tableData.sensorApplianceContents = databaseOperate.sensorApplianceAllQuery();

            tableData.signalSaveInfos = new ArrayList<>(signalDBOprator.getAllSignalSaveInfo().values());

            tableData.healthContents = databaseOperate.healthAllQuery();

            tableData.situationContents = databaseOperate.situationAllQuery();

            tableData.signalDatas = signalDBOprator.getAllDeviceSignalDatas();

            tableData.healthDeviceContents = databaseOperate.getHealthDeviceContent();

            tableData.situationDetailContents = databaseOperate.situationDetailAllQuery();

            tableData.cameraConfigContents = databaseOperate.queryAllCameraConfig();

            tableData.sensorDevInfos = new ArrayList<> (databaseOperate.queryAllSensorDevInfo());

            tableData.smartLinkConditionContents = databaseOperate.queryAllSmartLinkRuleContent();

            tableData.smartLinkTaskContents = databaseOperate.queryAllSmartLinkTaskContent();

            tableData.smartLinkRuleMapContents = databaseOperate.queryAllSmartLinkRuleMapContent();

            tableData.panelDevInfoContents = databaseOperate.queryPanelDevInfoContent();

            tableData.sensorRankingContents = databaseOperate.querySensorRankingContent();

            tableData.mPanelDevInfos = databaseOperate.queryPanelDevInfosAll();

            tableData.remoteContent = databaseOperate.queryAllRemote();

            tableData.remotePanelContent = databaseOperate.queryAllRemotePanel();

            tableData.remoteKeyContent = databaseOperate.queryAllRemoteKey();

            tableData.orbContent = databaseOperate.queryAllSensorOrbContent();

            tableData.ctrlNodeContents = databaseOperate.queryAllCtrlNodes();

            tableData.applianceIdleTimeContents = databaseOperate.queryAllApplianceIdleTime();

            tableData.signalFilterContents = databaseOperate.queryAllSignalFilterContent();

            tableData.situationCommandContents = databaseOperate.situationCommandContentsQueryAll();

            tableData.cardList = databaseOperate.cardContentQueryAll();

            tableData.lightProfileDictList = databaseOperate.queryLightProfileDict();

            tableData.lightStatusList = databaseOperate.queryLightStatusAll();


            CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
            // Without controller settings, these four fields keep TableData's defaults.
            if (ctrlDeviceInfo != null) {
                tableData.frequece = ctrlDeviceInfo.getFrequencySpot();
                tableData.lastRFKeyIndex = ctrlDeviceInfo.getLastRFKeyIndex();
                tableData.controllerId = ctrlDeviceInfo.getDeviceID();
                tableData.controllerSN = ctrlDeviceInfo.getDeviceSeriaNum();
            }
            // Shared-preference items chosen by SyncSPUtils travel in the same file as the tables.
            List<SyncSPUtils.Item> datas = SyncSPUtils.dataExport();
            tableData.mSpDatas = datas;


            // -1 is stored when no community id was ever saved.
            tableData.mCommunityId = SPUtils.getPrefInt("key_community_id",-1);
            tableData.mConvienceServiceContents = databaseOperate.serviceQueryAll(0);

            String jsonString =  JSON.toJSONString(tableData);
            FileOutputStream fileOutput = null;
            File userFile = new File(strings[0]);
            // Creates missing parent folders and the file. A failed createNewFile is only logged;
            // the write below then sets the failure flag if the file still cannot be opened.
            if (!userFile.exists()) {
                File parentFile = userFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                try {
                    userFile.createNewFile();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            try {
                // Opening without append truncates an existing file, so an earlier export at this
                // path is replaced.
                fileOutput = new FileOutputStream(userFile);
                fileOutput.write(jsonString.getBytes(Charset.forName("UTF-8")));
                fileOutput.flush();
            } catch (FileNotFoundException e) {
                isSuccess = false;
                e.printStackTrace();
            } catch (IOException e) {
                isSuccess = false;
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutput != null) {
                        fileOutput.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The MD5 is computed even when writing failed; onPostExecute then discards it and
            // calls onFailure.
            return Utils.md5(jsonString);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null listener is allowed, and the result is then dropped.
            if (isSuccess) {
                if (listener != null)
                    listener.onSuccess(s);
            }else {
                if (listener != null)
                    listener.onFailure();
            }
        }
    }


    public interface DataExportListener{
        void onSuccess(String md5);
        void onFailure();

    }

    /**
     * 数据导出
     * @param path 地址
     */
    public static void dataExport(String path,DataExportListener listener){
        // A new task is created for each call because an AsyncTask instance can run only once;
        // execute must be called on the UI thread.
        DataExportTask task = new DataExportTask(listener);
        task.execute(path);
    }

}
