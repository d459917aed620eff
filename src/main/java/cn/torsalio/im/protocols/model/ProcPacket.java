/*
 * Models one message as a serializable bean: scalar fields for identity, timing, topic position,
 * routing, business tags and content, plus two string maps. changeToMessageEntity copies every
 * field into a new IMMessageEntity for the database layer. toString gives a JSON view through
 * fastjson. Apart from that conversion, the class only gets and sets its fields.
 */
package cn.torsalio.im.protocols.model;

import cn.torsalio.im.db.model.IMMessageEntity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Map;

public class ProcPacket implements Serializable{

	private static final long serialVersionUID = 1L;
	private String localMid;
    private String muuid;
    /**
     * Both timestamps are plain longs that default to 0 when never set; nothing here checks or
     * converts their units.
     */
    private long createTime;
    private long localTime;
    private String topic;
    /**
     * The same topic, period and seq triple appears in Topic, which judges equality by the topic
     * string alone.
     */
    private int period;
    private long seq;
    private String from;
    private String to;
    private String accountArea;
    private String bizSys;
    private String bizType;
    private String payload;
    private String mimeType;
    /**
     * The two maps default to null and are handed out and stored by reference through their getter
     * and setter.
     */
    private Map<String,String> features;
    private Map<String,String> extInfo;
    /**
     * Defaults to 0 when never set, and that value goes into the entity unchanged.
     */
    private int status;



    /**
     * Builds the entity by calling one setter per field, reading through this class's getters. A
     * field added to this class is left out of the entity unless a matching line is added here.
     * The two maps go to setExtInfoMap and setFeaturesMap, whose names differ from the field names
     * here.
     */
    public IMMessageEntity changeToMessageEntity(){
    	
    	IMMessageEntity messageEntity = new IMMessageEntity();
    	
    	messageEntity.setAccountArea(this.getAccountArea());
    	messageEntity.setBizSys(this.getBizSys());
    	messageEntity.setBizType(this.getBizType());
    	messageEntity.setCreateTime(this.getCreateTime());
    	messageEntity.setFrom(this.getFrom());
    	messageEntity.setLocalMid(this.getLocalMid());
    	messageEntity.setLocalTime(this.getLocalTime());
    	messageEntity.setMimeType(this.getMimeType());
    	messageEntity.setMuuid(this.getMuuid());
    	messageEntity.setPayload(this.getPayload());
    	messageEntity.setPeriod(this.getPeriod());
    	messageEntity.setSeq(this.getSeq());
    	messageEntity.setStatus(this.getStatus());
    	messageEntity.setTo(this.getTo());
    	messageEntity.setTopic(this.getTopic());
    	// Passes the map objects held by this packet. What the entity does with them, and with a
    	// null map, depends on those setters.
    	messageEntity.setExtInfoMap(this.getExtInfo());
    	messageEntity.setFeaturesMap(this.getFeatures());
    	
        return messageEntity;
    }

    @Override
    public String toString() {
        // fastjson builds the JSON from the public getters, so every field listed above appears
        // under its bean property name, and null fields are left out by default.
        return JSON.toJSONString(this);
    }
    
	public String getLocalMid() {
		return localMid;
	}

	public void setLocalMid(String localMid) {
		this.localMid = localMid;
	}

	public String getMuuid() {
		return muuid;
	}

	public void setMuuid(String muuid) {
		this.muuid = muuid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getLocalTime() {
		return localTime;
	}

	public void setLocalTime(long localTime) {
		this.localTime = localTime;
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

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getAccountArea() {
		return accountArea;
	}

	public void setAccountArea(String accountArea) {
		this.accountArea = accountArea;
	}

	public String getBizSys() {
		return bizSys;
	}

	public void setBizSys(String bizSys) {
		this.bizSys = bizSys;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public Map<String, String> getFeatures() {
		return features;
	}

	public void setFeatures(Map<String, String> features) {
		this.features = features;
	}

	public Map<String, String> getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(Map<String, String> extInfo) {
		this.extInfo = extInfo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

    
    
}
