/*
 * Persists a campus topic in the ORMLite table campusnews and carries it to the list adapters.
 * Scalar fields map to columns. The circle, images, target classes and audios have no annotation,
 * so they are not stored and are null on an item read back from the table. Each item can point to
 * a CampusList row through a foreign column.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "campusnews")
public class CampusNews implements Serializable {
    /** The list row this item belongs to, for CampusList's foreign collection. */
    @DatabaseField(foreign = true)
    private CampusList campusList;
    /**
     * The id that comes with the topic is the primary key and is not generated, so two items with
     * the same id map to the same row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int circleId;
    @DatabaseField
    private int isLike;
    @DatabaseField
    private int userId;
    @DatabaseField
    private int userType;
    @DatabaseField
    private int isFavorite;
    /**
     * commentCount and likeCount have setters, so a screen can change a counter on the object it
     * holds; GZSchoolDynamicAdapter prints both as numbers.
     */
    @DatabaseField
    private int commentCount;
    @DatabaseField
    private int likeCount;
    @DatabaseField
    private String likeDesc;
    @DatabaseField
    private String userName;
    /**
     * Kept as a string; GZSchoolDynamicAdapter parses it with Long.parseLong and shows no time
     * when that fails.
     */
    @DatabaseField
    private String dt;
    /**
     * GZSchoolDynamicAdapter shows the title when it is non-empty and falls back to content.
     */
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    @DatabaseField
    private String userThumb;
    /**
     * Not a column; GZSchoolDynamicAdapter labels and links a row with it only when its showCircle
     * is true.
     */
    private SquareBean topicCircle;
    /**
     * Not a column; GZSchoolDynamicAdapter hides its grid when this is null or empty, and
     * otherwise shows each image's original.
     */
    private List<Image> images;
    @DatabaseField
    private int isHot;
    @DatabaseField
    private int status;
    @DatabaseField
    private long lastUpdateTime;
    private List<ClassItem> targetClasses;
    @DatabaseField
    private String link;
    @DatabaseField
    private int type;
    @DatabaseField
    private long homeworkId;
    private List<Audio> audios;

    public int getId() {
        return id;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getLikeDesc() {
        return likeDesc;
    }

    public void setLikeDesc(String likeDesc) {
        this.likeDesc = likeDesc;
    }

    public String getUserName() {
        return userName;
    }

    public String getDt() {
        return dt;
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

    public String getUserThumb() {
        return userThumb;
    }

    public SquareBean getTopicCircle() {
        return topicCircle;
    }

    public void setTopicCircle(SquareBean topicCircle) {
        this.topicCircle = topicCircle;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getStatus() {
        return status;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<ClassItem> getTargetClasses() {
        return targetClasses;
    }

    public String getLink() {
        return link;
    }

    public int getType() {
        return type;
    }

    public long getHomeworkId() {
        return homeworkId;
    }

    public List<Audio> getAudios() {
        return audios;
    }

    public void setAudios(List<Audio> audios) {
        this.audios = audios;
    }
}
