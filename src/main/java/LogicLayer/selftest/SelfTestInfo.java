/*
 * Plain holder of one self-test item's type, result and parameter text.
 */
package LogicLayer.selftest;

public class SelfTestInfo {
    public  int type;
    public int result;
    public String param = null;
}
