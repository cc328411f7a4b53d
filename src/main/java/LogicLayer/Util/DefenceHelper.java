/*
 * Reads and writes the delay-defence flag as one boolean preference through SPUtils, which gives
 * false when it was never set.
 */
package LogicLayer.Util;

/**
 * 延时布防状态，保存在默认配置中
 */
public class DefenceHelper {
    private static final String KEY_DELAY_DEFENCE = "key_delay_defence";

    public static boolean getDelayDefenceState() {
        return SPUtils.getPrefBoolean(KEY_DELAY_DEFENCE, false);
    }

    public static void setDelayDefenceState(boolean isDelay) {
        SPUtils.setPrefBoolean(KEY_DELAY_DEFENCE, isDelay);
    }
}
