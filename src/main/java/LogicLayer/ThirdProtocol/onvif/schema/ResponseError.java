package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * A non-2xx HTTP reply to an ONVIF request: the status code and, for 401, the WWW-Authenticate
 * challenge (empty otherwise).
 */
public class ResponseError {
    private int code;
    private String authenticate;

    public ResponseError(int code, String authenticate) {
        this.code = code;
        this.authenticate = authenticate;
    }

    public int getCode() {
        return code;
    }

    public String getAuthenticate() {
        return authenticate;
    }
}
