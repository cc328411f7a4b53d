/*
 * Describes one outgoing command: its ID, payload kind, target socket or session, payload object,
 * reply handler, transport flags, timeout in seconds and extra routing values. The static
 * factories fill these in for JSON, byte, WBP byte, data-report, web and transmit payloads. Every
 * JSON factory, and each byte factory that takes a cmd, also points the handler at the expected
 * reply ID. Transaction copies the handler, timeout, type and ID when a transaction begins, and on
 * timeout it picks its synthetic reply by the type stored here.
 */
package Communication.communit;

import Communication.ByteProtocol.IByteMsg;
import Communication.ConstDef.ConstDef;
import Communication.DataRptProtocol.IDataRptMsg;
import Communication.TransmitProtocol.ByteTransmitMsg;
import Communication.WifiByteProtocol.IWBPByteMsg;

import java.util.Vector;

import org.json.JSONObject;

public class ICommand {

	/**
	 * Added to a request ID to form its reply ID, so request 0x0012 expects reply 0x4012.
	 */
	final static public int ACKCMDID = 0x4000;

	/**
	 * Payload kinds stored in m_nCmdType; Transaction's timeout loop builds a JSON reply for
	 * CMDJSOM_TYPE and a byte ack for CMDBYTE_TYPE.
	 */
	final static public int CMDJSOM_TYPE = 1;
	final static public int CMDBYTE_TYPE = 2;
	final static public int CMDDATARPT_TYPE = 3;
	final static public int CMDWEB_TYPE = 4;
	final static public int CMDWBPBYTE_TYPE = 6;


	public static ICommand makeJsonCMD(short cmd, int nSocketId, JSONObject data,
									   ICallBackHandler handler, boolean bNeedTrans){

		// Defaults are TCP, no reserve data, a 10-second timeout and control device 0.
		ICommand cmds = new ICommand(cmd, CMDJSOM_TYPE, nSocketId, data, handler, true, bNeedTrans, 0, 10, 0);
		// The handler may be null; when it is present it is retargeted to the reply ID, so a
		// handler shared across commands keeps only the last ID set.
		if(cmds.m_handler!=null)
			cmds.m_handler.setCmd((short)(ACKCMDID + cmd));

		return cmds;
	}

	public static ICommand makeJsonCMD(short cmd, int nSocketId, JSONObject data,
									   ICallBackHandler handler, Boolean bTCP, int nReserveData, int nTimeout, boolean bNeedTrans){


		ICommand cmds = new ICommand(cmd, CMDJSOM_TYPE, nSocketId, data, handler, bTCP, bNeedTrans, nReserveData, nTimeout, 0);
		if(cmds.m_handler!=null)
			cmds.m_handler.setCmd((short)(ACKCMDID + cmd));

		return cmds;
	}


	public static ICommand makeByteCMD(short cmd, int nSocketId, IByteMsg data,
									   ICallBackHandler handler, boolean bNeedTrans){

		ICommand cmds = new ICommand(cmd, CMDBYTE_TYPE, nSocketId, data, handler, true, bNeedTrans, 0, 10, 0);
		if(cmds.m_handler!=null)
			cmds.m_handler.setCmd((short)(ACKCMDID + cmd));

		return cmds;
	}

	/**
	 * data must be non-null, because its getCmdID supplies the command ID.
	 */
	public static ICommand makeByteCMD(int nSocketId, IByteMsg data,
									   ICallBackHandler handler, boolean bNeedTrans){
		// 将cmd id与handler的cmd id 分开
		return new ICommand(data.getCmdID(), CMDBYTE_TYPE, nSocketId, data, handler, true, bNeedTrans, 0, 10, 0);
	}

	public static ICommand makeByteCMD(short cmd, int nSocketId, IByteMsg data,
									   ICallBackHandler handler, Boolean bTCP, int nReserveData, int nTimeout, boolean bNeedTrans){
		ICommand cmds = new ICommand(cmd, CMDBYTE_TYPE, nSocketId, data, handler, bTCP, bNeedTrans, nReserveData, nTimeout, 0);

		if(cmds.m_handler!=null)
			cmds.m_handler.setCmd((short)(ACKCMDID + cmd));
		return cmds;
	}

	/**
	 * The command ID is read from the handler, so the handler must be non-null with its ID already
	 * set; the command is also flagged for synchronous sending.
	 */
	public static ICommand makeWBPByteCMD(int nSocketId, IWBPByteMsg data,
										  ICallBackHandler handler, boolean bNeedTrans, int nTimeout) {
		ICommand cmds = new ICommand(handler.getCmd(), CMDWBPBYTE_TYPE, nSocketId, data, handler, true, bNeedTrans, 0,
				nTimeout, 0);
		cmds.setNeedSyncSend(true);
		return cmds;
	}

	public static ICommand makeDataRptCMD(short cmd, int nSocketId, Vector<IDataRptMsg> data,
										  ICallBackHandler handler, boolean bNeedTrans, int nCtrlDevID){

		return new ICommand(cmd, CMDDATARPT_TYPE, nSocketId, data, handler, true, bNeedTrans, 0, 10, nCtrlDevID);
	}

	public static ICommand makeDataRptCMD(short cmd, int nSocketId, Vector<IDataRptMsg> data,
										  ICallBackHandler handler, Boolean bTCP, int nReserveData, int nTimeout, boolean bNeedTrans, int nCtrlDevID){

		return new ICommand(cmd, CMDDATARPT_TYPE, nSocketId, data, handler, bTCP, bNeedTrans, nReserveData, nTimeout, nCtrlDevID);
	}

	/**
	 * Sent with bTCP false, no handler, bNeedTrans false and a zero timeout.
	 */
	public static ICommand makeUDPRptCMD(short cmd, int nSocketId, Vector<IDataRptMsg> data, int nCtrlDevID){
		return new ICommand(cmd, CMDDATARPT_TYPE, nSocketId, data, null, false, false, 0, 0, nCtrlDevID);
	}

	/**
	 * Web command without a handler, defaulting to TCP and a 10-second timeout.
	 */
	public static ICommand makeWebCMD(short cmd, int nSessionId, JSONObject data){
		return new ICommand(cmd, CMDWEB_TYPE, nSessionId, data, null, true, false, 0, 10, 0);
	}

	public static ICommand makeWebCMD(short cmd, int nSessionId, JSONObject data,
									  ICallBackHandler handler, Boolean bTCP, int nReserveData, int nTimeout, boolean bNeedTrans){

		return new ICommand(cmd, CMDWEB_TYPE, nSessionId, data, handler, bTCP, bNeedTrans, nReserveData, nTimeout, 0);
	}


	/**
	 * Typed with ConstDef.MSGTYPE_TRANSMIT instead of one of the constants above, and always sets
	 * bNeedTrans to true.
	 */
	public static ICommand makeTransmitCMD(short cmd, int nSessionId, ByteTransmitMsg transmitMsg,  ICallBackHandler handler){
		// Transaction's timeout branch matches the same type.
		return new ICommand(cmd, ConstDef.MSGTYPE_TRANSMIT, nSessionId, transmitMsg, handler, true, true, 0, 10, 0);
	}
	/**
	 * Seconds before Transaction times the command out; 5 stays only after the no-argument
	 * constructor, because the other constructor overwrites it.
	 */
	int m_timeout = 5;
	/**
	 * Socket or session ID the command is sent on, depending on the factory used.
	 */
	int m_nServerId = 0;
	int m_nReserveData = 0;

	short m_nCmdID;
	int m_nCmdType;
	boolean m_bTCP = true;
	boolean m_bNeedTrans = true;
	ICallBackHandler m_handler;
	/**
	 * Payload whose class depends on m_nCmdType: a JSONObject, IByteMsg, IWBPByteMsg, Vector of
	 * IDataRptMsg or ByteTransmitMsg.
	 */
	Object m_data;
	int m_nCtrlDevID = 0;

	boolean m_bNeedSyncSend = false;

	public ICommand(){

	}

	public ICommand(short commandID, int cmdType, int serverID, Object data, ICallBackHandler handler, Boolean bTCP, Boolean bNeedTrans, int nReserveData, int timeout, int nCtrlDevID){
		m_nCmdID = commandID;
		m_nCmdType = cmdType;
		m_timeout = timeout;
		m_nServerId = serverID;
		m_nReserveData = nReserveData;
		m_data = data;
		m_handler = handler;
		m_bTCP = bTCP;
		m_bNeedTrans = bNeedTrans;
		m_nCtrlDevID = nCtrlDevID;
	}

	/**
	 * Leaves m_nCmdID and m_nCmdType at zero unless the setters are called.
	 */
	public ICommand(int serverID, Object data, ICallBackHandler handler, Boolean bTCP, Boolean bNeedTrans, int nReserveData, int timeout, int nCtrlDevID){
		m_timeout = timeout;
		m_nServerId = serverID;
		m_nReserveData = nReserveData;
		m_data = data;
		m_handler = handler;
		m_bTCP = bTCP;
		m_bNeedTrans = bNeedTrans;
		m_nCtrlDevID = nCtrlDevID;
	}

	public short getCommandID(){
		return m_nCmdID;
	}

	public void setCommandID(short nCmdID){
		m_nCmdID = nCmdID;
	}

	public int getCmdType(){
		return m_nCmdType;
	}

	public void setCmdType(int cmdType){
		m_nCmdType = cmdType;
	}

	public int getTimeOut(){
		return m_timeout;
	}

	public void setTimeOut(int timeOut){
		m_timeout = timeOut;
	}

	public Object getData(){
		return m_data;
	}

	public boolean isTCP(){
		return m_bTCP;
	}

	public void setTCPFlag(boolean bTCPFlag){
		m_bTCP = bTCPFlag;
	}

	public boolean needTrans(){
		return m_bNeedTrans;
	}

	public void setTransFlag(boolean bTransFlag){
		m_bNeedTrans = bTransFlag;
	}

	public ICallBackHandler getCallBackHandler(){
		return m_handler;
	}

	public void setCallBackHandler(ICallBackHandler callBackHandler){
		m_handler = callBackHandler;
	}

	public int getServerId(){
		return m_nServerId;
	}

	public void setServerId(int nServerId){
		m_nServerId = nServerId;
	}

	public int getReserveData(){
		return m_nReserveData;
	}

	public void setReserveData(int nReserveData){
		m_nReserveData = nReserveData;
	}

	public int getCtrlDevID(){
		return m_nCtrlDevID;
	}

	public void setCtrlDevID(int nCtrlDevID){
		m_nCtrlDevID = nCtrlDevID;
	}

	public boolean isNeedSyncSend() {
		return m_bNeedSyncSend;
	}

	public void setNeedSyncSend(boolean m_bNeedSyncSend) {
		this.m_bNeedSyncSend = m_bNeedSyncSend;
	}

}
