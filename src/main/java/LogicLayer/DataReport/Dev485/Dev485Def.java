/*
 * Constants shared by the 485 device code: a device type value and a report-version command byte.
 */
package LogicLayer.DataReport.Dev485;

public interface Dev485Def {

    public static final int DEV_465_TYPE_FLOOR_HEATING = 1;

    // 汇报版本命令
    public static final byte CMD_485_REPORT_VERSION = (byte) 0xF1;
}
