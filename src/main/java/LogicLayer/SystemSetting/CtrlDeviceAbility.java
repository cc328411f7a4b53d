/*
 * A class with no fields or behavior beyond its no-argument constructor.
 */
package LogicLayer.SystemSetting;

public class CtrlDeviceAbility {

	public CtrlDeviceAbility() {
	}
}
