/*
 * Carries the five identity strings a device returns when asked for its information. Only the
 * serial number has a getter, so it is the one value other code can read back.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * GetDeviceInformation reply.
 */
public class DeviceInformation {
    private String manufacturer;
    private String model;
    private String firmwareVersion;
    private String serialNumber;
    private String hardwareId;

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Returns null if setSerialNumber has not been called.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }
}
