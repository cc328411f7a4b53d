/*
 * Holds the rules of a rule engine configuration; the list stays null until setRuleList runs.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.List;

/**
 * Rule engine configuration: its rules.
 */
public class RuleEngineConfiguration {
    private List<Rule> ruleList;

    public void setRuleList(List<Rule> ruleList) {
        this.ruleList = ruleList;
    }
}
