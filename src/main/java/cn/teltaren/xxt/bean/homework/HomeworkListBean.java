/*
 * A serializable list entry holding an id, text, two long timestamps, two status codes, class and
 * subject details, attached images and audio, a summary, and read and comment counts. Only id and
 * finishStatus have setters, so those are the only two fields callers can change through this
 * class once the object exists. Every getter returns the field itself.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import java.io.Serializable;
import java.util.List;

public class HomeworkListBean implements Serializable {
    private long id;
    private String content;
    private long dt;
    private long endDt;
    private int finishStatus;
    private int status;
    private String className;
    /**
     * Nothing here initialises the image and audio lists, so they can be null. The getters hand
     * out the lists themselves, so a change made through a getter alters this object.
     */
    private List<Image> images;
    private List<Audio> audios;
    private String summary;
    /**
     * The read and comment counts are strings, not numbers, so callers must parse them before
     * doing any arithmetic.
     */
    private String readCount;
    private String commentCount;
    private String subjectName;
    private int subjectId;
    private String classidstring;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public long getDt() {
        return dt;
    }

    public long getEndDt() {
        return endDt;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public int getStatus() {
        return status;
    }

    public String getClassName() {
        return className;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Audio> getAudios() {
        return audios;
    }

    public String getSummary() {
        return summary;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getClassidstring() {
        return classidstring;
    }
}
