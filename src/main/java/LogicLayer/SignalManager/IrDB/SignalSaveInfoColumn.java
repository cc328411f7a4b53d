/*
 * Column-name string constants for saved-signal information, used by static reference since the
 * class holds no state.
 */
package LogicLayer.SignalManager.IrDB;

public class SignalSaveInfoColumn {
	public static final String SAVETYPE = "savetype";
	public static final String MODELID = "modelid";
	public static final String MODELTYPE = "modeltype";
	public static final String KEYSEQUENCE = "keysquence";
	public static final String SIGNALTYPE = "signaltype";
}
