/*
 * Reconciles smart link rules with a server listing when "errorCode" is 0. Each "smartLinkArray"
 * element becomes an AtomIDBean, and local rule map IDs from ruleMapsSimpleQuery are matched to
 * beans by trigger ID. A matched rule is requested from the server only when the server modify
 * time is newer. Unmatched local IDs are deleted with deleteRuleByMainRuleMapId, and unmatched
 * server beans are requested through CmdInterface.getSmartLinkRule with the controller ID from
 * SystemSetting. It returns 0 in every path, so these requests add nothing to the callback
 * handler's pending counter.
 */
package com.android.turingcat.sync;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;
import com.android.turingcatlogic.smartlinkplus.bean.AtomIDBean;
import com.android.turingcatlogic.sync.ISync;
import com.android.turingcatlogic.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartLinkListSync implements ISyncOperate {
    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        int count = 0;
        try {
            // With no "errorCode" key nothing is done; a non-zero value is only logged.
            if (jsonObject.has("errorCode")) {
                int nRet = jsonObject.getInt("errorCode");
                if (nRet != 0) {
                    Logger.d("handleGetSmartLinkIDListAck failed " + nRet);
                } else {
                    Logger.d("handleGetSmartLinkIDListAck successful " + nRet);
                    if (jsonObject.has("smartLinkArray")) {
                        JSONArray dataArray = jsonObject.getJSONArray("smartLinkArray");
                        ArrayList<AtomIDBean> netAtomIDBeans = new ArrayList<AtomIDBean>();
                        for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                            JSONObject dataObj = dataArray.getJSONObject(i);
                            AtomIDBean atomIDBean = new AtomIDBean(dataObj);
                            netAtomIDBeans.add(atomIDBean);
                        }
                        ArrayList<Integer> localMapDatas = DatabaseOperate.instance().ruleMapsSimpleQuery();
                        ArrayList<Integer> sameMapIDDatas = new ArrayList<Integer>();
                        ArrayList<AtomIDBean> sameAtomIDBeans = new ArrayList<AtomIDBean>();
                        // This nested scan over both lists does work that grows with the local
                        // count times the server count. Example: local [1, 2] and server triggers
                        // [2, 3] match only 2; afterwards 1 is deleted and rule 3 is requested.
                        for (Integer localMapId : localMapDatas) {
                            for (AtomIDBean atomIDBean : netAtomIDBeans) {
                                if (atomIDBean.getTriggerID() == localMapId) {
                                    // A pair is skipped only when both the ID and the bean are
                                    // already recorded, as with a local ID listed twice against
                                    // the same bean.
                                    if (!sameMapIDDatas.contains(localMapId) || !sameAtomIDBeans.contains(atomIDBean)) {
                                        sameMapIDDatas.add(localMapId);
                                        sameAtomIDBeans.add(atomIDBean);
                                        String localTimeString = DatabaseOperate.instance().getSmartLinkPlusRuleModifyTime(localMapId);
                                        long localTime = StringUtil.getTimeFromString(localTimeString);
                                        long netTime = StringUtil.getTimeFromString(atomIDBean.getModifyTime());
                                        // Times are parsed with StringUtil.getTimeFromString and
                                        // compared as longs; an equal or newer local copy is kept
                                        // and only logged.
                                        if (localTime > netTime) {
                                            Logger.d("SmartLink", "same ruleData:netTime is older than localTime:" + "ruleID=" + localMapId);
                                        } else if (localTime < netTime) {
                                            //从服务器同步出来
                                            CmdInterface.instance().getSmartLinkRule(SystemSetting.getInstance().getCtrlId(),
                                                    localMapId);
                                            Logger.d("SmartLink", "same ruleData:netTime is newer than" +
                                                    "localTime:" + "ruleID=" + localMapId);
                                        } else {
                                            Logger.d("SmartLink", "same ruleData:netTime is equal localTime:" +
                                                    "ruleID=" + localMapId);
                                        }
                                    }
                                }
                            }
                        }
                        //需要找出本地需要删除的记录和云端记录需要同步的的记录
                        if (sameMapIDDatas.size() > 0) {
                            // removeAll drops every occurrence of a matched value, leaving only
                            // local-only IDs and server-only beans.
                            localMapDatas.removeAll(sameMapIDDatas);
                            netAtomIDBeans.removeAll(sameAtomIDBeans);
                        }
                        for (Integer ruleMapId : localMapDatas) {
                            SmartLinkRuleMapMgr.getInstance().deleteRuleByMainRuleMapId(ruleMapId, false);
                        }
                        for (AtomIDBean atomIDBean : netAtomIDBeans) {
                            CmdInterface.instance().getSmartLinkRule(SystemSetting.getInstance().getCtrlId(),
                                    atomIDBean.getTriggerID());
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any exception, including the org.json ones, is printed, and the method still returns
            // 0.
            e.printStackTrace();
        }
        return count;
    }
}
