/*
 * One search result: a matched signal paired with its code-library entry.
 */
package LogicLayer.SignalManager;

import LogicLayer.SignalManager.CodeLib.CodeLibInfo;

//搜索匹配的设备库信息
public class SignalMatchModelInfo {
    public MatchSignalInfo matchSignalInfo;
    public CodeLibInfo codeLibInfo;
}
