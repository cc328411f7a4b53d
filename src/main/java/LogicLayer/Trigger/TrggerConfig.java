/*
 * Holds two scene URL format strings in the private "TriggerConfig" preferences. getConfigure
 * loads them and, when the first is empty, writes both defaults back through saveConfigure.
 */
package LogicLayer.Trigger;

import android.content.Context;
import android.content.SharedPreferences;

public class TrggerConfig {
	static final String CONFIG_NAME = "TriggerConfig";
	static final String SERVER_SCENE_1 = "serverScene1";
	/**
	 * The serverScene3 field is stored under this key.
	 */
	static final String SERVER_SCENE_3 = "serverScene2";
	
    /**
     * Format strings whose %d is filled in by callers such as LocalTrigger.handleKnobEvent.
     */
    private static final String VIDEO_SERVER_SCENE_1 = "http://192.168.1.102:9090/server?type=%d";
    private static final String VIDEO_SERVER_SCENE_3 = "http://172.16.45.99:9090/room?type=%d";
	
	String serverScene1 = "";
	String serverScene3 = "";
	
	SharedPreferences preferences;
	public TrggerConfig(Context context) {
		preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}
	
	public void getConfigure() {
		serverScene1 = this.preferences.getString(SERVER_SCENE_1, "");
		serverScene3 = this.preferences.getString(SERVER_SCENE_3, "");
		
		// Only an empty serverScene1 triggers the defaults, and then both values are replaced,
		// even a stored serverScene3.
		if (this.serverScene1.isEmpty()) {
			serverScene1 = TrggerConfig.VIDEO_SERVER_SCENE_1;
			serverScene3 = TrggerConfig.VIDEO_SERVER_SCENE_3;
			saveConfigure();
		}
	}
	
	public void saveConfigure() {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString(SERVER_SCENE_1, this.serverScene1);
		editor.putString(SERVER_SCENE_3, this.serverScene3);
		// apply() writes asynchronously, so a read right after may still see the in-memory value.
		editor.apply();
	}
	
}
