/*
 * Names a message topic together with a period and a sequence number, as a serializable value with
 * a JSON toString. Equality and hashing look at the topic string alone, so in a HashSet or as a
 * HashMap key, two Topic objects with the same name and different period or seq count as one
 * entry.
 */
package cn.torsalio.im.protocols.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class Topic implements Serializable{

    private static final long serialVersionUID = 1L;

    private String topic;

    private int period;

    private long seq;

    /**
     * A no-argument constructor leaves topic null, period 0 and seq 0, so such an object equals
     * nothing until setTopic is called.
     */
    public Topic(){

    }

    public Topic(String topic,int period,long seq){
        this.topic = topic;
        this.period = period;
        this.seq = seq;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }


    @Override
    public boolean equals(Object o) {
        // Returns false whenever this object's topic is null, and compares nothing but the topic
        // strings otherwise.
        if(o!=null&&topic!=null&&o instanceof Topic){
            return ((Topic)o).getTopic().equals(topic);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the topic string, with 0 used for a null topic.
        if(topic!=null){
            return topic.hashCode();
        }
        return 0;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }
}
