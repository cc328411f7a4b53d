/*
 * Defines 16-bit command codes for LAN client traffic. Each acknowledgement code is its request
 * code with 0x4000 added. Interface fields are implicitly public, static and final.
 */
package LogicLayer.CtrlLanServer;

//局域网客户端相关命令

public interface LanCmdDef {
    /**
     * Adding 0x4000 sets bit 14: for example 0x1101 + 0x4000 = 0x5101, the ping acknowledgement.
     */
    static final short ACK_OFFSET = (short) 0x4000;
    static final short CMD_LAN_PING_CTRL_REQ = (short) 0x1101;
    /**
     * The sum is an int constant expression, and Java allows its narrowing to short without a cast
     * because 0x5101 fits in a short.
     */
    static final short CMD_LAN_PING_CTRL_ACK = CMD_LAN_PING_CTRL_REQ + ACK_OFFSET;

    static final short CMD_LAN_LOGIN_REQ = (short) 0x120E;
    static final short CMD_LAN_LOGIN_ACK = CMD_LAN_LOGIN_REQ + ACK_OFFSET;

    /**
     * Request code for the operation that HomeElementOperation parses and dispatches; its ack is
     * 0x5601.
     */
    static final short CMD_LAN_HOME_ELEMENT_OPERATE_REQ = (short) 0x1601;
    static final short CMD_LAN_HOME_ELEMENT_OPERATE_ACK = CMD_LAN_HOME_ELEMENT_OPERATE_REQ + ACK_OFFSET;

    static final short CMD_LAN_CTRL_INFO_CONFIGURE_REQ = (short) 0x1602;
    static final short CMD_LAN_CTRL_INFO_CONFIGURE_ACK = CMD_LAN_CTRL_INFO_CONFIGURE_REQ+ACK_OFFSET;

    /**
     * The request that LanCmdInterface.sendOnlineMessage sends; the ack becomes 0x6502, still
     * within short range.
     */
    static final short CMD_LAN_ONLINE_MESSAGE_REQ = (short) 0x2502;
    static final short CMD_LAN_ONLINE_MESSAGE_ACK = CMD_LAN_ONLINE_MESSAGE_REQ + ACK_OFFSET;


    //---nodejs  与 rcu 相关接口 begin---//

    /**
     开始学习信号
     向节点控制器下发<开始学习信号>指令，设置节点控制器为学习模式
     */
    static final short CMD_LAN_START_LEARN_SIGNAL_REQ = (short) 0x1701;
    /**
     * These codes use OR instead of addition. Because bit 14 is clear in every request code from
     * 0x1701 to 0x1707, the result is the same: 0x1701 | 0x4000 = 0x5701.
     */
    static final short CMD_LAN_START_LEARN_SIGNAL_ACK = (short) (CMD_LAN_START_LEARN_SIGNAL_REQ | ACK_OFFSET);

    /**
     取消学习信号
     向节点控制器下发<取消学习信号>指令，节点控制器取消学习模式
     */
    static final short CMD_LAN_CANCEL_LEARN_SIGNAL_REQ = (short) 0x1702;
    static final short CMD_LAN_CANCEL_LEARN_SIGNAL_ACK = (short) (CMD_LAN_CANCEL_LEARN_SIGNAL_REQ | ACK_OFFSET);

    /**
     开始配对设备
     向节点控制器下发<开始配对设备>指令，设置节点控制器为设备配对模式
     */
    static final short CMD_LAN_START_PAIR_DEVICE_REQ = (short) 0x1703;
    static final short CMD_LAN_START_PAIR_DEVICE_ACK = (short) (CMD_LAN_START_PAIR_DEVICE_REQ | ACK_OFFSET);

    /**
     取消配对设备
     向节点控制器下发<取消配对设备>指令，节点控制器取消设备配对模式
     */
    static final short CMD_LAN_CANCEL_PAIR_DEVICE_REQ = (short) 0x1704;
    static final short CMD_LAN_CANCEL_PAIR_DEVICE_ACK = (short) (CMD_LAN_CANCEL_PAIR_DEVICE_REQ | ACK_OFFSET);

    /**
     搜索家电型号
     向节点控制器下发<搜索家电型号>指令，
     */
    static final short CMD_LAN_SEARCH_APPLIANCE_MODEL_REQ = (short) 0x1705;
    static final short CMD_LAN_SEARCH_APPLIANCE_MODEL_ACK = (short) (CMD_LAN_SEARCH_APPLIANCE_MODEL_REQ | ACK_OFFSET);

    /**
     设置家电型号
     向节点控制器下发<设置家电型号>指令
     */
    static final short CMD_LAN_SET_APPLIANCE_MODEL_REQ = (short) 0x1706;
    static final short CMD_LAN_SET_APPLIANCE_MODEL_ACK = (short) (CMD_LAN_SET_APPLIANCE_MODEL_REQ | ACK_OFFSET);

    /**
     发送信号
     向节点控制器下发<发送信号>信号
     */
    static final short CMD_LAN_SEND_SIGNAL_REQ = (short) 0x1707;
    /**
     * The last node-controller request, 0x1707, pairs with ack 0x5707.
     */
    static final short CMD_LAN_SEND_SIGNAL_ACK = (short) (CMD_LAN_SEND_SIGNAL_REQ | ACK_OFFSET);


}
