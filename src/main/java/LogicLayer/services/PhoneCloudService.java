/*
 * Routes a JSON command from the cloud by the command id in its header. Each phone-specific
 * command goes to one PhoneCloudServiceImpl method, and that method's 0/-1 result, the command id
 * and the original message are then passed to CloudService.sendCmd. Every other id is passed whole
 * to a CloudService handler. The token-update command is handled inline; it leaves the result at
 * 0, so it also reaches sendCmd. Forwarded commands never reach sendCmd here, so any reply to them
 * is left to the CloudService handler.
 */
package LogicLayer.services;

import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.ILogicHandler;

import LogicLayer.SystemSetting.SystemSetting;

import org.json.JSONObject;

/**
 * 协议处理器
 * 先处理需要定制的协议，其他协议由logicHandlerDefault处理
 */
public class PhoneCloudService extends ILogicHandler {

    // 公有云端口Service处理器
    ILogicHandler logicHandlerDefault = new CloudService();
    // 手机端口Service实现
    PhoneCloudServiceImpl phoneCloudService = new PhoneCloudServiceImpl();

    public PhoneCloudService() {
    }

    @Override
    public void handleCloudReq(int serverID, JsonMessage recvMsg) {
        // Only the header command id picks the branch; each handler reads the body itself.
        short nCmdID = recvMsg.getHeader().commandID;

        // Only the default branch clears this flag, so exactly the ids handled in this switch get
        // a sendCmd call below. nRet starts at 0, so a branch that sets no result reports success.
        boolean isPhoneHandled = true;
        int nRet = 0;

        switch (nCmdID) {

            //设备消息
            case CmdDef.CMD_SWITCH_DEVICE_STATE:
                nRet = phoneCloudService.handleSwitchAir(recvMsg);
                break;

            case CmdDef.CMD_SWITCH_SIMPLE_DEVICE_STATE:
                nRet = phoneCloudService.handleSwitchSimpleDevice(recvMsg);
                break;

            //情景模式
            case CmdDef.CMD_SWITCH_RROFILE_SET:
                nRet = phoneCloudService.handleSwitchProfileSet(recvMsg);
                break;
            //开启一个模式
            case CmdDef.CMD_SWITCH_ROOM_PROFILE:
                nRet = phoneCloudService.handleSwitchProfile(recvMsg);
                break;
            //设置一个模式
            case CmdDef.CMD_SET_ROOM_PROFILE:
                nRet = phoneCloudService.handleSetRoomProfile(recvMsg);
                break;

            //设置房间
            case CmdDef.CMD_SET_ONE_ROOM:
                nRet = phoneCloudService.handleSetOneRoom(recvMsg);
                break;
            //删除房间
            case CmdDef.CMD_DELETE_ONE_ROOM:
                nRet = phoneCloudService.handleDeleteOneRoom(recvMsg);
                break;

            //设备空调
            case CmdDef.CMD_SET_ONE_DEVICE:
                nRet = phoneCloudService.handleAddDevice(recvMsg);
                break;
            case CmdDef.CMD_DELETE_ONE_DEVICE:
                nRet = phoneCloudService.handleDeleteDevice(recvMsg);
                break;

            //设置规则
            case CmdDef.CMD_SET_SMARTLINK:
                nRet = phoneCloudService.handleSetSmartLinkRule(recvMsg);
                break;
            //删除指定触发器
            case CmdDef.CMD_DELETE_SMARTLINK:
                nRet = phoneCloudService.handleDeleteSmartLinkRule(recvMsg);
                break;

            //设置监控状态
            case CmdDef.CMD_SET_MONITOR_STATUS:
                nRet = phoneCloudService.handleSetMonitorStatus(recvMsg);
                break;

            case CmdDef.CMD_ADD_CARD_PACKAGE:
                nRet = phoneCloudService.handleAddCard(recvMsg);
                break;

            case CmdDef.CMD_DELETE_CARD_PACKAGE:
                nRet = phoneCloudService.handleDelCard(recvMsg);
                break;

            //空调状态
            case CmdDef.CMD_CHANGE_AIR_CONDITIONAL_STABLE:
                nRet = phoneCloudService.handleChangeAirConditionalStable(recvMsg);
                break;

            //获取token
            case CmdDef.CMD_MAIN_UPDATE_CLIENT_TOKEN_DOWN_REQ: {
                // A missing body skips the update but still reaches sendCmd with nRet 0. A body
                // without a "token" key stores optString's fallback instead.
                JSONObject jsonToken = recvMsg.getJson();
                if (null != jsonToken) {
                    SystemSetting.getInstance().setToken(jsonToken.optString("token"));
                }
                break;
            }

            // The server id is passed on, and the cloud handler receives the message untouched.
            default:
                isPhoneHandled = false;
                logicHandlerDefault.handleCloudReq(serverID, recvMsg);
                break;
        }

        // For example, CMD_DELETE_ONE_ROOM whose body lacks roomID makes nRet -1, and that -1 is
        // what sendCmd receives.
        if (isPhoneHandled) {
            CloudService.sendCmd(nRet, nCmdID, recvMsg);
        }
    }

}
