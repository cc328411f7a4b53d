/*
 * Detects repeated signals: process reports whether an equal signal (same type and IRUtil-equal
 * data) was recorded within the last 2000 ms, and it records every signal it is given. Received RF
 * 315, RF 433 and infrared types are mapped to the type value one lower before matching, and
 * addRawSignalData does the same. Records are kept oldest first, and expired ones are pruned from
 * the head each time one is added.
 */
package LogicLayer.SignalManager;

import LogicLayer.DeviceManager.SensorTypeDef;
import java.util.LinkedList;
import java.util.ListIterator;

public class SignalReceiveFilter {

    /**
     * Created the first time getInstance is called.
     */
    private static SignalReceiveFilter singleton = null;
    private static final long ExpireTimeInterval = 2000; // 2 seconds
    /**
     * Appended at the tail with the current time, so record times rise from head to tail.
     */
    private LinkedList<SignalRecord> signalRecords = new LinkedList<SignalRecord>();

    public static SignalReceiveFilter getInstance() {
        if (singleton == null)
            singleton = new SignalReceiveFilter();
        return singleton;
    }

    static class SignalRecord {
        private short signalType;
        private byte[] signalData;
        private long recordTime;

        public SignalRecord(short signalType, byte[] signalData) {
            this.signalType = signalType;
            this.signalData = signalData;
            this.recordTime = System.currentTimeMillis();
        }

        private int calculateHashCode(short signalType, byte[] signalData) {
            int intValue = 0;
            int hashCode = 0;
            int i = 0;
            for (byte b : signalData) {
                intValue += (b << (i*8));
                if (++i == 4) {
                    i = 0;
                    hashCode ^= intValue;
                    intValue = 0;
                }
            }
            hashCode ^= intValue;
            hashCode ^= (int)signalType;
            return hashCode;
        }

        @Override
        public boolean equals(Object o) {
            // Two records match only when both have data, the types are the same and IRUtil counts
            // the bytes as the same signal.
            SignalRecord r = (SignalRecord) o;
            if (r.signalData == null || this.signalData == null ||
                    r.signalType != this.signalType ||
                    !IRUtil.isSignalEqual(this.signalData, r.signalData))
                return false;
            return true;
        }
    }

    private SignalReceiveFilter() {
    }

    /**
     * 处理一个接收到的信号
     * @param signalType 信号类型
     * @param signalData 信号数据
     * @return true，2秒内已收到过相同信号；false，未收到过相同信号
     */
    public boolean process(short signalType, byte[] signalData) {
        boolean isTailSignal = false;

        if (signalType == SensorTypeDef.SENSOR_RF_315_ECV || signalType == SensorTypeDef.SENSOR_RF_433_RCV || signalType ==
                SensorTypeDef.SENSOR_INFRARED_RCV) {
            // Recurses once with the mapped type, which is not one of the three received types.
            return process((short) (signalType - 1), signalData);
        }

        SignalRecord newRecord = new SignalRecord(signalType, signalData);

        // Scans from the newest record backwards and stops at the first one older than 2000 ms,
        // since all earlier ones are older still.
        ListIterator<SignalRecord> iterator = signalRecords.listIterator(signalRecords.size());
        while (iterator.hasPrevious()) {
            SignalRecord record = iterator.previous();
            if (newRecord.recordTime - record.recordTime > ExpireTimeInterval)
                break;
            if (record.equals(newRecord)) {
                // A match is removed and replaced by the new record, so the window keeps moving.
                // For example, equal signals at 0, 1500 and 3000 ms each return true from the
                // second one on.
                iterator.remove();
                isTailSignal = true;
                break;
            }
        }
        // The new record is stored whether or not it matched.
        addSignalData(newRecord);
        return isTailSignal;
    }

    /**
     * Send types are decoded from raw data before being recorded (RF with 21, infrared with 15);
     * types not named here are ignored.
     */
    public void addRawSignalData(short signalType, byte[] rawSignalData) {
        byte[] signalData = null;
        if (signalType == SensorTypeDef.SENSOR_RF_315_ECV || signalType == SensorTypeDef.SENSOR_RF_433_RCV || signalType ==
                SensorTypeDef.SENSOR_INFRARED_RCV) {
            addRawSignalData((short) (signalType - 1), rawSignalData);
        } else if (signalType == SensorTypeDef.SENSOR_RF_433_SEND || signalType == SensorTypeDef.SENSOR_RF_315_SEND) {
            signalData = IRUtil.getRFSignaleData(rawSignalData, 21);
            getInstance().addSignalData(signalType, signalData);
        } else if (signalType == SensorTypeDef.SENSOR_INFRARED_SEND) {
            signalData = IRUtil.getRFSignaleData(rawSignalData, 15);
            getInstance().addSignalData(signalType, signalData);
        }
    }

    public void addSignalData(short signalType, byte[] signalData) {
        SignalRecord record = new SignalRecord(signalType, signalData);
        addSignalData(record);
    }

    private void addSignalData(SignalRecord record) {
        signalRecords.offer(record);
        removeExpiredRecords();
    }

    /**
     * Removes from the head while records are 2000 ms old or more, and stops at the first newer
     * one.
     */
    private void removeExpiredRecords() {
        long currentTime = System.currentTimeMillis();
        ListIterator<SignalRecord> iterator = signalRecords.listIterator();
        while (iterator.hasNext()) {
            SignalRecord record = iterator.next();
            if (currentTime - record.recordTime < ExpireTimeInterval)
                break;
            iterator.remove(); // remove the expired one
        }
    }
}
