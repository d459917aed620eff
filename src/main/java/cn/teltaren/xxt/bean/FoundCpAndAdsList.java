/*
 * Holds the discovery page's cp list and advertisement list as a BaseResponse that is also an
 * ORMLite row in table foundcplist.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 存储本地发现表--发现页面cp广告列表
 */
@DatabaseTable(tableName = "foundcplist")
public class FoundCpAndAdsList extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns this id on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;
  /**
   * Neither list has an ORMLite annotation, so id is the only column; the ads and the cp list
   * exist only on the object and are null until their setters run.
   */
  private    Collection<FoundAdsBean> advertisements;//广告列表
    private ArrayList<FoundCpBean> items;//cp列表

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Collection<FoundAdsBean> getAdvertisements() {
        return advertisements;
    }

    public void setAdvertisements(Collection<FoundAdsBean> advertisements) {
        this.advertisements = advertisements;
    }

    public ArrayList<FoundCpBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<FoundCpBean> items) {
        this.items = items;
    }
}
