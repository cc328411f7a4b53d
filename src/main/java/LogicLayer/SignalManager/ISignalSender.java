/*
 * Sends batches of signal lists, or controls a device through a smart outlet with a sync flag.
 */
package LogicLayer.SignalManager;

import java.util.List;

public interface ISignalSender {
	public void sendBatchSignals(List<List<SendSignalInfo>> batchSignalInfoList);
	public boolean ctrlDeviceWithSmartOutlet(SignalInfo signal, boolean bSync);
}
