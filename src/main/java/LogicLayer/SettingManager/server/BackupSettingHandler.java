/*
 * Serves a backup request in a setting session. startHandle broadcasts a backup request, then
 * waits for a backup/restore broadcast. On the first such broadcast it reports backupResult for
 * the stored server ID. The receiver is removed on that result, on stop or on timeout.
 */
package LogicLayer.SettingManager.server;

import LogicLayer.CmdInterface.CtrlSettingSrvCmdInterface;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.turingcatlogic.App;

public class BackupSettingHandler implements ISessionHandler {

	int serverId;
	int sessionId;
	private Activity context;
	private BroadcastReceiver broadcastReceiver;

	public BackupSettingHandler(Activity activity) {
		context = activity;
	}

	@Override
	public int startHandle(int serverID, int sessionID) {

		serverId = serverID;
		sessionId = sessionID;

		Intent intent = new Intent("com.android.turingcat.action.backupdata");
		App.context.sendBroadcast(intent);

		// The receiver is registered after the request is sent.
		this.registerReceiver();

		return 0;
	}

	@Override
	public void handleResult(int type, int result) {

	}

	@Override
	public void stopHandle(boolean isSuccess) {
		unregisterReceiver();
	}

	public void handleTimeout() {
		unregisterReceiver();

	}

	private void registerReceiver() {
		if (broadcastReceiver == null && context != null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Unregistering first means only one backupResult is reported per
					// registration.
					unregisterReceiver();
					CtrlSettingSrvCmdInterface.instance().backupResult(serverId);
				}
			};
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.turingcat.backup_restore");
		this.context.registerReceiver(broadcastReceiver, intentFilter);
	}

	private void unregisterReceiver() {
		// The null checks make repeated calls from onReceive, stopHandle and handleTimeout
		// harmless.
		if (context != null && broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
}
