/*
 * Pairs one article's detail object with the time it was marked as a favorite, kept as a long.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

public class FavoriteArticleBean implements Serializable {

    private ArticleDetailBean articleDetail;
    /**
     * Stored as a raw long, with no unit or format conversion here, so it holds whatever value the
     * source supplied.
     */
    private long favoriteDateTime;

    public ArticleDetailBean getArticleDetail() {
        return articleDetail;
    }

    public void setArticleDetail(ArticleDetailBean articleDetail) {
        this.articleDetail = articleDetail;
    }

    public long getFavoriteDateTime() {
        return favoriteDateTime;
    }

    public void setFavoriteDateTime(long favoriteDateTime) {
        this.favoriteDateTime = favoriteDateTime;
    }

}
