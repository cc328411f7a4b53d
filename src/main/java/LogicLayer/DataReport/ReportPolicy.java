/*
 * Holds one report policy's intervals, ranges and thresholds. The POLICY_ strings are the set key
 * and the per-item key suffixes that ReportPolicyConfigure uses to store these fields.
 */
package LogicLayer.DataReport;

public class ReportPolicy {

    public final static String POLICY_FACTORS = "factors";
    public final static String POLICY_ITEM_INTERVAL = "interval";
    public final static String POLICY_ITEM_QUICKINTERVAL = "quickInterval";
    public final static String POLICY_ITEM_RANGPOSITIVE = "rangePositive";
    public final static String POLICY_ITEM_RANGENEGATIVE = "rangeNegative";
    public final static String POLICY_ITEM_THREASHOLDUPPER = "thresholdUpper";
    public final static String POLICY_ITEM_THREASHOLDLOWER = "thresholdLower";

    public int interval;
    public int quickInterval;
    public int rangePositive;
    public int rangeNegative;
    public int thresholdUpper;
    public int thresholdLower;
    /**
     * ReportPolicyConfigure neither saves nor loads needUpdate, so every policy it loads starts
     * with false.
     */
    public boolean needUpdate = false;
}
