/*
 * Plain field holder for one formats row, filled by SignalDBOprator.getAllMaches and keyed there
 * by fid and deviceId.
 */
package LogicLayer.SignalManager.IrDB;

/**
 * 红外格式（ird.db的formats表）：formatString为信号模板，c3rv为"位置-长度|…"的寄存器填充表，
 * matchsByte为识别信号用的开头字节串
 */
public class IrDataFormate {
    public static final String TABLE_FORMAT = "formats";

    public int id;
    public int deviceId;
    public int fid;
    public String formatName;
    public String formatString;
    public String matchs;
    public String matchsByte;
    public String c3rv;
}
