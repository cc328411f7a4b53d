/*
 * Version and encryption bytes that MsgFactory, in the same package, reads when building headers;
 * the fields are package-private, so only this package can change these defaults.
 */
package Communication.Common;

public class ProtocolInfo {

	byte jsonMainVersion = 1;
	byte jsonSubVersion = 1;
	byte jsonEncryType = 0;
	byte dataRptVersion = 2;
	byte dataRptEncryType = 0;
	byte byteVersion = 1;
	byte byteEncryType = 0;
	byte wbpByteVersion=1;
	
}
