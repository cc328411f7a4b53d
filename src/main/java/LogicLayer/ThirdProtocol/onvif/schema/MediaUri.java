/*
 * Holds a media address returned by a stream or snapshot request, plus two text values on whether
 * the address stops working after a connect or a reboot.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * GetStreamUri / GetSnapshotUri reply.
 */
public class MediaUri {
    private String uri;
    private String invalidAfterConnect;
    private String invalidAfterReboot;

    /**
     * Only the uri can be read back, and it is null until setUri runs.
     */
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setInvalidAfterConnect(String invalidAfterConnect) {
        this.invalidAfterConnect = invalidAfterConnect;
    }

    public void setInvalidAfterReboot(String invalidAfterReboot) {
        this.invalidAfterReboot = invalidAfterReboot;
    }
}
