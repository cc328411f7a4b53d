/*
 * Static pass-through from report monitoring code to DatabaseOperate, recording report starts,
 * successes and failures by record type.
 */
package LogicLayer.DataReport;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.ReportSuccessRecordContent;

import java.util.Map;

/**
 * 监控日志记录的功能
 */
public class ReportRecordUtils {
    public static Map<Integer, ReportSuccessRecordContent> reportFailRecordAllQuery() {
        return DatabaseOperate.instance().reportFailRecordAllQuery();
    }
    public static void updateReportRecordByType(int recordType) {
        DatabaseOperate.instance().updateReportRecordByType(recordType);
    }
    /**
     * The start and success recorders are synchronized on the class, so they never run at the same
     * time; the query and the type update are not synchronized.
     */
    public static synchronized void reportSuccessRecord(int recordType) {
        DatabaseOperate.instance().reportsuccessRecord(recordType);
    }
    public static synchronized void startReportRecord(int recordType) {
        DatabaseOperate.instance().startReportRecord(recordType);
    }
}
