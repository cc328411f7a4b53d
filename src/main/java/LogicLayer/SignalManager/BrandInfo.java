/*
 * Immutable holder for one format ID string from a brand search.
 */
package LogicLayer.SignalManager;

/**
 * 品牌搜索结果中的一个型号
 */
public class BrandInfo {
    private final String formatID;

    public BrandInfo(String formatID) {
        this.formatID = formatID;
    }

    public String getFormatID() {
        return formatID;
    }
}
