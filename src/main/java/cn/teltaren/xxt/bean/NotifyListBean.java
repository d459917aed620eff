/*
 * A notification record that ORMLite stores in table notifylistbean and that can also travel as a
 * Serializable object. The scalar fields are columns. The reply lists, images and audios have no
 * @DatabaseField, so a row read back from the database leaves them null. The two reply lists are
 * aliases of each other: either setter puts the same non-null list in both fields, and each getter
 * falls back to the other field when its own is null.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "notifylistbean")
public class NotifyListBean implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * ORMLite fills this in when the row is created, so a new object reads 0 until then; it is
     * separate from msgId.
     */
    @DatabaseField(generatedId = true)
    private int notifylistbeanid;

    @DatabaseField
    private String msgId;// 消息ID

    @DatabaseField
    private String title;// 标题

    @DatabaseField
    private String content;// 内容

    @DatabaseField
    private int important;// 优先级

    @DatabaseField
    private int receiverCount;//接收人数

    @DatabaseField
    private String dt;// 日期

    @DatabaseField
    private int isResponsed;// 是否已经回复

    @DatabaseField
    private String notResponsed;// 未回复

    @DatabaseField
    private String sign;// 签名

    @DatabaseField
    private String sender;//发送者
    
    @DatabaseField
    private int notiType;  //类型

    @DatabaseField
    private long notifyTimeSpan;

    /**
     * Not a column; it is kept in step with responsedItems so that either name reaches the same
     * list.
     */
    private List<NotifyMyHuiFuBean> responseItems;

    private List<NotifyMyHuiFuBean> responsedItems;
    
    @DatabaseField
    private int msgNotifyType;//通知类型

    @DatabaseField
    private String teacherId;//老师ID  
    
    @DatabaseField
    private int isRead;
    
  
    /**
     * Not a column, like audios below; the getter and setter hand over the reference as is, with
     * no copy.
     */
    private List<Image> images;
    
    private List<Audio> audios;
    
    public int getNotifylistbeanid() {
        return notifylistbeanid;
    }

    public void setNotifylistbeanid(int notifylistbeanid) {
        this.notifylistbeanid = notifylistbeanid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImportant() {
        return important;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getNotResponsed() {
        return notResponsed;
    }

    public void setNotResponsed(String notResponsed) {
        this.notResponsed = notResponsed;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
    
    public String getSender() {
        return sender;
    }

    
    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getIsResponsed() {
        return isResponsed;
    }

    public void setIsResponsed(int isResponsed) {
        this.isResponsed = isResponsed;
    }

    /**
     * Returns responsedItems when this field is null, so a list stored under either field shows up
     * here; it returns null only when both are null.
     */
    public List<NotifyMyHuiFuBean> getResponseItems() {
        return responseItems==null ? responsedItems:responseItems;
    }

    /**
     * A null argument is ignored rather than clearing the list, so once a list is set the setters
     * can't reset either field to null.
     */
    public void setResponseItems(List<NotifyMyHuiFuBean> responseItems) {
        
        if (responseItems!=null) {
            // Both fields get the same instance, so a change made through one getter is seen
            // through the other.
            this.responseItems = responseItems;
            this.responsedItems = responseItems;
        }
        
    }

    /**
     * Mirror of getResponseItems: falls back to responseItems when this field is null.
     */
    public List<NotifyMyHuiFuBean> getResponsedItems() {
        return responsedItems==null ? responseItems:responsedItems;
    }

    /**
     * Like setResponseItems, this ignores null and stores one shared instance in both fields.
     */
    public void setResponsedItems(List<NotifyMyHuiFuBean> responsedItems) {
        
        if (responsedItems!=null) {
            this.responseItems = responsedItems;
            this.responsedItems = responsedItems;
        }
        
    }

    public int getReceiverCount() {
        
        return receiverCount;
    }

    public void setReceiverCount(int receiverCount) {
        this.receiverCount = receiverCount;
    }

  
    public int getNotiType() {
        return notiType;
    }

    public void setNotiType(int notiType) {
        this.notiType = notiType;
    }

    public long getNotifyTimeSpan() {
        return notifyTimeSpan;
    }

    public void setNotifyTimeSpan(long notifyTimeSpan) {
        this.notifyTimeSpan = notifyTimeSpan;
    }
    
    public int getMsgNotifyType() {
        return msgNotifyType;
    }

    public void setMsgNotifyType(int msgNotifyType) {
        this.msgNotifyType = msgNotifyType;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<Audio> getAudios() {
        return audios;
    }

    public void setAudios(List<Audio> audios) {
        this.audios = audios;
    }
    
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
