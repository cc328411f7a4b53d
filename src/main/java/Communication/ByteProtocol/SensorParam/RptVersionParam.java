/*
 * Version report payload: a variable-length UTF-8 version string; when parsed, it also yields an
 * aerial version byte that follows the string's CR LF terminator.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

/*
*********************************************************
                 上报传感器版本数据结构
*********************************************************
    版本号(长度不定)
 */
public class RptVersionParam extends ISensorParam {

	/**上报传感器版本
	 * @param version 版本号
	 */
    public RptVersionParam(String version)
    {
        this.version=version;
    }

	// 版本号以 "\r\n" 结束，其后一个字节为天线版本
	public RptVersionParam(byte[] param, int pos, int length) {
		int dataLen = 0;
		// Counts bytes from pos until a zero byte, the array end, or a '\n' right after '\r'; on
		// that terminator the '\r' is dropped from the count and the next byte, if present,
		// becomes aerialVersion, masked to 0–255. Example: '1','.','2','\r','\n',0x05 gives
		// version "1.2" and aerialVersion 5.
		outer:
		for (int i = pos; i < param.length && param[i] != '\0';) {
			if (param[i] != '\n') {
				dataLen ++;
				i ++;
			}
			else {
				if (param[i - 1] == '\r') {
					if (i + 1 < param.length) {
						aerialVersion = param[i + 1];
						aerialVersion &= 0xff;
					}
					dataLen -= 1;
					break outer;
				}
				else {
					dataLen ++;
					i ++;
				}
			}
		}
		
		version=BytesUtil.getString(param,pos, dataLen,"utf-8");
		
	}

    @Override
    public byte[] getBytes() {
        return BytesUtil.getBytes(version,"utf-8");
    }

    @Override
    public int length() {
        return version.length();
    }
    
    public String getVersion() {
    	return version;
    }
    
    public int getAerialVersion() {
    	return aerialVersion;
    }
    
    public void setVersion(String version) {
    	this.version = version;
    }
    
    String version;
    int aerialVersion;
}
