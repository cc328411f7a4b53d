/*
 * Plain holder for one camera alarm: the camera name, the device id that AlarmObserver matches
 * against its camera, an integer event type (1 is logged as motion detection), and the event time
 * as a string.
 */
package LogicLayer.ThirdProtocol.onvif;

public class AlarmEvent {

    private String cameraName;

    private int devideId;

    private int enentType;

    private String eventDate;

    public int getDevideId() {
        return devideId;
    }

    public void setDevideId(int devideId) {
        this.devideId = devideId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public int getEnentType() {
        return enentType;
    }

    public void setEnentType(int enentType) {
        this.enentType = enentType;
    }
}
