/*
 * Connection settings for a message service: account, host, port, domain, pwd and clientId. Every
 * field can be set, but only account has a getter, so the other values can be read back only by
 * reflection or serialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class MsgServiceConnBean implements Serializable {
    private String account;
    private String host;
    /**
     * Kept as a String, so a caller that needs a numeric port must parse it.
     */
    private String port;
    private String domain;
    private String pwd;
    private String clientId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
