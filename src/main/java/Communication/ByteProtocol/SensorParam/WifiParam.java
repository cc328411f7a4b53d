/*
 * Wi-Fi settings payload: SSID and PSK as length-prefixed UTF-8 strings, followed by one key-type
 * byte. The key-management name and the key-type byte are kept side by side: both constructors
 * fill both, while getBytes writes only the byte.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

/*
*********************************************************
                 WIFI数据结构
*********************************************************
    SSID长度(1)---(wifi名称长度)
    SSID(K)---(wifi名称值)
    PSK长度(1)
    PSK(L)
    加密类型(1)
 */
public class WifiParam extends ISensorParam {
    class mode{
        static final byte OPEN=0;
        static final byte SHARED=1;
        static final byte WPAPSK=2;
        static final byte WPA2PSK=3;
    }
    class encrypt{
        static final int NONE=0;
        static final int WEP_H=1;
        static final int WEP_A=2;
        static final int SKIP=3;
        static final int AES=4;
    }

    public WifiParam(String ssid,String psk,String encryptType)
    {
        this.ssid=ssid;
        this.psk=psk;
        this.key_mgmt=encryptType;
        key_type = getKeyType(encryptType);
    }

    /**
     * Any name other than NONE, WPA-PSK and WPA2-PSK becomes 1; a null name makes the string
     * switch throw NullPointerException.
     */
    private byte getKeyType(String key_mgmt) {
    	byte ret = 0;
        switch (key_mgmt) {
			case "NONE":
				ret = 0;
				break;
			case "WPA-PSK":
				ret = 2;
				break;
			case "WPA2-PSK":
				ret = 3;
				break;
			default:
				ret = 1;
				break;
        }
        return ret;
    }

    /**
     * Key type 1 and any unlisted value give an empty string, so parsing type 1 does not recover a
     * name.
     */
    private String getKeyString(byte key_type) {
    	String ret = "";
    	switch (key_type)
    	{
			case 0:
				ret = "NONE";
				break;
			case 2:
				ret = "WPA-PSK";
				break;
			case 3:
				ret = "WPA2-PSK";
				break;
			default:
				break;
    	}

        return ret;
    }

    /**
     * Offsets follow the two length bytes. For SSID "ab" and PSK "xyz" the bytes are
     * 2,'a','b',3,'x','y','z',type, so the type sits at pos+2+2+3. Lengths are read as signed
     * bytes, so each string must encode to at most 127 bytes.
     */
    public WifiParam(byte[] param,int pos,int length)
    {
        int nameLength= param[pos];
        ssid= BytesUtil.getString(param, pos+1, nameLength,"utf-8" );
        int pwdLength= param[pos+1+nameLength];
        psk= BytesUtil.getString(param, pos+2+nameLength, pwdLength,"utf-8");
        key_type=param[pos+2+nameLength+pwdLength];
        key_mgmt = getKeyString(key_type);
    }


    @Override
    public byte[] getBytes() {
        byte[] ssidBytes = BytesUtil.getBytes(ssid,"utf-8");
        byte[] pskBytes = BytesUtil.getBytes(psk,"utf-8");
        int length=ssidBytes.length+pskBytes.length+3;
        byte []bytes=new byte[length];
        int pos = 0;
        bytes[pos] = (byte)ssidBytes.length;
        pos+=1;
        System.arraycopy(ssidBytes, 0,bytes,pos, ssidBytes.length);
        // Resets pos to just past the SSID, the same value the copy already left it at.
        pos = ssidBytes.length + 1;
        bytes[pos] = (byte)pskBytes.length;
        pos+=1;
        System.arraycopy(pskBytes, 0,bytes,pos, pskBytes.length);
        pos=pos+pskBytes.length;
        bytes[pos] = key_type;
        return bytes;
    }

    @Override
    public int length() {
        return BytesUtil.getBytes(ssid,"utf-8").length+BytesUtil.getBytes(psk,"utf-8").length+3;
    }

    public String getSSID() {
        return ssid;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public String getPSK() {
        return psk;
    }

    public void setPSK(String psk) {
        this.psk = psk;
    }

    public String getEncryptType() {
        return key_mgmt;
    }

    /**
     * Only the name changes; key_type, which getBytes writes, keeps the value set by a
     * constructor.
     */
    public void setEncryptType(String encryptType) {
        this.key_mgmt = encryptType;
    }

    String ssid;
    String psk;
    String key_mgmt;
    byte key_type;
}
