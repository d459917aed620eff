/*
 * Holds one group message, both as the object passed between screens (it is Serializable, so it
 * can travel in Intents and Bundles) and as a row of the OrmLite table sendgroupsmsgbean. Every
 * field marked @DatabaseField is a column whose name follows the field name; audios and images are
 * not columns, so they live only in memory. Most accessors are plain get/set pairs, with a few
 * overloaded setters that convert an int or boolean into the stored type.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "sendgroupsmsgbean")
public class SendGroupsMsgBean implements Serializable {
    /**
     * Send time as a long; PulbicListAdapter passes it to DateUtil.getDate before formatting it
     * for display.
     */
    @DatabaseField
    private long dt;
    @DatabaseField
    private int messageType;
    @DatabaseField
    private long tid;
    @DatabaseField
    private String title;
    /**
     * Not a column, so it is not stored with the row and is null on any object loaded from the
     * table.
     */
    private List<Audio> audios;
    /**
     * Not a column either; like audios, it is null on any object read back from the table.
     */
    private List<Image> images;
    /**
     * Body text shown in the public-account message list.
     */
    @DatabaseField
    private String content;
    @DatabaseField
    private String receiverId;
    @DatabaseField
    private String receiverType;
    @DatabaseField
    private int sendType;
    @DatabaseField
    private String msgType;
    @DatabaseField
    private long senderId;
    @DatabaseField
    private int isReaded;
    @DatabaseField
    private int groupType;
    /**
     * The field, getter and setter all use the spelling gropuId, and the column takes that same
     * name, so it must be used as written in any query.
     */
    @DatabaseField
    private String gropuId;
    @DatabaseField
    private String groupName;
    @DatabaseField
    private String msgId;
    /**
     * Spelled recevierName in field, accessors and column alike.
     */
    @DatabaseField
    private String recevierName;
    /**
     * Separate column from reSend below; isReSend() and setIsReSend read and write only this
     * field.
     */
    @DatabaseField
    private boolean isReSend;
    /**
     * Separate column from synchronize below; isSynchronize() and setIsSynchronize use only this
     * field.
     */
    @DatabaseField
    private boolean isSynchronize;
    @DatabaseField
    private int schoolId;
    @DatabaseField
    private int isSending;
    @DatabaseField
    private int subSendType;
    /**
     * generatedId makes the database assign this key on insert, so a new object holds 0 until it
     * is created; there is no setter.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String remark;
    @DatabaseField
    private int senderType;
    @DatabaseField
    private String senderName;
    @DatabaseField
    private String senderThumb;
    /**
     * The link the list's read-full-text button opens in BrowserActivity.
     */
    @DatabaseField
    private String url;
    /**
     * Thumbnail address; the public-account list loads it only when it is non-empty and passes
     * UIUtil.isUrl.
     */
    @DatabaseField
    private String groupThumb;
    /**
     * Its own column, with no getter or setter in this class, so it keeps its default false unless
     * written by OrmLite.
     */
    @DatabaseField
    private boolean reSend;
    /**
     * Stored as an int; the boolean overload of setIsreadaudio writes 1 or 0 here.
     */
    @DatabaseField
    private int isreadaudio;
    @DatabaseField
    private String ext;
    /**
     * Its own column with no accessor in this class, apart from isSynchronize which reads the
     * other field.
     */
    @DatabaseField
    private boolean synchronize;
    /**
     * Kept as a String, not a number, both in memory and in its column.
     */
    @DatabaseField
    private String unreadcount;
    /**
     * Column with only a setter in this class; nothing here reads it back.
     */
    @DatabaseField
    private boolean isSendfromDBWhenRefreshUI;
    /**
     * Column with only a setter in this class.
     */
    @DatabaseField
    private int audioTime;
    @DatabaseField
    private int isdeletefromlist;

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Audio> getAudios() {
        return audios;
    }

    public void setAudios(List<Audio> audios) {
        this.audios = audios;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getGropuId() {
        return gropuId;
    }

    public void setGropuId(String gropuId) {
        this.gropuId = gropuId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getRecevierName() {
        return recevierName;
    }

    public void setRecevierName(String recevierName) {
        this.recevierName = recevierName;
    }

    public void setIsReSend(boolean isReSend) {
        this.isReSend = isReSend;
    }

    public void setIsSynchronize(boolean isSynchronize) {
        this.isSynchronize = isSynchronize;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getIsSending() {
        return isSending;
    }

    public void setIsSending(int isSending) {
        this.isSending = isSending;
    }

    public int getSubSendType() {
        return subSendType;
    }

    public void setSubSendType(int subSendType) {
        this.subSendType = subSendType;
    }

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderThumb() {
        return senderThumb;
    }

    public void setSenderThumb(String senderThumb) {
        this.senderThumb = senderThumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGroupThumb() {
        return groupThumb;
    }

    public void setGroupThumb(String groupThumb) {
        this.groupThumb = groupThumb;
    }

    /**
     * Reads the isReSend field, not the reSend column.
     */
    public boolean isReSend() {
        return isReSend;
    }

    public int getIsreadaudio() {
        return isreadaudio;
    }

    public void setIsreadaudio(int isreadaudio) {
        this.isreadaudio = isreadaudio;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Reads the isSynchronize field, not the synchronize column.
     */
    public boolean isSynchronize() {
        return isSynchronize;
    }

    public String getUnreadcount() {
        return unreadcount;
    }

    public void setUnreadcount(String unreadcount) {
        this.unreadcount = unreadcount;
    }

    public void setIsSendfromDBWhenRefreshUI(boolean isSendfromDBWhenRefreshUI) {
        this.isSendfromDBWhenRefreshUI = isSendfromDBWhenRefreshUI;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    /**
     * Overload that stores a numeric id as its decimal text, so 42 becomes "42" and receiverId
     * stays a text column.
     */
    public void setReceiverId(int receiverId) {
        this.receiverId = String.valueOf(receiverId);
    }

    /**
     * Example: true stores 1 and false stores 0, which getIsreadaudio then returns as an int.
     */
    public void setIsreadaudio(boolean isreadaudio) {
        this.isreadaudio = isreadaudio ? 1 : 0;
    }
}
