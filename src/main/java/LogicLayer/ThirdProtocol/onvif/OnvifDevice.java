/*
 * Represents one ONVIF camera: its device-service URL, login, uuid, numeric ID, model, and the
 * media, PTZ and event service addresses that are filled in later from a capabilities reply. Its
 * builders return complete SOAP 1.2 documents as strings, and sending them is left to callers.
 * Every builder passes its body, plus any extra header, through generRequestXml. When a username
 * is set, generRequestXml adds a freshly made UsernameToken, so each request carries its own nonce
 * and timestamp. escape replaces XML special characters in text supplied by callers before that
 * text is embedded.
 */
package LogicLayer.ThirdProtocol.onvif;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base64;

/**
 * 一台ONVIF设备：设备服务地址、用户名密码、各服务地址(media/ptz/events)，
 * 并生成发往该设备的SOAP 1.2请求(带WS-Security UsernameToken摘要认证)。
 */
public class OnvifDevice {

    /**
     * These namespaces are package-visible because OnvifDeviceUtil builds its own request bodies
     * with them.
     */
    static final String SOAP_ENV = "http://www.w3.org/2003/05/soap-envelope";
    static final String SCHEMA = "http://www.onvif.org/ver10/schema";
    static final String WSNT = "http://docs.oasis-open.org/wsn/b-2";
    static final String WSA = "http://www.w3.org/2005/08/addressing";
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    private static final String PASSWORD_DIGEST = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest";
    private static final String BASE64_BINARY = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";

    /**
     * One shared generator supplies the 16-byte nonce for every security header.
     */
    private static final SecureRandom random = new SecureRandom();

    private URL url;
    private String username;
    private String password;
    private String uuid;
    /**
     * Stays 0 unless the six-argument constructor is used. OnvifDeviceUtil uses it as the camera
     * ID in the alarm notify URL and as the key of its subscription map.
     */
    private int deviceId;
    private String model;
    /**
     * The service addresses are null until set. isPtzSupport treats null and empty the same way.
     */
    private String mediaUrl;
    private String ptzUrl;
    private String eventUrl;

    public OnvifDevice(URL url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public OnvifDevice(URL url, String username, String password, String uuid) {
        this(url, username, password);
        this.uuid = uuid;
    }

    public OnvifDevice(URL url, String username, String password, String uuid, int deviceId, String model) {
        this(url, username, password, uuid);
        this.deviceId = deviceId;
        this.model = model;
    }

    public URL getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUuid() {
        return uuid;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getPtzUrl() {
        return ptzUrl;
    }

    public void setPtzUrl(String ptzUrl) {
        this.ptzUrl = ptzUrl;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public boolean isPtzSupport() {
        return ptzUrl != null && ptzUrl.length() > 0;
    }

    /**
     * PTZ连续运动请求；op为OnvifOptions.CONTINUOUSMOVE_*，8为停止。
     * 方向由op决定，speed只取大小：左/下/拉远为负方向。
     */
    public String generContinuousMove(String profileToken, int op, float speed) {
        // Stop halts both pan/tilt and zoom, whatever speed was passed.
        if (op == OnvifOptions.CONTINUOUSMOVE_STOP) {
            return generRequestXml("<Stop xmlns=\"" + OnvifOptions.PTZ_WSDL + "\">"
                    + "<ProfileToken>" + escape(profileToken) + "</ProfileToken>"
                    + "<PanTilt>true</PanTilt><Zoom>true</Zoom></Stop>", null);
        }
        // Only the magnitude of speed counts. For example, RIGHT with speed -0.5 gives x=0.5, and
        // LEFT gives x=-0.5. An op not listed in the switch leaves all three values at 0.
        float v = Math.abs(speed);
        float x = 0f;
        float y = 0f;
        float zoom = 0f;
        switch (op) {
            case OnvifOptions.CONTINUOUSMOVE_DIRECTION_LEFT:
                x = -v;
                break;
            case OnvifOptions.CONTINUOUSMOVE_DIRECTION_RIGHT:
                x = v;
                break;
            case OnvifOptions.CONTINUOUSMOVE_DIRECTION_TOP:
                y = v;
                break;
            case OnvifOptions.CONTINUOUSMOVE_DIRECTION_DOWN:
                y = -v;
                break;
            case OnvifOptions.CONTINUOUSMOVE_ZOOM_NEAR:
                zoom = v;
                break;
            case OnvifOptions.CONTINUOUSMOVE_ZOOM_FAR:
                zoom = -v;
                break;
            default:
                break;
        }
        StringBuilder velocity = new StringBuilder("<Velocity>");
        // Pan and tilt ops never set zoom, so they send PanTilt, and zoom ops send only Zoom. A
        // zoom op with speed 0 keeps zoom at 0 and is sent as a PanTilt of 0,0.
        if (zoom == 0f) {
            velocity.append("<PanTilt xmlns=\"").append(SCHEMA).append("\" x=\"").append(x)
                    .append("\" y=\"").append(y).append("\"/>");
        } else {
            velocity.append("<Zoom xmlns=\"").append(SCHEMA).append("\" x=\"").append(zoom).append("\"/>");
        }
        velocity.append("</Velocity>");
        return generRequestXml("<ContinuousMove xmlns=\"" + OnvifOptions.PTZ_WSDL + "\">"
                + "<ProfileToken>" + escape(profileToken) + "</ProfileToken>"
                + velocity + "</ContinuousMove>", null);
    }

    /**
     * wsnt:Renew请求，发往订阅地址subscriptionAddress，有效期为minutes分钟。
     */
    public String generReNewRequestXml(String subscriptionAddress, int minutes) {
        // Renew is addressed to the subscription manager, so WS-Addressing Action and To headers
        // are added. To carries the address taken from the Subscribe reply.
        String header = "<wsa:Action xmlns:wsa=\"" + WSA + "\">" + WSNT + "/SubscriptionManager/RenewRequest</wsa:Action>"
                + "<wsa:To xmlns:wsa=\"" + WSA + "\">" + escape(subscriptionAddress) + "</wsa:To>";
        // The duration uses ISO 8601 form, so minutes 10 becomes "PT10M".
        return generRequestXml("<wsnt:Renew xmlns:wsnt=\"" + WSNT + "\">"
                + "<wsnt:TerminationTime>PT" + minutes + "M</wsnt:TerminationTime></wsnt:Renew>", header);
    }

    /**
     * 把请求体包进SOAP信封；有用户名时加UsernameToken(密码摘要)。
     */
    String generRequestXml(String body, String extraHeader) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<s:Envelope xmlns:s=\"").append(SOAP_ENV).append("\">");
        sb.append("<s:Header>");
        // With a null or empty username the request is sent with no security header. extraHeader
        // always follows the security header.
        if (username != null && username.length() > 0) {
            sb.append(securityHeader());
        }
        if (extraHeader != null) {
            sb.append(extraHeader);
        }
        sb.append("</s:Header>");
        sb.append("<s:Body>").append(body).append("</s:Body>");
        sb.append("</s:Envelope>");
        return sb.toString();
    }

    // PasswordDigest = Base64(SHA-1(nonce + created + password))
    private String securityHeader() {
        // A new random nonce and the current UTC time go into each digest, so the password itself
        // is never placed in the request.
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String created = format.format(new Date());
        String digest;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(nonce);
            // getBytes() uses the platform default charset, which only makes a difference for
            // non-ASCII text.
            sha1.update(created.getBytes());
            // A null password is hashed as an empty string.
            sha1.update((password == null ? "" : password).getBytes());
            digest = new String(Base64.encodeBase64(sha1.digest()));
        } catch (NoSuchAlgorithmException e) {
            // If SHA-1 is unavailable, the envelope is built with an empty security part.
            return "";
        }
        // The Nonce element carries the same raw bytes that went into the digest, Base64-encoded.
        return "<Security s:mustUnderstand=\"1\" xmlns=\"" + WSSE + "\"><UsernameToken>"
                + "<Username>" + escape(username) + "</Username>"
                + "<Password Type=\"" + PASSWORD_DIGEST + "\">" + digest + "</Password>"
                + "<Nonce EncodingType=\"" + BASE64_BINARY + "\">" + new String(Base64.encodeBase64(nonce)) + "</Nonce>"
                + "<Created xmlns=\"" + WSU + "\">" + created + "</Created>"
                + "</UsernameToken></Security>";
    }

    /**
     * The ampersand is replaced first, so the entities added afterwards are not escaped a second
     * time. Null becomes an empty string.
     */
    static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
