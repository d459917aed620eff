package cn.torsalio.im.protocols.model;

import java.io.Serializable;

/**
 * Published on "/up/realTime": the newest position of one topic this client has read.
 */
public class UpRealTimePacket implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clientId;

    /**
     * One topic per packet; UpSpanTimePacket carries the whole list.
     */
    private Topic topic;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }
}
