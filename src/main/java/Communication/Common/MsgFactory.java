/*
 * Turns an ICommand into outgoing IMessage objects, choosing the wire format from a
 * ConstDef.MSGTYPE_* code and stamping in versions and encryption types from ProtocolInfo.
 * getMessages is the list-returning entry point. It slices the WiFi byte format into segments of
 * at most 90 payload bytes, each with its own copy of the link-layer head, and hands every other
 * type to getMessage, which yields at most one message. getACKMessage turns a received JSON
 * message into its reply by shifting the command ID and swapping the body.
 */
package Communication.Common;

import Communication.ByteProtocol.ByteMessage;
import Communication.ByteProtocol.IByteMsg;
import Communication.ConstDef.ConstDef;
import Communication.ConstDef.LogDef;
import Communication.DataRptProtocol.DataRptHead;
import Communication.DataRptProtocol.DataRptMessage;
import Communication.DataRptProtocol.IDataRptMsg;
import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;
import Communication.TransmitProtocol.ByteTransmitMessage;
import Communication.TransmitProtocol.ByteTransmitMsg;
import Communication.WebProtocol.WebMessage;
import Communication.WifiByteProtocol.IWBPByteMsg;
import Communication.WifiByteProtocol.WBPByteMesssag;
import Communication.WifiByteProtocol.WBPLLHead;
import Communication.communit.ICommand;
import Communication.communit.IMessage;
import Communication.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class MsgFactory {

	/**
	 * nSendSeq goes into headers, or into the segment index of an unsegmented WiFi message, while
	 * nTransSeq becomes the message sequence; the result is an empty list when nothing was built,
	 * or null if the WiFi conversion threw.
	 */
	public static List<IMessage> getMessages(int msgType, int nSendSeq, int nTransSeq, ICommand cmd,
			ProtocolInfo protocolInfo)
	{
		List<IMessage> msgArray = new ArrayList<IMessage>();
		IMessage msg;
		if(msgType==ConstDef.MSGTYPE_WIFIBYTE){
			try {
				IWBPByteMsg byteMsg = ((IWBPByteMsg) cmd.getData());
				byteMsg.setSequence(nTransSeq);
				byteMsg.setProtocolVer(protocolInfo.wbpByteVersion);
				
				byte[] src =byteMsg.getBytes();
				if(src==null||src.length<0){
					return msgArray;
				}
				
				// payload bytes per segment
				int sgsLen=90;
				// Ceiling division: 200 bytes gives 2 full segments plus 20 left over, so 3
				// packages; 180 bytes gives exactly 2.
				int packageCount=src.length/sgsLen+(src.length%sgsLen==0?0:1);
				int packageIndex=0;
				for (int i=0; i<src.length; i=i+sgsLen) {
					 WBPLLHead head = byteMsg.getWBPLLHead();
					 if(head!=null){
						 // A fresh head per segment keeps one segment's count and index out of the
						 // head held by byteMsg.
						 head=new WBPLLHead(head);
						 head.packageCount=(byte)packageCount;
						 
						 //分段时序列号后移，否则设置为设备序号。
						 head.packageIndex=packageCount>1?(byte)packageIndex: (byte)nSendSeq;
					 }
					 // For 200 bytes the offsets 0, 90 and 180 give lengths 90, 90 and 20.
					 int len=((src.length-i)>sgsLen?sgsLen:(src.length-i));
					 WBPByteMesssag msgObj = new WBPByteMesssag(head,src,i,len);
					 msgArray.add(msgObj);
					 packageIndex++;
				}
			} catch (Exception e) {
				Logger.fd(LogDef.LOG_MSG, "MsgFactory getMessage convert data to IWBPByteMsg failed");
				msgArray=null;
			}
		}else{
            // A null result from getMessage is dropped, so the caller sees an empty list.
            msg=getMessage(msgType, nSendSeq, nTransSeq, cmd, protocolInfo);
            if(msg!=null){
            	msgArray.add(msg);
            }
		}
		return msgArray;
	}
	
	/**
	 * An unrecognised type matches no case and returns null; conversion failures in the JSON,
	 * byte, data-report and web cases are logged and also give null.
	 */
	public static IMessage getMessage(int msgType, int nSendSeq, int nTransSeq, ICommand cmd,
			ProtocolInfo protocolInfo) {
		IMessage msg = null;
		switch (msgType) {
		case ConstDef.MSGTYPE_JSON:
			String CTRL_ID = "#XRPC#";
			int reserve = cmd.getReserveData();
			Header head = new Header(CTRL_ID, protocolInfo.jsonMainVersion, protocolInfo.jsonSubVersion,
					cmd.getCommandID(), nSendSeq, protocolInfo.jsonEncryType, reserve);
			JSONObject json = null;
			try {
				json = (JSONObject) cmd.getData();
			} catch (Exception e) {
				Logger.fd(LogDef.LOG_MSG, "MsgFactory getMessage convert data to JSONObject failed");
				msg = null;
				break;
			}
			msg = new JsonMessage(head, nTransSeq, json);
			break;
		case ConstDef.MSGTYPE_BYTE:
			try {
				IByteMsg byteMsg = ((IByteMsg) cmd.getData());
				byteMsg.setSequence(nTransSeq);
				byteMsg.setProtocolVer(protocolInfo.byteVersion);
				msg = new ByteMessage(byteMsg);
			} catch (Exception e) {
				Logger.fd(LogDef.LOG_MSG, "MsgFactory getMessage convert data to IByteMsg failed");
				msg = null;
			}
			break;
		case ConstDef.MSGTYPE_DATARPT:
			DataRptHead dataHead = new DataRptHead(protocolInfo.dataRptVersion, (byte) cmd.getCommandID(),
					protocolInfo.dataRptEncryType);
			int ctrlID = cmd.getCtrlDevID();
			Vector<IDataRptMsg> rptMsgs = null;
			try {
				// The cast checks only that the data is a Vector; element types are erased, so a
				// wrong element type surfaces later, when elements are read.
				rptMsgs = (Vector<IDataRptMsg>) cmd.getData();
			} catch (Exception e) {
				Logger.fd(LogDef.LOG_MSG, "MsgFactory getMessage convert data to Vector<IDataRptMsg> failed");
				msg = null;
				break;
			}
			msg = new DataRptMessage(ctrlID, dataHead, rptMsgs);
			break;
		case ConstDef.MSGTYPE_WEB:
			JSONObject cmdData = new JSONObject();
			try {
				cmdData.put("cmd", cmd.getCommandID());
				cmdData.put("param", cmd.getData());
			} catch (Exception e) {
				Logger.fd(LogDef.LOG_MSG, "MsgFactory getMessage convert data to JSONObject failed");
				msg = null;
				break;
			}
			msg = new WebMessage(cmdData);
			break;
		case ConstDef.MSGTYPE_TRANSMIT:
			// Reuses the JSON header layout but carries the raw bytes of a ByteTransmitMsg; this
			// case catches nothing, so data of another type throws out of the method.
			CTRL_ID = "#XRPC#";
			reserve = cmd.getReserveData();
			Header transmitHead = new Header(CTRL_ID, protocolInfo.jsonMainVersion, protocolInfo.jsonSubVersion,
					cmd.getCommandID(), nSendSeq, protocolInfo.jsonEncryType, reserve);
			ByteTransmitMessage transmitMessage = new ByteTransmitMessage(transmitHead, nTransSeq,
					((ByteTransmitMsg) cmd.getData()).getBytes());
			msg = transmitMessage;
			break;
		}
		return msg;
	}

	/**
	 * Modifies and returns the given message rather than building a new one: ICommand.ACKCMDID is
	 * added to the command ID of the header from getHeader, and jsonObj becomes the body.
	 */
	public static IMessage getACKMessage(JsonMessage msg, JSONObject jsonObj) {
		Header head = msg.getHeader();
		head.commandID += ICommand.ACKCMDID;
		msg.m_json = jsonObj;
		return msg;
	}

}
