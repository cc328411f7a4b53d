/*
 * Lists the 16-bit command codes for node requests and their acknowledgements as shared constants.
 * Every acknowledgement shown equals its request plus ACK_OFFSET. Every request shown is below
 * 0x4000, so bit 14 alone tells a reply from a request.
 */
package Communication.JsonProtocol;

public interface NodeCmdDef {
    /**
     * Adding this to a request code gives its acknowledgement; for example, CMD_NODE_BIND_REQ
     * 0x0002 becomes 0x4002. Interface fields are implicitly public, static and final, so the
     * modifiers here add nothing.
     */
    static final short ACK_OFFSET = 0x4000;

	// =============================================================================
	static final short CMD_NODE_PROBE_REQ				= 0x0001;
	static final short CMD_NODE_PROBE_ACK				= 0x4001;
	// =============================================================================
	static final short CMD_NODE_BIND_REQ 				= 0x0002; 
	static final short CMD_NODE_BIND_ACK 				= 0x4002;
	// =============================================================================
    static final short CMD_NODE_LOGIN_REQ		    	= 0x0003;
    static final short CMD_NODE_LOGIN_ACK 		    	= 0x4003;
	// =============================================================================
    static final short CMD_NODE_ADD_SENSOR_REQ		   	= 0x0004;
    static final short CMD_NODE_ADD_SENSOR_ACK 		   	= 0x4004;	
	// =============================================================================
    static final short CMD_NODE_MODIFY_SENSOR_REQ		= 0x0005;
    static final short CMD_NODE_MODIFY_SENSOR_ACK	   	= 0x4005;
	// =============================================================================
    static final short CMD_NODE_DELETE_SENSOR_REQ		= 0x0006;
    static final short CMD_NODE_DELETE_SENSOR_ACK	   	= 0x4006;

    static final short CMD_NODE_SENSOR_OPERATE_REQ	   	= 0x0007;
    static final short CMD_NODE_SENSOR_OPERATE_ACK	   	= 0x4007;

    static final short CMD_NODE_CHANGE_NAME_REQ	   	    = 0x0008;
    static final short CMD_NODE_CHANGE_NAME_ACK	   	    = 0x4008;

	// =============================================================================
    static final short CMD_NODE_UNBIND_REQ		        = 0x0009;
    
    /**
     * Issue message is declared between the unbind request and its acknowledgement. Declaration
     * order has no effect; only the values pair up, 0x0009 with 0x4009 and 0x000A with 0x400A.
     */
    static final short CMD_NODE_ISSUE_MESSAGE_REQ	   	= 0x000A;
    static final short CMD_NODE_ISSUE_MESSAGE_REQ_ACK	   	= 0x400A;
    
    static final short CMD_NODE_UNBIND_REQ_ACK        = 0x4009;

	// =============================================================================
    static final short CMD_NODE_REPORT_FACTOR_REQ  = 0x03E9;
    static final short CMD_NODE_REPORT_FACTOR_ACK     = 0x43E9;

    // 上报开关量
    static final short CMD_NODE_REPORT_SIGNAL_REQ  = 0x3EA;
    static final short CMD_NODE_REPORT_SIGNAL_ACK     = 0x43EA;

    // 应用层的信息
    static final short CMD_NODE_GET_VERSION_REQ    = 0x0015;
    static final short CMD_NODE_GET_VERSION_ACK    = 0x4015;

    static final short CMD_NODE_FILE_DOWNLAOD_REQ    = 0x0016;
    static final short CMD_NODE_FILE_DOWNLAOD_ACK      = 0x4016;

    static final short CMD_NODE_CHANGE_CTRL_REQ    = 0x0017;
    static final short CMD_NODE_CHANGE_CTRL_ACK      = 0x4017;

    // 各个部件控制模式
    static final short CMD_NODE_CHANGE_CTRL_MODE_REQ    = 0x0018;
    static final short CMD_NODE_CHANGE_CTRL_MODE_ACK      = 0x4018;


}
