package com.android.turingcatlogic.util;

import LogicLayer.Util.SPUtils;

import android.os.Handler;
import android.os.Message;

import com.android.turingcatlogic.App;

/**
 * <p>校验升级流程 </p>
 * 配置未处理完时 每3分钟重新加载一次数据
 */
public class SaveConfigToUpdate {


    /**
     * 180000 ms, which is 3 minutes between reloads.
     */
    private static final int TIME_MAX = 180000;
    /**
     * 开机时 文件检测 或者默认的配置
     */
    public static final int CONFIG_BACKUPDATA = 2;
    /**
     * 可以在线检测
     */
    public static final int CONFIG_DOWNLOAD_PACKAGE = 0;

    private static final String CONFIG_SAVE = "ConfigSave";

    private static SaveConfigToUpdate mSaveConfigToUpdate;
    private final int MSG_UPDATE = 0;

    /**
     * True while the reload loop is running, false once stopTime() has been called.
     */
    private boolean bCancel = false;

    public static SaveConfigToUpdate getInstance() {
        if(mSaveConfigToUpdate == null){
            synchronized (SaveConfigToUpdate.class) {
                if(mSaveConfigToUpdate == null){
                    mSaveConfigToUpdate = new SaveConfigToUpdate();
                }
            }
        }
        return mSaveConfigToUpdate;
    }

    /**
     * A Handler built with no Looper binds to the creating thread's Looper, so getInstance() must
     * first run on a thread that has one.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UPDATE:
                    if(bCancel){
                        App.reloadData();
                        // The loop re-arms itself only while bCancel is true; after stopTime() the
                        // one pending message fires without reloading, and the loop ends.
                        mHandler.sendEmptyMessageDelayed(0, TIME_MAX);
                    }

                    break;
            }
        }
    };

    public void setReloadConfig(int config){
        String strConfig = SPUtils.getPrefString(CONFIG_SAVE, "");
        // Values are stored joined by "|": adding 0 and then 2 gives "0|2".
        if(!strConfig.contains(config + "")){
            if(strConfig.equals("")){
                strConfig += config;
            }else {
                strConfig += ("|" + config);
            }
            SPUtils.setPrefString(CONFIG_SAVE, strConfig);
            if(!strConfig.equals("")){
                startTime();
            }
        }else {
            // Even when the value is already stored, this makes sure the loop is running.
            startTime();
        }

    }

   public void removeReloadConfig(int config){
        String strConfig = SPUtils.getPrefString(CONFIG_SAVE, "");
       if(strConfig.contains(config + "")){
            String[] arrStr = strConfig.split("\\|");
            int size = arrStr.length;
            strConfig = "";
            for (int i = 0; i < size ; i++){
                // Rebuilds the list without empty entries or the removed value, with "|" after
                // every kept entry except the last. Removing 0 from "0|2" gives "2".
                if(!arrStr[i].equals("") && (!arrStr[i].equals(config + "")) &&
                        (!strConfig.equals(""))){
                    strConfig += ("|" + arrStr[i]);
                }else {
                    if(!arrStr[i].equals("") && (!arrStr[i].equals(config + ""))){
                        strConfig += arrStr[i];
                    }
                }
            }
           SPUtils.setPrefString(CONFIG_SAVE, strConfig);
           // The loop stops only when no value is left.
           if(strConfig.equals("")){
               stopTime();
           }

       }

    }

    public String getReloadConfig(){
        String strConfig = SPUtils.getPrefString(CONFIG_SAVE, "");
        return strConfig;

    }


    public void startTime() {
        // Calling it again while running does nothing; removeMessages drops a message left from an
        // earlier run so only one is ever pending.
        if(!bCancel){
            bCancel = true;
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, TIME_MAX);
        }

    }

    public void stopTime(){
        bCancel = false;
    }
}
