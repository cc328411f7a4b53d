/*
 * Passes a non-empty data string straight to DataImport.dataImport with a null second argument.
 * Null or empty input is only logged.
 */
package com.android.turingcatlogic;

import Communication.log.Logger;

import LogicLayer.BackupRestore.DataImport;

import android.text.TextUtils;

/**
 * 数据同步：data 是 DataExport 导出的数据文件路径，交给 DataImport 在后台恢复进数据库。
 */
public class BaseDataSync implements IDataSync {
    private static final String TAG = "BaseDataSync";

    public BaseDataSync() {
    }

    @Override
    public void dataSync(String data) {
        if (TextUtils.isEmpty(data)) {
            Logger.d(TAG, "dataSync: no data");
            return;
        }
        DataImport.dataImport(data, null);
    }
}
