/*
 * Payload item contract: getSize must equal the length of getBytes.
 */
package Communication.DataRptProtocol;

/**
 * 消息接口
 * 
 */
public interface IDataRptMsg {
	
	/** 所有消息接口都需提供如下2个方法 */
	public byte[] getBytes();
	public int getSize();
}
