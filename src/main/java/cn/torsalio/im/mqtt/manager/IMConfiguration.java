/*
 * Serializable holder of the IM account and server settings: the account area, id, password and
 * token, the IM host and port, and the API host. It offers a full constructor, and also a
 * no-argument constructor with setters, plus a getter for each field. toString renders the object
 * as JSON.
 */
package cn.torsalio.im.mqtt.manager;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * im服务相关配置
 */
public class IMConfiguration implements Serializable {
    private String accountArea;
    private String accountPassword;
    private String accountId;
    private String accountToken;
    private String imHost;
    private int imPort;
    private String imApiHost;

    private static final long serialVersionUID = 1L;


    /**
     * Stores each argument as given, with no checks, so null strings and any port value are
     * accepted.
     */
    public IMConfiguration(String accountArea, String accountPassword, String accountId, String accountToken, String imHost, int imPort, String imApiHost) {
        this.accountArea = accountArea;
        this.accountPassword = accountPassword;
        this.accountId = accountId;
        this.accountToken = accountToken;
        this.imHost = imHost;
        this.imPort = imPort;
        this.imApiHost = imApiHost;
    }

    /**
     * Leaves every string null and imPort at 0 until setters fill them.
     */
    public IMConfiguration() {

    }

    public String toString(){
        // fastjson builds the JSON from the public getters, so the text includes accountPassword
        // and accountToken.
        return JSON.toJSONString(this);
    }


    public String getAccountArea() {
        return accountArea;
    }

    public void setAccountArea(String accountArea) {
        this.accountArea = accountArea;
    }

    public String getAccountPassword() {
        return accountPassword;
    }

    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getImHost() {
        return imHost;
    }

    public void setImHost(String imHost) {
        this.imHost = imHost;
    }

    public int getImPort() {
        return imPort;
    }

    public void setImPort(int imPort) {
        this.imPort = imPort;
    }

    public String getImApiHost() {
        return imApiHost;
    }

    public void setImApiHost(String imApiHost) {
        this.imApiHost = imApiHost;
    }
}
