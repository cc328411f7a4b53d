/*
 * Rewrites recognized text with 31 static string groups. For each group, every later entry found
 * anywhere in the text is replaced by the group's first entry. String.replace swaps all literal,
 * case-sensitive occurrences with no word-boundary check, so a variant also matches inside longer
 * words. The arrays are the only state, and correctPlainText reads them in a fixed sequence, so a
 * new group must be placed where earlier rewrites neither hide nor create its variants.
 */
package com.branoro.msmartssk.mideavoice.utility;

/**
 * 将识别文本中的常见误识别词替换为每组的第一个标准词
 */
public class TextCorrectProcess {
    /**
     * Index 0 of each group is the target and is never matched, since every loop starts at 1; a
     * group holding a single entry would change nothing.
     */
    private static String[] command1 = { "调到", "调道", "调倒", "调盗", "调刀", "条到", "眺到" };
    private static String[] command2 = { "PM2.5", "PM 2点5" };
    private static String[] command3 = { "解锁", "杰锁", "节锁" };
    /**
     * Single-character group: every 挡 in the text becomes 档, which lets groups 29 to 31 use 档 in
     * their targets and still match text first heard as 挡.
     */
    private static String[] command4 = { "档", "挡" };

    /**
     * Matching is case-sensitive, so high is rewritten but High is not, and a 害 inside any other
     * word also turns into Hi.
     */
    private static String[] command5 = { "Hi", "嗨", "害", "high" };
    private static String[] command6 = { "中风", "中锋", "中峰" };
    private static String[] command7 = { "高风", "高峰", "高登峰" };
    private static String[] command8 = { "低风", "低峰", "第一峰", "低分" };
    private static String[] command9 = { "自动风", "自动峰", "自动疯", "自动封" };
    // 洗衣机
    private static String[] command10 = { "预冲洗", "又冲洗", "玉琮洗", "育种洗", "育种学", "一冲洗" };
    private static String[] command11 = { "玻璃洗", "玻璃水" };
    private static String[] command12 = { "经济洗", "经济系", "经济型", "经济学", "经济史" };
    private static String[] command13 = { "风速", "封宿" };
    private static String[] command14 = { "净化器", "净化剂", "键化器", "进化去", "进话去", "青花器", "金花弃", "金花七", "进话器",
            "进化器" };
    private static String[] command15 = { "设为", "是为", "似为", "率为", "视为", "舍为" };
    private static String[] command16 = { "抽湿", "抽丝", "仇视" };
    private static String[] command17 = { "蒸汽炉", "真气如", "真系楼", "真气楼" };
    private static String[] command18 = { "洗碗机", "希望机", "启旺季", "始关机", "启关机" };

    /**
     * Single characters are rewritten wherever they appear, so any word containing 官 or 冠 gets 关
     * in its place.
     */
    private static String[] command19 = { "关", "官", "冠" };
    private static String[] command20 = { "待机", "带机" };
    private static String[] command21 = { "设成", "射程", "社陈" };
    private static String[] command22 = { "烟机", "应急", "阴极" };
    /**
     * Groups 23 to 25 run after group 19, so their 关 variants are matched against text in which 官
     * and 冠 have already become 关.
     */
    private static String[] command23 = { "单下管发热", "当下管发热", "当下广发了", "单下关发热" };
    private static String[] command24 = { "单上管发热", "单上关发热", "当上关发热", "当上网吧了", "当上晚饭了", "当上晚班了" };
    private static String[] command25 = { "上下管发热", "上下关发热" };
    private static String[] command26 = { "低暖风", "滴暖风", "地暖锋" };
    private static String[] command27 = { "智能洗", "只能洗", "智能型" };
    private static String[] command28 = { "速洗45分钟", "速写45分钟", "数学45分钟", "塑形45分钟", "溯溪45分钟", "苏醒45分钟" };
    /**
     * These variants are ordinary words, so 适当 or 市长 in any sentence becomes 4档.
     */
    private static String[] command29 = { "4档", "适当", "市长" };
    private static String[] command30 = { "3档", "三大", "上涨" };
    private static String[] command31 = { "2档", "量大" };

    /**
     * plainText must not be null. Groups run in numeric order, and each one rewrites the output of
     * the one before. For example, "调道三大" becomes "调到三大" after command1 and then "调到3档" after
     * command30. Reordering groups can change the result when a variant overlaps an earlier
     * standard word.
     */
    public static String correctPlainText(String plainText) {
        // Worked example: 射程2挡 becomes 射程2档 after group 4, then 设成2档 after group 21.
        String ret = plainText;

        // Within a group, variants are replaced in array order, so a variant that contains an
        // earlier variant of the same group would already be altered by the time it is checked.
        for (int i = 1; i < command1.length; i++) {
            ret = ret.replace(command1[i], command1[0]);
        }

        for (int i = 1; i < command2.length; i++) {
            ret = ret.replace(command2[i], command2[0]);
        }

        for (int i = 1; i < command3.length; i++) {
            ret = ret.replace(command3[i], command3[0]);
        }

        for (int i = 1; i < command4.length; i++) {
            ret = ret.replace(command4[i], command4[0]);
        }

        for (int i = 1; i < command5.length; i++) {
            ret = ret.replace(command5[i], command5[0]);
        }

        for (int i = 1; i < command6.length; i++) {
            ret = ret.replace(command6[i], command6[0]);
        }

        for (int i = 1; i < command7.length; i++) {
            ret = ret.replace(command7[i], command7[0]);
        }

        for (int i = 1; i < command8.length; i++) {
            ret = ret.replace(command8[i], command8[0]);
        }

        for (int i = 1; i < command9.length; i++) {
            ret = ret.replace(command9[i], command9[0]);
        }

        for (int i = 1; i < command10.length; i++) {
            ret = ret.replace(command10[i], command10[0]);
        }

        for (int i = 1; i < command11.length; i++) {
            ret = ret.replace(command11[i], command11[0]);
        }

        for (int i = 1; i < command12.length; i++) {
            ret = ret.replace(command12[i], command12[0]);
        }

        for (int i = 1; i < command13.length; i++) {
            ret = ret.replace(command13[i], command13[0]);
        }

        for (int i = 1; i < command14.length; i++) {
            ret = ret.replace(command14[i], command14[0]);
        }

        for (int i = 1; i < command15.length; i++) {
            ret = ret.replace(command15[i], command15[0]);
        }

        for (int i = 1; i < command16.length; i++) {
            ret = ret.replace(command16[i], command16[0]);
        }

        for (int i = 1; i < command17.length; i++) {
            ret = ret.replace(command17[i], command17[0]);
        }

        for (int i = 1; i < command18.length; i++) {
            ret = ret.replace(command18[i], command18[0]);
        }

        for (int i = 1; i < command19.length; i++) {
            ret = ret.replace(command19[i], command19[0]);
        }

        for (int i = 1; i < command20.length; i++) {
            ret = ret.replace(command20[i], command20[0]);
        }

        for (int i = 1; i < command21.length; i++) {
            ret = ret.replace(command21[i], command21[0]);
        }

        for (int i = 1; i < command22.length; i++) {
            ret = ret.replace(command22[i], command22[0]);
        }

        for (int i = 1; i < command23.length; i++) {
            ret = ret.replace(command23[i], command23[0]);
        }

        for (int i = 1; i < command24.length; i++) {
            ret = ret.replace(command24[i], command24[0]);
        }

        for (int i = 1; i < command25.length; i++) {
            ret = ret.replace(command25[i], command25[0]);
        }

        for (int i = 1; i < command26.length; i++) {
            ret = ret.replace(command26[i], command26[0]);
        }

        for (int i = 1; i < command27.length; i++) {
            ret = ret.replace(command27[i], command27[0]);
        }

        for (int i = 1; i < command28.length; i++) {
            ret = ret.replace(command28[i], command28[0]);
        }

        for (int i = 1; i < command29.length; i++) {
            ret = ret.replace(command29[i], command29[0]);
        }

        for (int i = 1; i < command30.length; i++) {
            ret = ret.replace(command30[i], command30[0]);
        }

        for (int i = 1; i < command31.length; i++) {
            ret = ret.replace(command31[i], command31[0]);
        }

        // Text with no matching variant comes back unchanged.
        return ret;
    }
}
