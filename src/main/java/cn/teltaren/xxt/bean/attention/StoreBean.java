/*
 * Favorite article record built on BaseBean. It holds an article detail object plus a favorite id
 * and a favorite time, both longs that stay 0 until set.
 */
package cn.teltaren.xxt.bean.attention;

import cn.teltaren.xxt.bean.BaseBean;

import java.io.Serializable;

/**
 * 收藏文章实体
 */
public class StoreBean extends BaseBean implements Serializable {

    /**
     * The property is named articleDetailBean here but articleDetail in FavoriteArticleBean, so
     * code that maps by field or property name treats the two classes differently.
     */
    private ArticleDetailBean articleDetailBean;
    private long  favoriteId;
    private long favoriteDateTime;

    public ArticleDetailBean getArticleDetailBean() {
        return articleDetailBean;
    }

    public void setArticleDetailBean(ArticleDetailBean articleDetailBean) {
        this.articleDetailBean = articleDetailBean;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public long getFavoriteDateTime() {
        return favoriteDateTime;
    }

    public void setFavoriteDateTime(long favoriteDateTime) {
        this.favoriteDateTime = favoriteDateTime;
    }
}
