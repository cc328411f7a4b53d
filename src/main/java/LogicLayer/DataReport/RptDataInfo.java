/*
 * Tracks one sensor factor's recent readings in an eight-slot ring buffer with a running sum, so
 * each new reading can be compared with the moving average. The first feedData after creation or
 * after setInvalid fills every slot with that reading.
 */
package LogicLayer.DataReport;

import LogicLayer.ConstDef.LogicDef;
import java.util.Arrays;

public class RptDataInfo {
    public static final int REPORT_DATA_DEFAULT = -1;
    public long lastRptTime;

    public byte factor;
    public short deviceID;
    public short roomType;
    public short roomID;
    public short wallID;

    public int curIndex;
    public int rate;
    public int averageData;

    public int sumData;
    /**
     * The eight slots match the shifts by 3 in initDataCache and feedData; the average depends on
     * the length staying eight.
     */
    public int[] dataCache = {REPORT_DATA_DEFAULT, REPORT_DATA_DEFAULT, REPORT_DATA_DEFAULT, REPORT_DATA_DEFAULT, REPORT_DATA_DEFAULT, REPORT_DATA_DEFAULT, REPORT_DATA_DEFAULT, REPORT_DATA_DEFAULT,};

    public ReportPolicy reportPolicy;
    public boolean isValid;

    private Object syncIndex = new Object();

    /**
     * The sum is eight times the value; for example, 10 gives sumData 80.
     */
    public void initDataCache(int data) {
        sumData = data << 3;
        averageData = data;
        for (int i = 0; i < dataCache.length; i++) {
            dataCache[i] = data;
        }
        isValid = true;
    }

    /**
     * Returns the reading minus the new average. Example: with every slot at 10 and a sum of 80,
     * feeding 18 replaces one 10, giving a sum of 88, an average of 11 and a result of 7. The
     * shift rounds down, including for negative sums.
     */
    public synchronized int feedData(int data) {
        if (!isValid) {
            initDataCache(data);
        }
        synchronized (syncIndex) {
        curIndex = ++curIndex % dataCache.length;
        sumData -= dataCache[curIndex];
        sumData += data;
        dataCache[curIndex] = data;
        averageData = sumData >> 3;
        }
        return data - averageData;
    }

    public void setInvalid() {
        isValid = false;
    }

    /**
     * While invalid, both getters return LogicDef.DATA_REPORT_ERROR_DATA instead of a cached
     * value.
     */
    public int getCurrentData() {
        return isValid ? dataCache[curIndex] : LogicDef.DATA_REPORT_ERROR_DATA;
    }

    /**
     * Reads the slot before curIndex, wrapping around: when curIndex is 0 it reads slot 7.
     */
    public int getLasstData() {
        int ret;
        if (isValid) {
            synchronized (syncIndex) {
                ret = dataCache[(curIndex -1 + dataCache.length) % dataCache.length];
            }
        } else {
            ret = LogicDef.DATA_REPORT_ERROR_DATA;
        }
        return ret;
    }

    @Override
    public String toString() {
        return "RptDataInfo{" +
                "lastRptTime=" + lastRptTime +
                ", factor=" + factor +
                ", deviceID=" + deviceID +
                ", roomType=" + roomType +
                ", roomID=" + roomID +
                ", wallID=" + wallID +
                ", curIndex=" + curIndex +
                ", rate=" + rate +
                ", averageData=" + averageData +
                ", sumData=" + sumData +
                ", dataCache=" + Arrays.toString(dataCache) +
                ", reportPolicy=" + reportPolicy +
                ", isValid=" + isValid +
                '}';
    }
}
