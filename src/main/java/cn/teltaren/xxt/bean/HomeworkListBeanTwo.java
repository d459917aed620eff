/*
 * Maps one row of the ORMLite table "homeworklistbeantwo"; each field marked DatabaseField becomes
 * a column. The class has setters but no getters, so code here only fills it, and stored values
 * are read back through ORMLite rather than its own methods. audios, images and durtion are single
 * String columns, so several values in one of them need an encoding chosen by the caller.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "homeworklistbeantwo")
public class HomeworkListBeanTwo implements Serializable {
    /**
     * A long column; the unit of dt is whatever the caller of setDt uses.
     */
    @DatabaseField
    private long dt;
    @DatabaseField
    private int status;
    @DatabaseField
    private int finishStatus;
    @DatabaseField
    private int subjectId;
    @DatabaseField
    private String subjectName;
    @DatabaseField
    private String classId;
    @DatabaseField
    private String className;
    @DatabaseField
    private String content;
    @DatabaseField
    private String audios;
    @DatabaseField
    private String durtion;
    @DatabaseField
    private String images;
    /**
     * generatedId makes the database assign this value on insert. There is no setter, so new rows
     * leave it at 0 and ORMLite fills it in.
     */
    @DatabaseField(generatedId = true)
    private long id;

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAudios(String audios) {
        this.audios = audios;
    }

    public void setDurtion(String durtion) {
        this.durtion = durtion;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
