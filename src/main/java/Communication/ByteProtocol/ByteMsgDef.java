/*
 * Defines the protocol version and the 16-bit command IDs shared by the byte messages; as
 * interface fields they are all public static final constants. Requests sit in a low range (1 to 8
 * and 22), in a 0x1000 range and at 0x2001. Each acknowledgement ID is its request ID plus
 * ACK_OFFSET.
 */
package Communication.ByteProtocol;

public interface ByteMsgDef
{
    /**
     * ByteMsgHead's length-based constructors write version 1 as a literal, which matches this
     * value.
     */
    byte PROTO_VERSION = 1;	
    
    short BYTEMSG_CCD_REG = 1;
    
    short BYTEMSG_HEARTBEAT = 2;
    
    short BYTEMSG_CCD_EVENT = 3;
    
    short BYTEMSG_CCD_INFO = 4;
    
    short BYTEMSG_CCD_DISTENSE_INFO = 5;
    
    short BYTEMSG_CC_SENSOR_RPT_PARAM = 6;
    
    short BYTEMSG_CC_DELAY_SEND_BACK = 7;
    
    short BYTEMSG_CC_AERIAL_RPT_DATA = 8;

    /**
     * 22 stands apart from the 1 to 8 run, and its ACK below is 0x4016.
     */
    short BYTEMSG_CCD_PM25_INFO = 22;
    
    /**
     * The only request ID here with no matching ACK constant.
     */
    short BYTEMSG_HOLE_INFO = (short)0x2001;

    short BYTEMSG_CC_SETMODE = (short)0x1000;

    short BYTEMSG_CC_SYNCDEV_REQ = (short)0x1001;
    
    short BYTEMSG_CC_REG_RESULT = (short)0x1002;
    
    short BYTEMSG_CC_CTRL = (short)0x1003;
    
    short BYTEMSG_CC_GETSN = (short)0x1004;
    
    short BYTEMSG_CC_SETDISTANCE_OPEN_FLAG = (short)0x1005;
    
    short BYTEMSG_CC_SENSOR_SET_PARAM = (short)0x1006;
    
    short BYTEMSG_CC_SENSOR_OPEN_PM_CHECK = (short)0x1007;
    
    short BYTEMSG_CC_DELAY_SEND = (short)0x1008;
    
    short BYTEMSG_CC_CLEAN_SEND_LIST = (short)0x1009;
    
    short BYTEMSG_CC_SET_433_POWER = (short)0x100A;
    
    short BYTEMSG_CC_GET_CTRL_RSSI = (short)0x100B;
    
    /**
     * Command ID carried by AerialDataMsg; no IDs from 0x100D to 0x1015 are defined here.
     */
    short BYTEMSG_CC_SEND_AERIAL_DATA = (short)0x100C;
    

        
                        
    short BYTEMSG_CC_SETFREQSPOT     = (short)0x1016;
 
    
    short BYTEMSG_CC_SENSOR_RPT_DATA = (short)0x1017;    
    
    short BYTEMSG_CC_SENSOR_RETAIL_UPGRADE = (short)0x1020;
 
    
    /**
     * Adding 0x4000 keeps every ACK ID positive as a short: the largest request, 0x2001, would
     * become 0x6001, which is below 0x7FFF.
     */
    short ACK_OFFSET = (short)0x4000;
                
    /**
     * The (short) cast is needed because short plus short is evaluated as int in Java; here 1 +
     * 0x4000 gives 0x4001.
     */
    short BYTEMSG_CCD_REG_ACK                 =(short)(ACK_OFFSET+BYTEMSG_CCD_REG);  
    
    short BYTEMSG_HEARTBEAT_ACK               =(short)(ACK_OFFSET+BYTEMSG_HEARTBEAT);
    
    short BYTEMSG_CCD_EVENT_ACK               =(short)(ACK_OFFSET+BYTEMSG_CCD_EVENT);
    
    short BYTEMSG_CCD_INFO_ACK                =(short)(ACK_OFFSET+BYTEMSG_CCD_INFO);    
    
    short BYTEMSG_CCD_DISTENSE_INFO_ACK       =(short)(ACK_OFFSET+BYTEMSG_CCD_DISTENSE_INFO);
    
    short BYTEMSG_CC_SENSOR_RPT_PARAM_ACK     =(short)(ACK_OFFSET+BYTEMSG_CC_SENSOR_RPT_PARAM);		
    
    short BYTEMSG_CC_DELAY_SEND_BACK_ACK      =(short)(ACK_OFFSET+BYTEMSG_CC_DELAY_SEND_BACK);	
    
    short BYTEMSG_CC_AERIAL_RPT_DATA_ACK      =(short)(ACK_OFFSET+BYTEMSG_CC_AERIAL_RPT_DATA);	
    
    short BYTEMSG_CCD_PM25_INFO_ACK           =(short)(ACK_OFFSET+BYTEMSG_CCD_PM25_INFO);	
    

    
    short BYTEMSG_CC_SETMODE_ACK             =(short)(ACK_OFFSET+BYTEMSG_CC_SETMODE);
    
    short BYTEMSG_CC_SYNCDEV_ACK             =(short)(ACK_OFFSET+BYTEMSG_CC_SYNCDEV_REQ);
    
    short BYTEMSG_CC_REG_RESULT_ACK          =(short)(ACK_OFFSET+BYTEMSG_CC_REG_RESULT);
    
    /**
     * 0x1003 + 0x4000 = 0x5003, the acknowledgement for the command CCCtrlMsg sends.
     */
    short BYTEMSG_CC_CTRL_ACK                =(short)(ACK_OFFSET+BYTEMSG_CC_CTRL);
    
    short BYTEMSG_CC_GETSN_ACK               =(short)(ACK_OFFSET+BYTEMSG_CC_GETSN);
    
    short BYTEMSG_CC_SETDISTANCE_OPEN_FLAG_ACK =(short)(ACK_OFFSET+BYTEMSG_CC_SETDISTANCE_OPEN_FLAG);
    
    short BYTEMSG_CC_SENSOR_SET_PARAM_ACK    =(short)(ACK_OFFSET+BYTEMSG_CC_SENSOR_SET_PARAM);
    
    short BYTEMSG_CC_SENSOR_OPEN_PM_CHECK_ACK  =(short)(ACK_OFFSET+BYTEMSG_CC_SENSOR_OPEN_PM_CHECK);
    
    // distinct from BYTEMSG_CC_SENSOR_OPEN_PM_CHECK_ACK
    short BYTEMSG_CC_DELAY_SEND_ACK          =(short)(ACK_OFFSET+BYTEMSG_CC_DELAY_SEND);
    
    short BYTEMSG_CC_CLEAN_SEND_LIST_ACK     =(short)(ACK_OFFSET+BYTEMSG_CC_CLEAN_SEND_LIST);
    
    short BYTEMSG_CC_SET_433_POWER_ACK       =(short)(ACK_OFFSET+BYTEMSG_CC_SET_433_POWER);
    
    short BYTEMSG_CC_GET_CTRL_RSSI_ACK       =(short)(ACK_OFFSET+BYTEMSG_CC_GET_CTRL_RSSI);
    
    short BYTEMSG_CC_SEND_AERIAL_DATA_ACK    =(short)(ACK_OFFSET+BYTEMSG_CC_SEND_AERIAL_DATA);
        
                        
    short BYTEMSG_CC_SETFREQSPOT_ACK         =(short)(ACK_OFFSET+BYTEMSG_CC_SETFREQSPOT);
    

    
    short BYTEMSG_CC_SENSOR_RPT_DATA_ACK     =(short)(ACK_OFFSET+BYTEMSG_CC_SENSOR_RPT_DATA);      
    
    /**
     * The highest ACK in the 0x1000 range: 0x1020 + 0x4000 = 0x5020.
     */
    short BYTEMSG_CC_SENSOR_RETAIL_UPGRADE_ACK = (short)(ACK_OFFSET+BYTEMSG_CC_SENSOR_RETAIL_UPGRADE);
}
