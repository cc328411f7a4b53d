/*
 * Handles broadcast requests to sync data, back up the database to a file, list existing backups
 * and restore one. Replies go out as broadcasts on com.turingcat.backup_restore with a what extra:
 * 1 carries the list of backups, 2 reports one restored device, and 3 ends a restore whether it
 * worked or not. Restore takes two broadcasts: a query that lists the backup files, then a select
 * naming the ctrl_id to import. After the import, DeviceRestorer replays the devices and
 * restoreListener sends progress.
 */
package com.android.turingcatlogic.receiver;

import LogicLayer.BackupRestore.DataExport;
import LogicLayer.BackupRestore.DataImport;
import LogicLayer.BackupRestore.DeviceRestorer;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.SignalManager.IrDB.SignalSaveInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.BaseDataSync;
import com.android.turingcatlogic.IDataSync;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperateReceiver extends BroadcastReceiver {

    private static final String TAG = OperateReceiver.class.getSimpleName();
    public static final String ACTION_REGISTER = "com.android.turingcat.action.register";
    public static final String ACTION_SYNCDATABASEDATA = "com.android.turingcat.action.syncdatabasedata";
    public static final String ACTION_BACKUPDATA = "com.android.turingcat.action.backupdata";
    public static final String ACTION_QUERYDATA = "com.android.turingcat.action.querydata";
    public static final String ACTION_SELECTDATA = "com.android.turingcat.action.selectdata";
    public static final String KEY_DATA = "key_data";

    public OperateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LogicDef.ACTION_ADDMESSAGE.equals(intent.getAction())) {
            MessageContent message = (MessageContent) intent.getSerializableExtra("msg");
        }
        if (ACTION_SYNCDATABASEDATA.equals(intent.getAction())) {
            String data = intent.getStringExtra(KEY_DATA);
            // A new BaseDataSync is made for each broadcast and handed the raw key_data string.
            IDataSync dataSync = new BaseDataSync();
            dataSync.dataSync(data);
        }
        // 备份：导出到备份目录，文件以控制器ID命名
        if (ACTION_BACKUPDATA.equals(intent.getAction())) {
            // Each backup of a controller uses the same path: the backup folder plus that
            // controller's id.
            File file = new File(backupDir(), String.valueOf(SystemSetting.getInstance().getCtrlId()));
            DataExport.dataExport(file.getPath(), new DataExport.DataExportListener() {
                @Override
                public void onSuccess(String md5) {
                    // Export success sends the reply action with no extras, unlike the restore
                    // replies built by answer.
                    App.context.sendBroadcast(new Intent("com.turingcat.backup_restore"));
                }

                @Override
                public void onFailure() {
                }
            });
        }
        // 恢复第一步：列出已有的备份
        if (ACTION_QUERYDATA.equals(intent.getAction())) {
            JSONArray selects = new JSONArray();
            // File.list returns null if the folder cannot be read, hence the null check in the
            // loop.
            String[] names = backupDir().list();
            try {
                for (int i = 0; names != null && i < names.length; i++) {
                    // Names are expected to be the controller ids written at backup time; a file
                    // named 1024 becomes {"ctrl_id":1024}.
                    selects.put(new JSONObject().put("ctrl_id", Integer.parseInt(names[i])));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            answer(new Intent().putExtra("what", 1).putExtra("selectSync", selects.toString()));
        }
        // 恢复第二步：导入选中的备份，再恢复设备
        if (ACTION_SELECTDATA.equals(intent.getAction())) {
            // A missing ctrl_id extra defaults to 0, so the file named 0 in the backup folder is
            // the one imported.
            File file = new File(backupDir(), String.valueOf(intent.getIntExtra("ctrl_id", 0)));
            DataImport.dataImport(file.getPath(), new DataImport.DataImportListener() {
                @Override
                public void onSyncFile(List<SignalSaveInfo> list) {
                    // 导入后重新载入信号和传感器（按键找到信号和房间的发送器）
                    SignalManager.instance().init(App.context);
                    SystemSetting.getInstance().getCtrlDeviceInfo().setSensorDevInfoList(DatabaseOperate.instance().queryAllSensorDevInfo());
                }

                @Override
                public void onSuccess(String filePath) {
                    // Status is reset before a new restorer is built, and the shared
                    // restoreListener is attached before start so that every progress callback
                    // reaches it.
                    DeviceRestorer.resetStatus();
                    DeviceRestorer restorer = DeviceRestorer.newRestorer();
                    restorer.addListener(restoreListener);
                    restorer.start();
                }

                @Override
                public void onFailure() {
                    // A failed import sends what=3 alone, without the state 4 message that a
                    // finished restore sends first.
                    answer(new Intent().putExtra("what", 3));
                }
            });
        }
    }

    private static File backupDir() {
        File dir = new File(App.context.getFilesDir(), "backup");
        // Creates the folder if it is absent, so listing and export can rely on it existing.
        dir.mkdirs();
        return dir;
    }

    private static void answer(Intent intent) {
        // Every reply shares this action, and the what extra tells them apart.
        App.context.sendBroadcast(intent.setAction("com.turingcat.backup_restore"));
    }

    private static void restored(String sn, int state) {
        // Progress reply: what=2 with the device serial or MAC and a state code.
        answer(new Intent().putExtra("what", 2).putExtra("state", state).putExtra("sn", sn));
    }

    /** 设备恢复的进度：每个设备恢复后 state 1，全部恢复后 state 4 */
    private static final DeviceRestorer.Listener restoreListener = new DeviceRestorer.Listener() {
        @Override
        public void onUpdateCtrlNode(CtrlNodeContent nodeContent, boolean success) {
            // A control node that failed to restore sends no progress reply.
            if (success) {
                restored(nodeContent.deviceSN, 1);
            }
        }

        @Override
        public void onUpdateSensor(String sensorMac) {
            restored(sensorMac, 1);
        }

        @Override
        public void onUpdatePanel(PanelDevInfo info) {
            restored(info.SN, 1);
        }

        @Override
        public void onComplete() {
            // Completion is sent as state 4 with an empty serial, and then what=3 ends the
            // restore.
            restored("", 4);
            answer(new Intent().putExtra("what", 3));
        }
    };
}
