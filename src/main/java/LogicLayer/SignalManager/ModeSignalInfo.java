/*
 * Holds one scene's signals with its room ID, scene type and a resend flag, and splits them for
 * dispatch. separateByRoom groups the signals by each signal's own roomId, unless the scene itself
 * names a room above 0, in which case the whole object is the only group. separateByNode looks
 * each room up in the database and merges the room groups under that room's controller node,
 * skipping rooms whose node is unknown or offline. The split objects can share list instances with
 * their source, so appending to one can change another.
 */
package LogicLayer.SignalManager;

import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.util.SparseArray;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;

import java.util.ArrayList;
import java.util.List;

public class ModeSignalInfo {
    List<SignalInfo> signalInfos;
    int roomID; // 房间ID
    /**
     * Set by ModeSignalSender: false on the first queued copy of a scene part and true on the
     * repeat copy, which changes how signals are built.
     */
    private boolean isResend = false; // 重发
    int modeType; // 情景类型

    public ModeSignalInfo() {
        signalInfos = new ArrayList<SignalInfo>();
    }

    public ModeSignalInfo(int modeType, int roomID, List<SignalInfo> signalInfos) {
        this.roomID = roomID;
        this.modeType = modeType;
        // A null list becomes an empty one, so addSignalInfo and the loops below never see null.
        if (signalInfos == null) {
            this.signalInfos = new ArrayList<SignalInfo>();
        } else {
            this.signalInfos = signalInfos;
        }
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public int getRoomType() {
        return roomID;
    }

    public void setRoomID(int roomType) {
        this.roomID = roomType;
    }

    public List<SignalInfo> getSignalInfos() {
        return signalInfos;
    }

    public void setSignalInfos(List<SignalInfo> signalInfos) {
        this.signalInfos = signalInfos;
    }

    /**
     * Null signals are ignored rather than stored.
     */
    public void addSignalInfo(SignalInfo signalInfo) {
        if (null != signalInfo) {
            signalInfos.add(signalInfo);
        }
    }

    public boolean isResend() {
        return isResend;
    }

    public void setResend(boolean resend) {
        isResend = resend;
    }

    /**
     * 按中控分离信号 <nodeID,ModeSignal>
     */
    public SparseArray<ModeSignalInfo> separateByNode() {
        SparseArray<ModeSignalInfo> modeSignalInfoByNode = new SparseArray<>();
        SparseArray<ModeSignalInfo> modeSignalInfoByRoom = separateByRoom();
        for (int i = 0; i < modeSignalInfoByRoom.size(); i++) {
            int modeRoomId = modeSignalInfoByRoom.keyAt(i);
            ModeSignalInfo roomModeSignalInfo = modeSignalInfoByRoom.valueAt(i);
            // Node 0 is the bucket for rooms missing from the database or with no controller node
            // (ctrlNode <= 0); their signals are kept, not dropped.
            int ctrlNodeId = 0;
            RoomContent room = DatabaseOperate.instance().roomQueryFromRoomId(modeRoomId);
            if (room != null) {
                ctrlNodeId = room.ctrlNode;
                // A room with a node needs device info, a known node and a non-zero status; if any
                // of these fails, the room's signals are skipped entirely.
                if (ctrlNodeId > 0) {
                    CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
                    if (ctrlDeviceInfo == null) {
                        continue;
                    }

                    CtrlNodeContent ctrlNodeContent = ctrlDeviceInfo.getCtrlNode(ctrlNodeId);
                    if (ctrlNodeContent == null) {
                        continue;
                    }

                    // 中控离线时跳过
                    if (ctrlNodeContent.status == 0) {
                        continue;
                    }
                }
            }
            ModeSignalInfo nodeModeSignalInfo = modeSignalInfoByNode.get(ctrlNodeId);
            if (nodeModeSignalInfo == null) {
                // The merged object takes this scene's roomID and the first room's list itself,
                // and later rooms on the same node are appended into that list. Example: rooms 3
                // and 5 both on node 7 give one entry at key 7 with room 3's signals followed by
                // room 5's.
                nodeModeSignalInfo = new ModeSignalInfo(modeType, roomID,
                        roomModeSignalInfo.getSignalInfos());

                modeSignalInfoByNode.append(ctrlNodeId, nodeModeSignalInfo);
            } else {
                nodeModeSignalInfo.getSignalInfos().addAll(roomModeSignalInfo.getSignalInfos());
            }
        }
        return modeSignalInfoByNode;
    }


    public SparseArray<ModeSignalInfo> separateByRoom() {
        SparseArray<ModeSignalInfo> modeSignalInfoByRoom = new SparseArray<>();
        // A scene that names a room is returned as is under that key, without checking each
        // signal's own roomId.
        if (roomID > 0) {
            modeSignalInfoByRoom.append(roomID, this);
        } else {
            ModeSignalInfo modeSignalInfo = null;
            // SparseArray keeps its keys ascending, so the groups come out in room ID order, and
            // within a group the signals keep their original order.
            for (SignalInfo signalInfo : signalInfos) {
                modeSignalInfo = modeSignalInfoByRoom.get(signalInfo.roomId);
                if (modeSignalInfo == null) {
                    modeSignalInfo = new ModeSignalInfo(modeType, signalInfo.roomId, null);
                    modeSignalInfo.addSignalInfo(signalInfo);
                    modeSignalInfoByRoom.append(signalInfo.roomId, modeSignalInfo);
                } else {
                    modeSignalInfo.addSignalInfo(signalInfo);
                }
            }
        }
        return modeSignalInfoByRoom;
    }
}
