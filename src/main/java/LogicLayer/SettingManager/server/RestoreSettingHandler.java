/*
 * Runs one backup-restore session. startHandle resets the restore status and broadcasts a request:
 * a data query for type 0, or a data selection carrying the controller ID for type 1. It then
 * listens on the backup_restore action, where the "what" extra decides the step. With 1, the
 * selected sync JSON is forwarded to the server and listening stops. With 2, the restore state and
 * serial number are forwarded and listening continues. With 3, listening stops. handleTimeout also
 * cancels a restorer before removing the receiver.
 */
package LogicLayer.SettingManager.server;

import LogicLayer.BackupRestore.DeviceRestorer;
import LogicLayer.CmdInterface.CtrlSettingSrvCmdInterface;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.turingcatlogic.App;

public class RestoreSettingHandler implements ISessionHandler {
	int serverId;
	int sessionId;
	int type;
	/**
	 * Only sent when type is 1.
	 */
	int ctrl_id = 0;

	public RestoreSettingHandler(Activity context,int iType, int iCtrlID) {
		this.context = context;
		type = iType;
		ctrl_id = iCtrlID;
	}

	@Override
	public int startHandle(int serverID,int sessionID){
		this.serverId = serverID;
		this.sessionId = sessionID;

		DeviceRestorer.setRestorStatus(0);
		
		// Ask the app to query or select restore data
		if(type == 0)
		{
			Intent intent = new Intent();
			intent.setAction("com.android.turingcat.action.querydata");
			App.context.sendBroadcast(intent);
		}
		else if(type == 1)
		{
			Intent intent = new Intent();
			intent.setAction("com.android.turingcat.action.selectdata");
			intent.putExtra("ctrl_id", ctrl_id);
			App.context.sendBroadcast(intent);
		}
		// Any type other than 0 or 1 sends no request, but the receiver is still registered.
		registerReceiver();
		return 0;
	}

	private BroadcastReceiver broadcastReceiver;
	private Activity context = null;

	private void registerReceiver() {
		if (broadcastReceiver == null && context != null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A missing "what" reads as -1, which matches no branch, so the broadcast is
					// ignored.
					int what = intent.getIntExtra("what", -1);

					if(1 == what)
					{
						String arrJSON = intent.getStringExtra("selectSync");
						CtrlSettingSrvCmdInterface.instance().selectRestoreSyncData(serverId, arrJSON);
						unregisterReceiver();
					}

					// Several "what" 2 broadcasts can arrive in one session; each is forwarded,
					// because this branch keeps the receiver.
					if(2 == what)
					{
						int state = intent.getIntExtra("state", -1);
						String sn = intent.getStringExtra("sn");
						CtrlSettingSrvCmdInterface.instance().restoreResult(serverId, state, sn);
					}
			
					if(3 == what)
					{
						unregisterReceiver();
					}

				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.turingcat.backup_restore");
			context.registerReceiver(broadcastReceiver, filter);
		}
	}

	@Override
	public void handleResult(int iType, int iResult) {
	}

	@Override
	public void stopHandle(boolean isSuccess) {
		unregisterReceiver();
	}

	@Override
	public void handleTimeout() {
		DeviceRestorer.newRestorer().cancel();
		unregisterReceiver();
	}

	private void unregisterReceiver() {
		if (context != null && broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

}
