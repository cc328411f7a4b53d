/*
 * Plain holder for one models row; keySequence selects which state parts form the codebook index.
 */
package LogicLayer.SignalManager.IrDB;

/**
 * 型号（ird.db的models表）：formateId为码库文件ID，searchString为显示的型号名
 */
public class ModelInfo {
    public static final String TABLE_MODEL = "models";

    public String formateId;
    public String searchString;
    public int keySequence;
}
