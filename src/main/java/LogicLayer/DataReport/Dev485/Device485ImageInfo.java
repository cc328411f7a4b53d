/*
 * Holds the device type, version and file name of one local firmware image.
 */
package LogicLayer.DataReport.Dev485;

public class Device485ImageInfo {
    int devType;
    int version;
    String imageName;
}
