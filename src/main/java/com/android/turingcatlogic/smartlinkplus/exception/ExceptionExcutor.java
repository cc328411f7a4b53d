/*
 * Removes stored linkage rules that refer to a factor or target ID missing from SmartLinkDataMgr's
 * rule attribute pool. parseFactorTypeValide walks every rule map returned by DatabaseOperate,
 * then each sub-rule ID under it. For each sub-rule it checks the conditions' factorID first, and
 * only if all of them pass does it check the tasks' targetID against the same pool.
 */
package com.android.turingcatlogic.smartlinkplus.exception;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkDataMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;

import java.util.ArrayList;
import java.util.List;

public class ExceptionExcutor {
    public static void parseFactorTypeValide() {
        List<SmartLinkRuleMapContent> smartLinkRuleMapContents = DatabaseOperate.instance().queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent smartLinkRuleMapContent : smartLinkRuleMapContents) {
            // Sub-rule IDs are fetched once per rule map, before any deletion. The inner loop
            // therefore still visits the remaining IDs after the main rule has been deleted.
            ArrayList<Integer> integers = DatabaseOperate.instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID
                    (smartLinkRuleMapContent.ruleMapMainID);
            for (Integer ruleSubID : integers) {
                // This flag is cleared when a condition fails, so the task check for this sub-rule
                // is skipped once the main rule has been deleted.
                boolean isValide = true;
                ArrayList<SmartLinkConditionContent> conditionContents = DatabaseOperate.instance()
                        .getSmartLinkPlusChildRulesById(ruleSubID);
                // a rule whose condition refers to an unknown factor is deleted
                if (conditionContents != null && conditionContents.size() > 0) {
                    for (SmartLinkConditionContent conditionContent : conditionContents) {
                        // A null lookup counts as an unknown factor. Deletion uses the main rule
                        // map ID, so the whole rule goes rather than just this sub-rule, and the
                        // break stops checking further conditions.
                        if (SmartLinkDataMgr.getInstance().getRuleAttrPool().get(conditionContent.factorID)
                                == null) {
                            SmartLinkRuleMapMgr.getInstance().deleteRuleByMainRuleMapId
                                    (smartLinkRuleMapContent.ruleMapMainID, true);
                            isValide = false;
                            break;
                        }
                    }
                }
                // A sub-rule whose conditions are null or empty passes the condition step and
                // still has its tasks checked.
                if (isValide) {
                    ArrayList<SmartLinkTaskContent> taskContents = DatabaseOperate.instance()
                            .getSmartLinkPlusChildTasksById(ruleSubID);

                    for (SmartLinkTaskContent taskContent : taskContents) {
                        // Task targets are looked up in the same pool as condition factors. A
                        // single missing target deletes the whole main rule.
                        if (SmartLinkDataMgr.getInstance().getRuleAttrPool().get(taskContent.targetID) == null) {
                            SmartLinkRuleMapMgr.getInstance().deleteRuleByMainRuleMapId
                                    (smartLinkRuleMapContent.ruleMapMainID, true);
                            break;
                        }
                    }
                }
            }
        }
    }
}
