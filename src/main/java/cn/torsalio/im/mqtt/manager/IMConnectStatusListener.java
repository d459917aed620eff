/*
 * Callback that receives a ConnectionStatus value and a reason string.
 */
package cn.torsalio.im.mqtt.manager;

/**
 * 与服务器连接基础通用状态通知接口
 */
public interface IMConnectStatusListener {

    public void handleConnectStatus(ConnectionStatus status, String reason);

}
