/*
 * Persists one IM chat message as a row of the im_message table through xUtils DB annotations,
 * with each field mapped to an m_-prefixed column, and converts it into a ProcPacket for sending.
 * The features and extInfo columns hold JSON strings, while their transient map twins live only in
 * memory. Setting a map through its setter also writes the JSON string, but setting a string
 * leaves the map untouched. changeToProcPacket copies the scalar fields and hands over the maps,
 * so those maps must be set before conversion for the packet to carry them.
 */
package cn.torsalio.im.db.model;

import cn.torsalio.im.protocols.model.ProcPacket;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;
import java.util.Map;

/**
 * IM 消息
 * 
 */
@Table(name = "im_message")
public class IMMessageEntity extends IMEntityBase implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(column = "m_accountArea")
    private String accountArea;
    @Column(column = "m_seq")
    private long seq;
    /**
     * localMid is the unique column, so the table cannot hold two rows with the same local message
     * id.
     */
    @Column(column = "m_localMid")
    @Unique
    private String localMid;
    @Column(column = "m_muuid")
    private String muuid; // 消息编号
    @Column(column = "m_from")
    private String from; // 发送者编码
    @Column(column = "m_to")
    private String to; // 接收者编码
    @Column(column = "m_message")
    private String payload; // 消息体
    @Column(column = "m_bizType")
    private String bizType; // 消息类型（业务类型）
    @Column(column = "m_mimeType")
    private String mimeType; // 消息类型（传输的数据类型）
    @Column(column = "m_features")
    private String features; // 新建会话标示
    @Column(column = "m_bizSys")
    private String bizSys; // 当前消息体所属的业务系统编号
    @Column(column = "m_status")
    private int status; // 消息状态
    @Column(column = "m_extinfo")
    private String extInfo; //扩展字段
    @Column(column = "m_createTime")
    private long createTime; //消息入库时间
    @Column(column = "m_localTime")
    private long localTime; //消息发送时间
    /**
     * Not stored as a column; within this class only setFeaturesMap assigns it, and setFeatures
     * does not.
     */
    @Transient
    private Map<String,String> featuresMap; //扩展机制用于校验聊天消息
    @Transient
    private Map<String,String> extInfoMap; //扩展字段
    
    

    @Column(column = "m_topic")
    private String topic; //主题
    @Column(column = "m_period")
    private int period ;//会话还是文档


    /**
     * The no-arg constructor lets the ORM and JSON libraries create the entity reflectively before
     * filling its fields.
     */
    public IMMessageEntity(){
         
    }
    
    
    /**
     * 获取发送包
     * 
     * @return
     */
    public ProcPacket changeToProcPacket() {
        // Fields are copied one by one from the getters, so the packet reflects the entity's state
        // at the moment of the call.
        ProcPacket packet = new ProcPacket();

        // 用户账号地区
        packet.setAccountArea(getAccountArea());
        // 消息所属业务系统编号
        packet.setBizSys(getBizSys());
        // 消息类型(业务类型)
        packet.setBizType(getBizType());
        // 消息创建时间
        packet.setCreateTime(getCreateTime());
        // 发送者编账号
        packet.setFrom(getFrom());
        // 消息表动态主键(消息唯一本地id)
        packet.setLocalMid(getLocalMid());
        // 本地消息时间
        packet.setLocalTime(getLocalTime());
        // 类型
        packet.setMimeType(getMimeType());
        // 消息编号
        packet.setMuuid(getMuuid());
        // 消息体
        packet.setPayload(getPayload());
        // 持久化间隔
        packet.setPeriod(getPeriod());
        // 消息序列号
        packet.setSeq(getSeq());
        // 消息状态
        packet.setStatus(getStatus());
        // 接收者编号
        packet.setTo(getTo());
        // 消息所属主题
        packet.setTopic(getTopic());
 
        // Extinfo and features go over as the transient maps, not as their stored JSON strings. If
        // only setExtInfo or setFeatures was used, the packet gets whatever the map field holds,
        // which may be null.
        packet.setExtInfo(getExtInfoMap());
        packet.setFeatures(getFeaturesMap());
        
        return packet;
    }

    @Override
    public String toString() {

        // Serializes through fastjson's getters, so the output carries both the JSON strings and
        // the maps, with features and featuresMap side by side.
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

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Map<String,String> getFeaturesMap() {
        return featuresMap;
    }

    public void setFeaturesMap(Map<String,String> featuresMap) {
        this.featuresMap = featuresMap;
        // The map is stored first, then its JSON form is written to the persisted column. If
        // serialization throws, the exception is swallowed: features keeps its previous value
        // while featuresMap already holds the new map.
        try {
            this.setFeatures(JSON.toJSONString(featuresMap));
        } catch (Exception e) {
           
        }
    }

    public Map<String,String> getExtInfoMap() {
        return extInfoMap;
    }

    public void setExtInfoMap(Map<String,String> extInfoMap) {
        this.extInfoMap = extInfoMap;
        // Same pairing as setFeaturesMap: the extInfo column follows the map only when the map is
        // set through this method.
        try {
            this.setExtInfo(JSON.toJSONString(extInfoMap));
        } catch (Exception e) {
            
        }
    }
}
