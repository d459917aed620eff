/*
 * Callback through which a caller is handed one CampusNewsComment.
 */
package cn.teltaren.xxt.utils;

import cn.teltaren.xxt.bean.CampusNewsComment;

public interface CommentCallBack {
    void setComment(CampusNewsComment comment);
}
