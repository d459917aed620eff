/*
 * Persists a comment in the ORMLite table campusnewscomment, with every field as a column. Besides
 * content and a string time, it holds two extra comment strings. The user and the responder each
 * carry a name plus an int id and type.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "campusnewscomment")
public class CampusNewsComment implements Serializable {
    /**
     * Generated by the database on insert, yet setId can overwrite it; the id that is set decides
     * which row an update by id touches.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Apart from id, parentComments and teacherComments are the only fields with setters; the rest
     * are read-only.
     */
    @DatabaseField
    private String parentComments;
    @DatabaseField
    private String teacherComments;
    @DatabaseField
    private String userThumb;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String responder;
    /**
     * dt is a string column, as it is in CampusNews.
     */
    @DatabaseField
    private String dt;
    @DatabaseField
    private String content;
    @DatabaseField
    private int userId;
    @DatabaseField
    private int userType;
    @DatabaseField
    private int responderId;
    @DatabaseField
    private int responderType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getParentComments() {
        return parentComments;
    }

    public void setParentComments(String parentComments) {
        this.parentComments = parentComments;
    }

    public String getTeacherComments() {
        return teacherComments;
    }

    public void setTeacherComments(String teacherComments) {
        this.teacherComments = teacherComments;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public String getUserName() {
        return userName;
    }

    public String getResponder() {
        return responder;
    }

    public String getDt() {
        return dt;
    }

    public String getContent() {
        return content;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public int getResponderId() {
        return responderId;
    }

    public int getResponderType() {
        return responderType;
    }
}
