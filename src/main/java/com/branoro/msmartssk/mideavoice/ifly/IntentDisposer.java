/*
 * Abstract base for the per-device translators. Each subclass sets mDeviceType in its constructor
 * and implements autoComplete and assemblyUart. getStateText here answers whole-device queries
 * through DataUtil and otherwise returns UNKNOWN, which subclasses take as the cue to describe a
 * single attribute themselves.
 */
package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.DataUtil;
import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;

/**
 * 编译意图为UART指令
 */
public abstract class IntentDisposer {
    public static final String UNKNOWN = "未知";//自定义未知文本
    public static final int ERR_COMMAND_NOT_SUPPORTED = -100;//指令不支持
    public static final int ERR_COMMAND_SANITY_CHECK_FAILED = -101;//指令非法

    protected byte mDeviceType;

    protected abstract void autoComplete(Command command);

    public String getStateText(Command command, DataDeviceState state) {
        if (command != null && state != null) {
            // Taken as a whole, the condition holds only when the operand text equals OPERAND_ALL,
            // the operand is 0 or 2011, and unit is 0 or absent. For example, operand 2000 returns
            // UNKNOWN even when the text matches.
            if ((Command.OPERAND_ALL.equals(command.getOperandText()) || command.getValue().getInt("query", 0) == 19001)
                    && (command.getOperand() == 0 || command.getOperand() == 2011) && Command.OPERAND_ALL.equals(command.getOperandText()) && command.getValue().getInt("unit", 0) == 0) {
                return DataUtil.getDeviceStateText(state);
            }
            return UNKNOWN;
        }
        return UNKNOWN;
    }

    public abstract byte[] assemblyUart(DataDeviceState state, Command command);
}
