/*
 * Decides whether a new signal of a given storage type may be learned over an already saved
 * signal, using a static table from each target storage type to the saved types that block it.
 */
package com.android.turingcatlogic.signal;

import LogicLayer.SignalManager.IrDB.SignalSaveInfo;
import LogicLayer.SignalManager.SignalStorage;

import java.util.HashMap;

public class SignalHandler {
    //目标存储类型 -> 与之冲突的已有存储类型
    static final HashMap<Integer,int[]> canStudyMap= new HashMap<Integer,int[]>();
    static{
        canStudyMap.put(SignalStorage.DB.getTypeValue(),new int[]{SignalStorage.CODE_INDEX.getTypeValue()});
        canStudyMap.put(SignalStorage.FILE.getTypeValue(),new int[]{SignalStorage.DB.getTypeValue(),SignalStorage.CODE_INDEX.getTypeValue()});
        canStudyMap.put(SignalStorage.CODE_INDEX.getTypeValue(),new int[]{SignalStorage.DB.getTypeValue(),SignalStorage.FILE.getTypeValue()});
    }
    
    public static boolean canStudy(int newSignalType, SignalSaveInfo oldSignal){
        boolean canStudy = true;
        if(oldSignal==null||oldSignal.eSaveType==null){ //无已存信号，不冲突
        }else{
            // An unmapped target type gives null here and so never conflicts; e.g. a FILE target
            // over a saved DB signal returns false.
            int[] canCoexist = canStudyMap.get(newSignalType);
            if(canCoexist!=null)
                for(Integer x:canCoexist){
                    if(x==oldSignal.eSaveType.getTypeValue()){
                        canStudy = false;
                    }
                } 
        }    
        return canStudy;
    }
}
