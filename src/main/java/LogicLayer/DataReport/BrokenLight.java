/*
 * Holds one light's identity as three integers: a device id, a group id and an interface id. Each
 * has a getter and a setter, and no other logic.
 */
package LogicLayer.DataReport;

public class BrokenLight {
    private int devId;
    private int groupId;
    private int interfaceId;

    /**
     * The constructor sets all three ids at once, and the setters can change them later.
     */
    public BrokenLight(int devId, int groupId, int interfaceId) {
        this.devId = devId;
        this.groupId = groupId;
        this.interfaceId = interfaceId;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(int interfaceId) {
        this.interfaceId = interfaceId;
    }
}
