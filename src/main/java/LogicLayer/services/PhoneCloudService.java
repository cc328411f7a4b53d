package LogicLayer.services;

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
        short nCmdID = recvMsg.getHeader().commandID;

        boolean isPhoneHandled = true;
        int nRet = 0;

        switch (nCmdID) {

            //设备消息
            case 5676:
                nRet = phoneCloudService.handleSwitchAir(recvMsg);
                break;

            case 5680:
                nRet = phoneCloudService.handleSwitchSimpleDevice(recvMsg);
                break;

            //情景模式
            case 5656:
                nRet = phoneCloudService.handleSwitchProfileSet(recvMsg);
                break;
            //开启一个模式
            case 5636:
                nRet = phoneCloudService.handleSwitchProfile(recvMsg);
                break;
            //设置一个模式
            case 5634:
                nRet = phoneCloudService.handleSetRoomProfile(recvMsg);
                break;

            //设置房间
            case 5684:
                nRet = phoneCloudService.handleSetOneRoom(recvMsg);
                break;
            //删除房间
            case 5685:
                nRet = phoneCloudService.handleDeleteOneRoom(recvMsg);
                break;

            //设备空调
            case 5674:
                nRet = phoneCloudService.handleAddDevice(recvMsg);
                break;
            case 5675:
                nRet = phoneCloudService.handleDeleteDevice(recvMsg);
                break;

            //设置规则
            case 5704:
                nRet = phoneCloudService.handleSetSmartLinkRule(recvMsg);
                break;
            //删除指定触发器
            case 5705:
                nRet = phoneCloudService.handleDeleteSmartLinkRule(recvMsg);
                break;

            //设置监控状态
            case 5738:
                nRet = phoneCloudService.handleSetMonitorStatus(recvMsg);
                break;

            case 5721:
                nRet = phoneCloudService.handleAddCard(recvMsg);
                break;

            case 5728:
                nRet = phoneCloudService.handleDelCard(recvMsg);
                break;

            //空调状态
            case 5747:
                nRet = phoneCloudService.handleChangeAirConditionalStable(recvMsg);
                break;

            //获取token
            case 9478: {
                JSONObject jsonToken = recvMsg.getJson();
                if (null != jsonToken) {
                    SystemSetting.getInstance().setToken(jsonToken.optString("token"));
                }
                break;
            }

            default:
                isPhoneHandled = false;
                logicHandlerDefault.handleCloudReq(serverID, recvMsg);
                break;
        }

        if (isPhoneHandled) {
            CloudService.sendCmd(nRet, nCmdID, recvMsg);
        }
    }

}
