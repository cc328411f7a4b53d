package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Address of a subscription (its manager endpoint).
 */
public class SubscriptionReference {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
