/*
 * Saves and restores a data template on a USB disk. Backups copy the app database and the IR mode
 * folders into a default folder under usbRootPath, and rename then moves that folder to a chosen
 * name, so the backups must run before rename. Restores copy a named folder's database and IR
 * folders back into app storage. cleanData resets learned IR state in the signal database and in
 * appliance rows. The USB root is resolved once, when getInstance first creates the singleton.
 */
package com.android.turingcatlogic.dataTemplate;

import LogicLayer.SignalManager.IRUtil;
import LogicLayer.SignalManager.IrDB.SignalDBOprator;
import LogicLayer.SignalManager.IrDB.SignalSaveInfo;
import LogicLayer.SignalManager.SignalStorage;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.FileOperatorUtil;
import com.android.turingcatlogic.util.USBDiskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据模板管理类,命名为DT
 */
public class DataTemplateMgr {
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * reference to a half-built instance.
     */
    private static volatile DataTemplateMgr mDataTemplateMgr;
    /**
     * Static and set only once, inside the lock, so every later path uses the USB mount found on
     * first access.
     */
    private static String usbRootPath;

    private DataTemplateMgr() {
    }

    public static DataTemplateMgr getInstance() {
        if (mDataTemplateMgr == null) {
            synchronized (DataTemplateMgr.class) {
                if (mDataTemplateMgr == null) {
                    // Written before the volatile instance field is assigned, so any thread that
                    // sees a non-null instance also sees this path.
                    usbRootPath = USBDiskUtil.getUSBPath() + File.separator + USBContant.FILE_PARENT_DIR;
                    mDataTemplateMgr = new DataTemplateMgr();
                }
            }
        }
        return mDataTemplateMgr;
    }

    /**
     * 删除指定的户型文件夹
     *
     * @param houseTypeName houseDir name: 户型的名字
     */
    public void deletHouseTypeDir(String houseTypeName) {
        // The name is appended as given, and deletion only happens when that path is a directory.
        String filePath = usbRootPath + File.separator + houseTypeName;
        File file = new File(filePath);
        if (file.isDirectory()) {
            FileOperatorUtil.delFolder(filePath);
        }
    }

    /**
     * 检查指定的户型文件夹存不存在
     *
     * @param houseTypeName houseDir name: 户型的名字
     * @return 户型文件夹存在时返回true
     */
    public boolean isHouseTypeExist(String houseTypeName) {
        File file = new File(usbRootPath + File.separator + houseTypeName);
        // isDirectory already implies existence, so this is true only for an existing directory; a
        // plain file with that name gives false.
        return file.isDirectory() ? file.exists() : false;
    }

    /**
     * 清扫USB中的默认数据
     */
    public void cleanUSBDefaultData() {
        // Removes the default folder and its contents whenever anything exists at that path.
        File defaultHouseFile = new File(usbRootPath + File.separator + USBContant.DEFAULT_HOUESE_NAME);
        if (defaultHouseFile.exists()) {
            FileOperatorUtil.delFolder(usbRootPath + File.separator + USBContant.DEFAULT_HOUESE_NAME);
        }
    }

    /**
     * 备份数据到默认文件夹,如"/storage/usbdisk/TuringCatDT/A-10"
     *
     * @return 复制成功时返回true
     */
    public boolean backupDatabase() {
        boolean result = false;
        String dstDir = usbRootPath + File.separator + USBContant.DEFAULT_HOUESE_NAME;
        try {
            // The second argument to copyFile is a directory, as in restoreDatabase, which passes
            // the folder that holds the database.
            String dbPathName = App.context.getDatabasePath(USBContant.DATABASE_NAME).getPath();
            result = FileOperatorUtil.copyFile(dbPathName, dstDir);
        } catch (Exception e) {
            // On any exception, result stays false.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 备份红外文件到默认文件夹,如"/storage/usbdisk/TuringCatDT/A-10/xxx"
     *
     * @return 全部复制成功时返回true
     */
    public boolean backupIRFiles() {
        // Starts true, so an empty folder list or IR folders that don't exist count as success.
        // The loop stops at the first failed copy, and an exception leaves the result of the last
        // completed copy.
        boolean result = true;
        try {
            List<String> irFolders = IRUtil.getModeTypeFolders();
            for (String irFolder : irFolders) {
                // Each IR folder keeps its name under the default folder, which is what lets
                // restoreIRFiles find it again by the same name.
                String filePath = App.context.getFilesDir().getPath() + File.separator + irFolder;
                File file = new File(filePath);
                if (file.exists()) {
                    String dstDir = usbRootPath + File.separator + USBContant.DEFAULT_HOUESE_NAME + File.separator + irFolder;
                    result = FileOperatorUtil.copyFolder(filePath, dstDir);
                    if (!result) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据指定房型信息恢复数据库数据
     *
     * @param name 户型的名字
     * @return 复制成功时返回true
     */
    public boolean restoreDatabase(String name) {
        boolean result = false;
        // The source is the database file inside the named folder, and the destination is the
        // directory that holds the app's database.
        String srcDir = usbRootPath + File.separator + name + File.separator + USBContant.DATABASE_NAME;
        try {
            String dbPathName = App.context.getDatabasePath(USBContant.DATABASE_NAME).getParent();
            result = FileOperatorUtil.copyFile(srcDir, dbPathName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据指定房型信息恢复红外模板文件
     *
     * @param name 户型的名字
     * @return 全部复制成功时返回true
     */
    public boolean restoreIRFiles(String name) {
        // Mirrors backupIRFiles with source and destination swapped, with the same success rule.
        boolean result = true;
        String srcBaseDir = usbRootPath + File.separator + name + File.separator;
        try {
            List<String> irFolders = IRUtil.getModeTypeFolders();
            for (String irFolder : irFolders) {
                String srcDir = srcBaseDir + irFolder;
                File file = new File(srcDir);
                if (file.exists()) {
                    String filePath = App.context.getFilesDir().getPath() + File.separator + irFolder;
                    result = FileOperatorUtil.copyFolder(srcDir, filePath);
                    if (!result) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 重命名默认的文件夹为输入的新名字
     *
     * @param name 新名字
     */
    public void rename(String name) {
        // Moves whatever the backup methods wrote into the default folder under the new name.
        String oldName = usbRootPath + File.separator + USBContant.DEFAULT_HOUESE_NAME;
        String newName = usbRootPath + File.separator + name;
        FileOperatorUtil.renameDirectory(oldName, newName);
    }

    /**
     * 清理学习结果、信号保存信息、信号和RF按键数据
     */
    public void cleanData() {
        // cleanStudyValueKey must run first because it reads all SignalSaveInfo records, which
        // cleanSignalSaveInfo then deletes.
        cleanStudyValueKey();
        cleanSignalSaveInfo(App.context);
        cleanSignal(App.context);
        cleanAllRFKey(App.context);
    }

    private void cleanSignalSaveInfo(Context context) {
        SignalDBOprator signalDBOprator = new SignalDBOprator();
        signalDBOprator.init(context);
        // Removes records saved as CODE_INDEX, then DB-type records matching the second filter
        // value.
        signalDBOprator.deleteSignalSaveInfoBySaveType(SignalStorage.CODE_INDEX.getTypeValue() + "");
        signalDBOprator.deleteSignalSaveInfoByType(SignalStorage.DB.getTypeValue() + "", "1");
    }

    private void cleanSignal(Context context) {
        SignalDBOprator signalDBOprator = new SignalDBOprator();
        signalDBOprator.init(context);
        signalDBOprator.deleteSignalByType("1");
    }

    private void cleanAllRFKey(Context context) {
        SignalDBOprator signalDBOprator = new SignalDBOprator();
        signalDBOprator.init(context);
        // Removes every RF key row.
        signalDBOprator.rFKeyInfoDelete();
    }

    private void cleanStudyValueKey() {
        //查找所有SignalSaveInfo数据
        SignalDBOprator signalDBOprator = new SignalDBOprator();
        signalDBOprator.init(App.context);
        Map<String, SignalSaveInfo> allSignalSaveInfo = signalDBOprator.getAllSignalSaveInfo();

        //更新所有设备里按键的学习结果
        List<SensorApplianceContent> sensorApplianceContents = DatabaseOperate.instance().sensorApplianceAllQuery();
        for (SensorApplianceContent sensorApplianceContent : sensorApplianceContents) {
            // SignalSaveInfo records are looked up by the appliance's modelId; appliances without
            // a matching record are left alone.
            SignalSaveInfo signalSaveInfo = allSignalSaveInfo.get(sensorApplianceContent.modelId);
            if (signalSaveInfo != null) {
                // File-stored records whose signalType is not 1 match this branch but are not
                // updated.
                if (signalSaveInfo.eSaveType == SignalStorage.FILE || signalSaveInfo.signalType == 1) {
                    if (signalSaveInfo.signalType == 1) {//是默认学习文件
                        sensorApplianceContent.hasStudy = 2;
                        DatabaseOperate.instance().applianceUpdate(sensorApplianceContent);
                    }
                } else {
                    // The "".equals check cannot throw on null, so its order with the null check
                    // is harmless; appliances with an empty or null studyResult keep their
                    // hasStudy value.
                    if (!"".equals(sensorApplianceContent.studyResult) && sensorApplianceContent.studyResult != null) {
                        JSONArray jsonArray = JSONObject.parseArray(sensorApplianceContent.studyResult);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            // Any object holding a value equal to 1 has every key reset to 0. For
                            // example, [{"a":1,"b":0},{"c":0}] becomes [{"a":0,"b":0},{"c":0}].
                            if (jsonObject.containsValue(1)) {
                                Iterator<String> iterKey = jsonObject.keySet().iterator();
                                while (iterKey.hasNext()) {
                                    String key = iterKey.next();
                                    // Replacing the value of an existing key is not a structural
                                    // change, so iterating keySet while doing it does not throw
                                    // ConcurrentModificationException.
                                    jsonObject.put(key, 0);
                                }
                            }
                        }
                        sensorApplianceContent.studyResult = jsonArray.toJSONString();
                        // Set and saved for every appliance that reaches this branch, even when no
                        // object held a 1.
                        sensorApplianceContent.hasStudy = -9;
                        DatabaseOperate.instance().applianceUpdate(sensorApplianceContent);
                    }
                }
            }
        }
    }

    /**
     * 获取所有的房型数据
     *
     * @return 房型文件夹列表, 没有时返回空列表
     */
    public ArrayList<File> getHouseDirs() {
        // Returns every entry under the root, plain files included, and an empty list when the
        // root is missing or listFiles returns null.
        ArrayList<File> files = new ArrayList<>();
        File file = new File(usbRootPath);
        File[] subFiles = file.listFiles();
        if (subFiles != null && subFiles.length > 0) {
            Collections.addAll(files, subFiles);
        }
        return files;
    }

}
