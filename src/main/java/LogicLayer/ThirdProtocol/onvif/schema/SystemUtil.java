/*
 * Plain holder for one device's system capabilities: discovery resolve and bye, remote discovery,
 * backup, logging and firmware upgrade, each kept as text. It also holds an extension object and a
 * list of supported versions. Values are neither parsed nor checked here, so callers read whatever
 * text was stored.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.List;

public class SystemUtil {
    /**
     * Kept as String, so a value such as true or false stays text and callers must compare or
     * parse it themselves.
     */
    private String discoveryResolve;
    private String discoveryBye;
    private String remoteDiscovery;
    private String systemBackup;
    private String systemLogging;
    private String firmwareUpgrade;
    private SystemExtension systemExtension;
    /**
     * Package-private, so classes in this package can reach the list directly, bypassing the
     * accessors.
     */
    List<SupportedVersions> supportedVersionsList;

    public SystemExtension getSystemExtension() {
        return systemExtension;
    }

    public void setSystemExtension(SystemExtension systemExtension) {
        this.systemExtension = systemExtension;
    }

    public String getDiscoveryResolve() {
        return discoveryResolve;
    }

    public void setDiscoveryResolve(String discoveryResolve) {
        this.discoveryResolve = discoveryResolve;
    }

    public String getDiscoveryBye() {
        return discoveryBye;
    }

    public void setDiscoveryBye(String discoveryBye) {
        this.discoveryBye = discoveryBye;
    }

    public String getRemoteDiscovery() {
        return remoteDiscovery;
    }

    public void setRemoteDiscovery(String remoteDiscovery) {
        this.remoteDiscovery = remoteDiscovery;
    }

    public String getSystemBackup() {
        return systemBackup;
    }

    public void setSystemBackup(String systemBackup) {
        this.systemBackup = systemBackup;
    }

    public String getSystemLogging() {
        return systemLogging;
    }

    public void setSystemLogging(String systemLogging) {
        this.systemLogging = systemLogging;
    }

    public String getFirmwareUpgrade() {
        return firmwareUpgrade;
    }

    public void setFirmwareUpgrade(String firmwareUpgrade) {
        this.firmwareUpgrade = firmwareUpgrade;
    }

    public List<SupportedVersions> getSupportedVersionsList() {
        return supportedVersionsList;
    }

    public void setSupportedVersionsList(List<SupportedVersions> supportedVersionsList) {
        // Stores the caller's list reference as is, so later changes to that list show through the
        // getter.
        this.supportedVersionsList = supportedVersionsList;
    }
}
