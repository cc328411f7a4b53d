/*
 * Plain holder for one candidate model found during remote identification, filled by
 * SignalManager.matchModels with a file ID and a brand name.
 */
package LogicLayer.SignalManager;

/**
 * 红外识别匹配到的型号：码库文件ID与品牌名
 */
public class MatchModelInfo {
    private String fid;
    private String brandName;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
