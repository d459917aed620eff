/*
 * Holds one chat message, both as a row of the ORMLite table chatmessage and as a Serializable
 * object passed between components. Every field marked @DatabaseField maps to one column; images
 * and audios carry no such mark, so a message read back from the table has them null until
 * setImages or setAudios is called. Setters and getters do no checking or copying. Several fields
 * have only a getter, so their values arrive only through code that writes fields directly, such
 * as ORMLite filling a row it has queried.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "chatmessage")
public class ChatMessage implements Serializable {
    @DatabaseField
    private String msgType;
    @DatabaseField
    private String receiverId;
    @DatabaseField
    private String receiverName;
    /**
     * The sender id is a long while receiverId and groupId are strings, so comparing a sender with
     * a receiver needs a conversion first.
     */
    @DatabaseField
    private long senderId;
    @DatabaseField
    private String senderName;
    @DatabaseField
    private String groupId;
    @DatabaseField
    private String groupName;
    @DatabaseField
    private int groupType;
    @DatabaseField
    private String receiverType;
    @DatabaseField
    private String msgId;
    @DatabaseField
    private int sendType;
    /**
     * Stored count with a plain setter; nothing here keeps it in step with isReaded.
     */
    @DatabaseField
    private int unReadSum;
    @DatabaseField
    private int isSending;
    /**
     * Not a column, so ORMLite neither saves nor restores these images; they are kept only on the
     * in-memory object.
     */
    private List<Image> images;
    /**
     * Same as images: not stored in the table, so a reloaded message has this list null.
     */
    private List<Audio> audios;
    /**
     * Only a getter exists, so the value comes from a loaded row or a deserialized copy; a message
     * built in code reports 0.
     */
    @DatabaseField
    private long sendMsgDt;
    @DatabaseField
    private int senderType;
    @DatabaseField
    private int messageType;
    @DatabaseField
    private String groupThumb;
    @DatabaseField
    private String content;
    /**
     * Read flag stored as an int rather than a boolean; with no setter, a new message reads 0
     * until a loaded row supplies it.
     */
    @DatabaseField
    private int isReaded;
    @DatabaseField
    private String ext;
    @DatabaseField
    private String url;
    @DatabaseField
    private String title;
    @DatabaseField
    private long dt;
    /**
     * Database key that ORMLite generates on insert and writes back into this field, so it is 0 on
     * a message never saved; it is separate from msgId.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String senderThumb;
    /**
     * tid, like subSendType below, has only a getter and stays 0 on a message built in code.
     */
    @DatabaseField
    private long tid;
    @DatabaseField
    private int subSendType;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getUnReadSum() {
        return unReadSum;
    }

    public void setUnReadSum(int unReadSum) {
        this.unReadSum = unReadSum;
    }

    public int getIsSending() {
        return isSending;
    }

    public void setIsSending(int isSending) {
        this.isSending = isSending;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this message.
     */
    public List<Image> getImages() {
        return images;
    }

    /**
     * Keeps the caller's list by reference; later changes to that list show through getImages.
     */
    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<Audio> getAudios() {
        return audios;
    }

    public void setAudios(List<Audio> audios) {
        this.audios = audios;
    }

    public long getSendMsgDt() {
        return sendMsgDt;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getGroupThumb() {
        return groupThumb;
    }

    public void setGroupThumb(String groupThumb) {
        this.groupThumb = groupThumb;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public String getExt() {
        return ext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSenderThumb() {
        return senderThumb;
    }

    public long getTid() {
        return tid;
    }

    public int getSubSendType() {
        return subSendType;
    }
}
