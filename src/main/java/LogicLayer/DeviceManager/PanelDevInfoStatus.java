/*
 * Pairs a PanelDevInfo with an int status that starts at 0.
 */
package LogicLayer.DeviceManager;

public class PanelDevInfoStatus {
	public PanelDevInfo paneldevinfo;
	public int status = 0;
}
