/*
 * Holds one comment on homework: its author, text, images, replies and like state. dt, id,
 * likeCount and isLike can be changed, and the rest are read-only here.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.Image;
import java.io.Serializable;
import java.util.List;

public class CommentHomeworkBean implements Serializable {
    private long dt;
    private int id;
    private String username;
    /**
     * replyItems and images are returned as stored, not copied, and are null when absent.
     */
    private List<ReplyItemsBean> replyItems;
    private List<Image> images;
    private String userThumb;
    private String comment;
    /**
     * likeCount and isLike are set independently. Turning isLike 0 with likeCount 4 into isLike 1
     * with likeCount 5 takes both setter calls, since neither updates the other.
     */
    private int likeCount;
    private int isLike;
    private int userId;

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

    public String getUsername() {
        return username;
    }

    public List<ReplyItemsBean> getReplyItems() {
        return replyItems;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public String getComment() {
        return comment;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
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
}
