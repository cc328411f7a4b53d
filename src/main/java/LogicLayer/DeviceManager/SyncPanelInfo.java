/*
 * Pairs a mac string with a list of key IDs; both constructors keep keyIDs non-null, using a new
 * empty ArrayList when no list is given.
 */
package LogicLayer.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class SyncPanelInfo {
    public String mac;
    public List<Integer> keyIDs;

    public SyncPanelInfo() {
        keyIDs = new ArrayList<>();
    }

    public SyncPanelInfo(String mac, List<Integer> keyIDs) {
        this.mac = mac;
        if (keyIDs == null) {
            this.keyIDs = new ArrayList<>();
        } else {
            this.keyIDs = keyIDs;
        }
    }
}
