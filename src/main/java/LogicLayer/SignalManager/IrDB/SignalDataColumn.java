/*
 * Column-name string constants for signal records; interface fields are implicitly public, static
 * and final.
 */
package LogicLayer.SignalManager.IrDB;

public interface SignalDataColumn {
    String ID = "id";
	String DATA = "data";
	String MODELID = "modelid";
	String KEYTYPE = "keytype";
	String DEVICETYPE = "devicetype";
	String SIGNALTYPE = "signaltype";
	String ONOFFEQUAL_FLAG = "onoff_equal_flag";	
}
