/*
 * Tag strings that prefix log lines by subsystem; for example, MsgFactory passes LOG_MSG as the
 * first argument to Logger.fd. Each tag is the area name between vertical bars plus a trailing
 * space, so it reads as a separator before the message text.
 */
package Communication.ConstDef;

public interface LogDef {
	String LOG_SYSTEM = "|SYSTEM| ";
	String LOG_CONNECT = "|CONNECT| ";
	String LOG_SOCKET = "|SOCKET| ";
	String LOG_MSG = "|MESSAGE| ";
	String LOG_WEB = "|WEB| ";
	String LOG_MOBIL_LOGIN = "|MBLOGIN| ";
	String LOG_CTRLDEV = "|CTRL_DEV| ";
	String LOG_DATA_REPORT = "|DATA_REPORT| ";
	String LOG_SERVICE = "|SERVICE| ";
	String LOG_SIGNAL = "|SIGNAL| ";
	String LOG_DB = "|DB| ";
	String LOG_CMD = "|CMD| ";
	String LOG_IPC = "|IPC| ";
	String LOG_BACKUP = "|BACKUP| ";
	String LOG_UPDATE = "|UPDATE| ";
	String LOG_SMARTLINK_RULE = "|SMARTLINK_RULE| ";
	String LOG_NODE = "|NODE| ";
	String LOG_PROBE = "|PROBE| ";
	String LOG_LOCAL_SETTING = "|LOCAL_SETTING| ";
	String LOG_HARDWARE = "|HARDWARE| ";
	String LOG_DEV_485 = "|DEV485| ";
	String LOG_ROOM_MODE= "|ROOM_MODE| ";
	String LOG_DOUBLE_CHENNEL= "|DOUBLE_CHENNEL| ";
}
