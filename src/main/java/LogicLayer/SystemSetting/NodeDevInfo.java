/*
 * Holds a node device's numeric ID in a package-visible field.
 */
package LogicLayer.SystemSetting;

/**
 * 节点设备信息
 */
public class NodeDevInfo {
	int nodeID;
}
