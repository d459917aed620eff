/*
 * Stores each connect setting exactly as the setter is given it and returns it unchanged from the
 * getter, with no range or null checks.
 */
package cn.torsalio.im.mqtt.impl;

import cn.torsalio.im.mqtt.interfaces.IMqttConnectOptions;

/**
 * Plain holder of the connect settings; a clean session and a 60 s keep-alive until set.
 */
public class MqttConnectOptions implements IMqttConnectOptions {

    private boolean cleanSession = true;
    /**
     * Seconds, per the class comment; 60 until setKeepAliveInterval is called.
     */
    private int keepAliveInterval = 60;
    /**
     * Null until set; the caller's array itself is kept, not a copy, so later changes to it show
     * here.
     */
    private char[] password;
    /**
     * Null until set.
     */
    private String userName;

    @Override
    public boolean getCleanSession() {
        return cleanSession;
    }

    @Override
    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    @Override
    public char[] getPassword() {
        return password;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    @Override
    public void setKeepAliveInterval(int keepAlive) {
        this.keepAliveInterval = keepAlive;
    }

    @Override
    public void setPassword(char[] password) {
        this.password = password;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
