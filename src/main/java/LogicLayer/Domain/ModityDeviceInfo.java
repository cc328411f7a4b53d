/*
 * A mutable set of device attributes that are all boxed or reference types, so any of them can be
 * left null.
 */
package LogicLayer.Domain;

public class ModityDeviceInfo {
    public Integer deviceID;
 public String   sn;
 public String   name;
 public Integer type;
 public Integer wall;
 public String  showRooms;
 public Integer relateId;
    public String property;
 public Integer hintDevice;
    public String description;
}
