/*
 * Plain mutable holder for one TURN server's address, username and credential, with getters and
 * setters and no checks on any value.
 */
package LogicLayer.ThirdProtocol.ice;

/**
 * TURN服务器信息，url为"host:port"(已去掉"turn:"前缀)。
 */
public class TurnObject {
    private String url;
    private String credential;
    private String username;

    public TurnObject() {
    }

    /**
     * The arguments come in url, credential, username order, which differs from the order of the
     * getters below.
     */
    public TurnObject(String url, String credential, String username) {
        this.url = url;
        this.credential = credential;
        this.username = username;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
