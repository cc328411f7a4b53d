/*
 * Immutable record pairing an old panel MAC with a new one, plus the instant, fixed when the
 * record is created, after which the replacement no longer counts.
 */
package LogicLayer.DeviceManager;

/**
 * 面板更换记录：旧面板mac替换为新面板mac，在有效期内可回退
 */
public class PanelReplaceInfo {
    /**
     * 更换记录的有效时长
     */
    private static final long VALID_DURATION = 5 * 60 * 1000;

    private final String sourceMac;
    private final String targetMac;
    private final long validTime;

    public PanelReplaceInfo(String sourceMac, String targetMac) {
        this.sourceMac = sourceMac;
        this.targetMac = targetMac;
        // Expiry is creation time plus five minutes. For example, a record created at 1,000,000 ms
        // expires at 1,300,000 ms.
        this.validTime = System.currentTimeMillis() + VALID_DURATION;
    }

    public String getSourceMac() {
        return sourceMac;
    }

    public String getTargetMac() {
        return targetMac;
    }

    /**
     * @return 失效时刻（毫秒）
     */
    public long getValidTime() {
        return validTime;
    }
}
