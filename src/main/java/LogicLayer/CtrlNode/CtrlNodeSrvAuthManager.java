/*
 * Holds the node's identity, its bound controller and the set of logged-in client IDs, and judges
 * logins against them. login adds a client only when serial, binding, controller ID and node ID
 * all match. updateNodeInfo replaces the binding and drops all clients. The client set is guarded
 * by synchronizing on itself.
 */
package LogicLayer.CtrlNode;

import Communication.ConstDef.ErrorDef;
import LogicLayer.CtrlNode.domain.NodeLoginInfo;
import LogicLayer.SystemSetting.CtrlDeviceInfo;

import java.util.HashSet;
import java.util.Set;

public class CtrlNodeSrvAuthManager {
    private int mNodeId;
    private String mNodeSn;
    private int mBindCtrlId;
    private String mBindCtrlSn;
    private Set<Integer> mAuthorizedClients = new HashSet<>();

    public CtrlNodeSrvAuthManager(CtrlDeviceInfo ctrlDeviceInfo) {
        mNodeId = ctrlDeviceInfo.getDeviceID();
        mNodeSn = ctrlDeviceInfo.getDeviceSeriaNum();
        mBindCtrlId = ctrlDeviceInfo.getBindDevID();
        mBindCtrlSn = ctrlDeviceInfo.getBindSN();
    }

    /**
     * The node serial is not changed here, only the node ID and the binding.
     */
    public void updateNodeInfo(int nodeId, int ctrlId, String ctrlSn) {
        synchronized (mAuthorizedClients) {
            mAuthorizedClients.clear();
        }

        mNodeId = nodeId;
        mBindCtrlId = ctrlId;
        mBindCtrlSn = ctrlSn;
    }

    public int login(int clientId, NodeLoginInfo loginInfo) {
        int res;
        // A login with a null node serial skips the serial comparison.
        if (loginInfo.nodeSN != null && !loginInfo.nodeSN.equals(mNodeSn)) {
            res = ErrorDef.ERR_NODE_MISMATCH_NODE_SN;
        }
        else if (mBindCtrlId <= 0) {
            res = ErrorDef.ERR_NODE_NOT_BIND;
        }
        else if (loginInfo.ctrlID != mBindCtrlId) {
            res = ErrorDef.ERR_NODE_MISMATCH_CTRL;
        }
        else if (loginInfo.nodeID != mNodeId) {
            res = ErrorDef.ERR_NODE_MISMATCH_NODE_ID;
        }
        else {
            res = 0;
            synchronized (mAuthorizedClients) {
                mAuthorizedClients.add(clientId);
            }
        }

        return res;
    }

    public void logout(int client) {
        synchronized (mAuthorizedClients) {
            mAuthorizedClients.remove(client);
        }
    }

    public boolean checkAuth(int client) {
        boolean res;
        synchronized (mAuthorizedClients) {
            res = mAuthorizedClients.contains(client);
        }
        return res;
    }
}
