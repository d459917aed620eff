/*
 * Groups a page of favorite article entries with an overall total count.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;
import java.util.List;

public class FavoriteArticleTopBean implements Serializable {

    private List<FavoriteArticleBean> favoriteArticles;
    /**
     * Set separately from the list, and nothing here ties it to the list size, so the two can
     * differ (for example total 40 with 10 entries held).
     */
    private long total;

    public List<FavoriteArticleBean> getFavoriteArticles() {
        return favoriteArticles;
    }

    public void setFavoriteArticles(List<FavoriteArticleBean> favoriteArticles) {
        this.favoriteArticles = favoriteArticles;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
