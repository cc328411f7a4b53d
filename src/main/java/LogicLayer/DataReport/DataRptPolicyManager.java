/*
 * Holds the report policy for each factor and hands back a shared default policy when a factor has
 * none. Additions and lookups run under one lock. Each addition is also forwarded to the attached
 * configure and raises a changed flag, which DataReportCache reads and clears. Attaching a
 * configure replaces the whole map with the configure's map when that map is non-null.
 */
package LogicLayer.DataReport;

import android.util.SparseArray;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据上报 规则管理
 *
 */
public class DataRptPolicyManager {
    //保存当前 数据上报规则
    SparseArray<ReportPolicy> mapReportPolicy = new SparseArray<ReportPolicy>(); //key是 类型号   value是 上报配置 key使用类型type
    ReportPolicyConfigure policyConfigure;

    /**
     * Set by addDataRptPolicy. DataReportCache reads and resets it through the accessors below,
     * which do not take the lock.
     */
    boolean rptPolicyChanged;

    /**
     * Returned by getReportPolicyByFactor for any factor without its own entry, so every record
     * ends up with a policy.
     */
    ReportPolicy defaultPolicy = new ReportPolicy();
    Lock lock = new ReentrantLock();  //线程锁

    public DataRptPolicyManager() {

        defaultPolicy.interval = 1;
        defaultPolicy.quickInterval = 5;
        defaultPolicy.rangePositive = 10;
        defaultPolicy.rangeNegative = 10;
        defaultPolicy.thresholdUpper = 0;
        defaultPolicy.thresholdLower = 80;
    }

    public boolean isRptPolicyChanged() {
        return rptPolicyChanged;
    }

    public void setRptPolicyChanged(boolean rptPolicyChanged) {
        this.rptPolicyChanged = rptPolicyChanged;
    }


    public void addDataRptPolicy(byte factor, ReportPolicy reportPolicy) {
        // The lock makes the map update, the forward to the configure and the flag change happen
        // together with respect to lookups.
        lock.lock();
        try {
            mapReportPolicy.put(factor, reportPolicy);
            if (policyConfigure != null) { //判定不为空  不为空 存用 policyConfigure
                policyConfigure.addOneReportPolicy(factor, reportPolicy);
            }
            rptPolicyChanged = true;
        } finally {
            lock.unlock();
        }
    }

    public void setReportPolicyConfigure(ReportPolicyConfigure policyConfigure) {
        this.policyConfigure = policyConfigure;
        // A null map from the configure leaves the current map in place.
        SparseArray<ReportPolicy> map = policyConfigure.getAllReportPolicy();
        if (map != null) {
            mapReportPolicy = map;
        }
    }

    /**
     * 根据 数据参数 获取 上报策略
     */
    public ReportPolicy getReportPolicyByFactor(byte factor) { //当前使用的factor值 --KEY

        lock.lock();
        try {
            ReportPolicy dataRptPolicy = mapReportPolicy.get(factor);
            // Callers receive the shared defaultPolicy object itself whenever the factor has no
            // entry.
            return (dataRptPolicy == null) ? defaultPolicy : dataRptPolicy;//判定 不为空 返回dataRptPolicy  ,为空 返回 defaultPolicy
        } finally {
            lock.unlock();
        }
    }

}
