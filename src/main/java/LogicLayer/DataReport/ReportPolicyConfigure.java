/*
 * Saves and loads ReportPolicy values per factor in a private SharedPreferences file. Each field
 * is an int stored under the factor, an underscore and the item name, for example 3_interval. The
 * string set under POLICY_FACTORS lists the saved factors, which tells getAllReportPolicy which
 * key prefixes to read.
 */
package LogicLayer.DataReport;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

public class ReportPolicyConfigure {
    SharedPreferences preferences;
    final static String REPORTPOLICY_CONFIGURE = "ReportConfig";

    public ReportPolicyConfigure(Context context) {
        preferences = context.getSharedPreferences(REPORTPOLICY_CONFIGURE, Context.MODE_PRIVATE);
    }

    /**
     * Returns null rather than an empty array when no policy has been saved. Items missing for a
     * listed factor read as 0, and each factor string is parsed back into the integer array key.
     */
    public SparseArray<ReportPolicy> getAllReportPolicy() {
        SparseArray<ReportPolicy> ret = null;
        Set<String> factors = preferences.getStringSet(ReportPolicy.POLICY_FACTORS, null);
        if (factors != null) {
            ret = new SparseArray<ReportPolicy>();
            for (String i : factors) {
                String keyPrefix = i + "_";
                ReportPolicy reportPolicy = new ReportPolicy();
                reportPolicy.interval = preferences.getInt(keyPrefix +ReportPolicy.POLICY_ITEM_INTERVAL,0);
                reportPolicy.quickInterval = preferences.getInt(keyPrefix +ReportPolicy.POLICY_ITEM_QUICKINTERVAL,0);
                reportPolicy.rangePositive= preferences.getInt(keyPrefix +ReportPolicy.POLICY_ITEM_RANGPOSITIVE,0);
                reportPolicy.rangeNegative = preferences.getInt(keyPrefix +ReportPolicy.POLICY_ITEM_RANGENEGATIVE,0);
                reportPolicy.thresholdUpper = preferences.getInt(keyPrefix +ReportPolicy.POLICY_ITEM_THREASHOLDUPPER,0);
                reportPolicy.thresholdLower = preferences.getInt(keyPrefix +ReportPolicy.POLICY_ITEM_THREASHOLDLOWER,0);
                ret.put(Integer.valueOf(i),reportPolicy);
            }
        }
        return ret;
    }
    /**
     * Overwrites all six values for the factor and adds the factor to the set only once. For a
     * byte, Byte.toString and Integer.toString give the same text (for example -5), so the
     * contains check matches the stored entry. commit writes synchronously.
     */
    public void addOneReportPolicy(byte factor,ReportPolicy policy) {
        if (preferences != null) {
            Set<String> factors = preferences.getStringSet(ReportPolicy.POLICY_FACTORS, null);
            if (factors == null) {
                factors = new HashSet<String>();
            } else {
                // 不能直接修改SharedPreferences返回的集合
                factors = new HashSet<String>(factors);
            }
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                String keyPrefix = Byte.toString(factor) + "_";
                editor.putInt(keyPrefix +ReportPolicy.POLICY_ITEM_INTERVAL,policy.interval);
                editor.putInt(keyPrefix +ReportPolicy.POLICY_ITEM_QUICKINTERVAL,policy.quickInterval);
                editor.putInt(keyPrefix +ReportPolicy.POLICY_ITEM_RANGPOSITIVE,policy.rangePositive);
                editor.putInt(keyPrefix +ReportPolicy.POLICY_ITEM_RANGENEGATIVE,policy.rangeNegative);
                editor.putInt(keyPrefix +ReportPolicy.POLICY_ITEM_THREASHOLDUPPER,policy.thresholdUpper);
                editor.putInt(keyPrefix +ReportPolicy.POLICY_ITEM_THREASHOLDLOWER,policy.thresholdLower);
                if (!factors.contains(Integer.toString(factor))) {
                    factors.add(Integer.toString(factor));
                    editor.putStringSet(ReportPolicy.POLICY_FACTORS, factors);
                }
                editor.commit();
            }
        }
    }
}
