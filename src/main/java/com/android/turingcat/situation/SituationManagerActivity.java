/*
 * Hosts SituationManagerFragment and carries out the requests it sends through onFragmentCallback:
 * going back, opening a situation's detail screen, and adding or removing shortcuts. Each shortcut
 * case loads a smart-link rule map from the local database, changes its shortcut fields, and sends
 * it with CmdInterface.setSmartLinkRule. When no rule exists yet for the room and situation, a new
 * rule is built and sent with addSmartLinkRule. A waiting dialog is shown before each send and
 * dismissed in the callback, whether or not the request succeeded.
 */
package com.android.turingcat.situation;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.content.Intent;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.situation.bean.SituationConst;
import com.android.turingcat.situation.dialogfragment.ChooseRuleDialogFragment;
import com.android.turingcat.situation.fragment.SituationManagerFragment;
import com.android.turingcat.situation.utils.SituationUtils;
import com.android.turingcat.smartlink.bean.SmartLinkMetaRuleBean;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleSycer;

import org.json.JSONObject;

/**
 * 情景画面管理
 */
public class SituationManagerActivity extends BaseActivity implements FragmentCallback {

    private DatabaseOperate operate;
    private int ctrlId;

    /**
     * Callback codes that the fragment passes to onFragmentCallback; the type and meaning of the
     * data argument depend on which code is sent.
     */
    public static final int CB_ON_BACK_PRESS = 1000;
    public static final int CB_SITUATION_DETAIL = 1001;
    public static final int CB_CHOOSE_SMARTLINK = 1002;
    public static final int CB_REMOVE_SHORTCUT = 1003;
    public static final int CB_ADD_SHORTCUT = 1004;

    public static Intent obtainIntent( Context context ){
        return new Intent( context , SituationManagerActivity.class );
    }

    @Override
    protected void init() {
        operate = DatabaseOperate.instance();
        // Read once at start; it is used only when building a new shortcut rule in
        // CB_ADD_SHORTCUT.
        ctrlId = SystemSetting.getInstance().getCtrlId();
        setContentView(R.layout.activity_situation_manager);
        SituationManagerFragment situationManagerFragment = SituationManagerFragment.instance();
        replaceFragment( R.id.fragment_container , situationManagerFragment);
    }

    @Override
    public void onFragmentCallback(int code, Object data) {
        switch (code){
            case CB_ON_BACK_PRESS:
                onBackPressed();
                break;
            case CB_SITUATION_DETAIL:
                // Here data is the situation id. Converting through string concatenation accepts
                // either an Integer or a numeric String, but any other value throws
                // NumberFormatException.
                int sid = Integer.parseInt(""+data);
                Intent intent = SituationDetailHomeActivity.obtainIntent( this , sid );
                startActivity(intent);
                break;
            case CB_CHOOSE_SMARTLINK:
                final ChooseRuleDialogFragment dialog = ChooseRuleDialogFragment.newInstance();
                dialog.setOnClickListener(new ChooseRuleDialogFragment.OnClickListener() {
                    @Override
                    public void onItemClick(SmartLinkMetaRuleBean smartLinkMetaRuleBean) {
                        // Uses the first row found for the chosen rule's map id, so an empty
                        // result throws IndexOutOfBoundsException.
                        SmartLinkRuleMapContent ruleMap = operate.ruleMapsDetailQueryByMapID(smartLinkMetaRuleBean.getRule().getMapID()).get(0);
                        ruleMap.shortcutEnable = 1;
                        // In this case data is the shortcut slot, and the chosen rule is placed in
                        // that slot.
                        ruleMap.shortcutIndex = Integer.parseInt(""+data);
                        showWaittingDialog();
                        CmdInterface.instance().setSmartLinkRule(SmartLinkRuleSycer.ruleMapContentToRuleCmContent(ruleMap) , new MyCallbackHandler(){
                            public boolean handleCallBack(short cmd, org.json.JSONObject json) {
                                super.handleCallBack(cmd, json);
                                dismissWaittingDialog();
                                return true;
                            }
                        });
                    }
                });
                dialog.show( getSupportFragmentManager() , "");
                break;
            case CB_REMOVE_SHORTCUT:
                // In this case data is the rule map id of the shortcut that is being removed.
                SmartLinkRuleMapContent ruleMap = operate.ruleMapsDetailQueryByMapID( Integer.parseInt(""+data)).get(0);
                // Only the enable flag is cleared here; shortcutIndex stays as it was.
                ruleMap.shortcutEnable = 0;
                showWaittingDialog();
                CmdInterface.instance().setSmartLinkRule(SmartLinkRuleSycer.ruleMapContentToRuleCmContent(ruleMap) , new MyCallbackHandler(){
                    public boolean handleCallBack(short cmd, org.json.JSONObject json) {
                        super.handleCallBack(cmd, json);
                        dismissWaittingDialog();
                        return true;
                    }
                });
                break;
            case CB_ADD_SHORTCUT:
                SituationConst situationConst = (SituationConst)data;
                // A return value of 0 means no rule exists yet for this room and tId, which sends
                // control to the branch that creates one.
                int ruleMapID = SituationUtils.getRuleIdByRoomIdAndTid( situationConst.roomId , situationConst.tId);
                if( ruleMapID != 0 ){
                    SmartLinkRuleMapContent ruleMapContent = operate.ruleMapsDetailQueryByMapID( ruleMapID).get(0);
                    ruleMapContent.shortcutEnable = 1;
                    // The slot is taken from situationConst.index, not from a separate data value.
                    ruleMapContent.shortcutIndex = situationConst.index;
                    showWaittingDialog();
                    CmdInterface.instance().setSmartLinkRule(SmartLinkRuleSycer.ruleMapContentToRuleCmContent(ruleMapContent) , new MyCallbackHandler(){
                        public boolean handleCallBack(short cmd, org.json.JSONObject json) {
                            super.handleCallBack(cmd, json);
                            dismissWaittingDialog();
                            return true;
                        }
                    });
                }else{
                    /* 创建快捷方式规则 */
                    showWaittingDialog();
                    // The new rule is built from the situation and the cached ctrlId.
                    CmdInterface.instance().addSmartLinkRule(SituationUtils.getRuleCmContent( situationConst , ctrlId), new MyCallbackHandler() {
                        public boolean handleCallBack(short cmd, org.json.JSONObject json) {
                            super.handleCallBack(cmd, json);
                            dismissWaittingDialog();
                            return true;
                        }
                    });
                }
                break;
        }
    }






}
