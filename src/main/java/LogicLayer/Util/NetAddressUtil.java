/*
 * Classifies IPv4 addresses, given as four bytes in network order, against the three private
 * ranges. Each address is turned into an unsigned value held in a long and compared with the range
 * bounds below. getAddressValue is the shared conversion behind every range and prefix check.
 * getIpAddress runs it in reverse to build an InetAddress from such a value. Each check returns
 * false instead of failing when the array is null or not exactly four bytes long.
 */
package LogicLayer.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetAddressUtil {

    /**
     *局域网IP地址范围（网络字节顺序）转换为无符号整型数值（方便处理）
     * 局域网IP地址范围
     * A类：10.0.0.0 ------------------------ 10.255.255.255
     * B类：172.16.0.0 ---------------- 172.31.255.255
     * C类：192.168.0.0 -------------192.168.255.255
     */
    public static long LocalMinAddress_A = 167772160;//10.0.0.0
    public static long LocalMaxAddress_A =184549375;//10.255.255.255
    public static long LocalMinAddress_B =2886729728L;//172.16.0.0
    public static long LocalMaxAddress_B =2887778303L;//172.31.255.255
    public static long LocalMinAddress_C =3232235520L;//192.168.0.0
    public static long LocalMaxAddress_C =3232301055L;//192.168.255.255
    /**
     * Largest unsigned 32-bit value; getIpAddress rejects anything above it or below zero.
     */
    public static long MaxIpv4Value = 4294967295L;

    /**
     *byte数组形式（网络字节顺序）转转为无符号的整型数值
     */
    public  static long getAddressValue(byte[] address){
        long result=0;

        // Reads only the first four bytes, so the array must hold at least four or this throws.
        // Example: bytes 192,168,1,1 give 192<<24 + 168<<16 + 1<<8 + 1 = 3232235777, which lies
        // inside the C range.
        for(int i=0;i<4;++i){
            long unsignedByte=address[i] & 0xff;//转换为无符号型
            //第一位元素左移24位，第二位元素左移16位，第三位元素左移8位，第四位元素最终左移0位
            //（因为是网络字节序列，低地址在左，高地址在右，低地址存的是数字的最高字节）

            result+= unsignedByte<< ((3-i)*8);
        }

        return result;
    }

    /**
     * 判断IP（byte数组形式）是否在C类地址段内
     * @return ture表示：在C类地址段内，false表示：不在C类地址段内
     */
    public static boolean isLocalTypeC(byte[] address){
        boolean result=false;

        // Both bounds are inclusive; the length test keeps IPv6 and malformed arrays out of
        // getAddressValue.
        if(address!=null&&address.length==4){
            long addressValue= getAddressValue(address);
            if(addressValue>=LocalMinAddress_C&&addressValue<=LocalMaxAddress_C){
                result=true;
            }
        }

        return result;
    }

    /**
     * 判断IP（byte数组形式）是否在B类地址段内
     * @return ture表示：在B类地址段内，false表示：不在B类地址段内
     */
    public static boolean isLocalTypeB(byte[] address){
        boolean result=false;

        if(address!=null&&address.length==4){
            long addressValue= getAddressValue(address);
            if(addressValue>=LocalMinAddress_B&&addressValue<=LocalMaxAddress_B){
                result=true;
            }
        }

        return result;
    }

    /**
     * 判断IP（byte数组形式）是否在A类地址段内
     * @return ture表示：在A类地址段内，false表示：不在A类地址段内
     */
    public static boolean isLocalTypeA(byte[] address){
        boolean result=false;

        if(address!=null&&address.length==4){
            long addressValue= getAddressValue(address);
            if(addressValue>=LocalMinAddress_A&&addressValue<=LocalMaxAddress_A){
                result=true;
            }
        }

        return result;
    }


    //192.168.0.0
    public static boolean isLocalPrefixTypeC(byte[] address){
        boolean result=false;

        if(address!=null&&address.length==4){
            long addressValue= getAddressValue(address);
            if(addressValue==LocalMinAddress_C){
                result=true;
            }
        }

        return result;
    }

    //172.16.0.0
    public static boolean isLocalPrefixTypeB(byte[] address){
        boolean result=false;

        if(address!=null&&address.length==4){
            long addressValue= getAddressValue(address);
            if(addressValue==LocalMinAddress_B){
                result=true;
            }
        }

        return result;
    }

    //10.0.0.0
    public static boolean isLocalPrefixTypeA(byte[] address){
        boolean result=false;

        if(address!=null&&address.length==4){
            long addressValue= getAddressValue(address);
            if(addressValue==LocalMinAddress_A){
                result=true;
            }
        }

        return result;
    }

    public static InetAddress getIpAddress(long addressValue){
        InetAddress ret=null;
        // Values outside 0..MaxIpv4Value return null without building an address.
        if((addressValue>=0&&addressValue<=MaxIpv4Value)){
            byte[] addrBytes=new byte[4];
            for(int i=0;i<4;++i){
                // Takes the top byte first, undoing getAddressValue: 3232235777 gives 192,168,1,1;
                // the byte cast stores 192 as -64, which is the same bit pattern.
                addrBytes[i]=(byte)((addressValue>>((3-i)*8))&0xff);
            }
            try {
                ret= InetAddress.getByAddress(addrBytes);
            } catch (UnknownHostException e) {
                // The exception is only printed; ret stays null, as for an out-of-range value.
                e.printStackTrace();
            }
        }
        return ret;
    }


}
