/*
 * Holds the code-library ID that the protocol factory maps to the PanasonicFreshAir protocol.
 */
package LogicLayer.SignalManager.CodeLib;

public interface CodeLibDef
{
	static final int CODE_LIB_FRESHAIR_PANASONIC = 300001;
}
