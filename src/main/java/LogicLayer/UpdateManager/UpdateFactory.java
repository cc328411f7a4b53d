package LogicLayer.UpdateManager;

public class UpdateFactory {
	/**
	 * Maps a soft type code to its update class; each code matches that class's softType field (6,
	 * 11, 13 for sensors). Unlisted codes return null, so callers must check.
	 */
	public static IUpdate createUpdateInstance(int softType, String md5Check,
			String version, String url, int msgID, boolean isNew) {
		IUpdate update = null;
		switch (softType) {
		case 0:
			update = new CtrlSystemUpdate(md5Check, version, url, msgID, isNew);
			break;
		case 1:
			update = new CtrlAppUpdate(md5Check, version, url, msgID, isNew);
			break;
		case 12:
			update = new CtrlASKUpdate(md5Check, version, url, msgID, isNew);
			break;
		case 14:
			update = new RepeaterUpdate(md5Check, version, url, msgID, isNew);
			break;
		case 15:
			update = new RepeaterJSUpdate(md5Check, version, url, msgID, isNew);
			break;
		case 9:
			update = new OutletUpdate(md5Check, version, url, msgID, isNew);
			break;
		case 7:
			update = new KnobSystemUpdate(md5Check, version, url, msgID, isNew);
			break;
		case 8:
			update = new KnobAppUpdate(md5Check, version, url, msgID, isNew);
			break;
		case 16:
			update = new AerialUpdate(md5Check, version, url, msgID, isNew);
			break;
		case 6:
			update = new SensorUpdate(md5Check, version, url, msgID, isNew);
			break;
		case 11:
			update = new SensorRetailUpdate(md5Check, version, url, msgID, isNew);
			break;
        case 13:
			update = new SensorPanelUpdate(md5Check, version, url, msgID, isNew);
			break;
		}
		return update;
	}
}
