/*
 * Holds the cp credit detail list as a BaseResponse that ORMLite maps to table foundcplist, with
 * an id the database generates on insert.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * 本地发现表--学分cp详细记录列表
 */
@DatabaseTable(tableName = "foundcplist")
public class FoundCpDetailsList extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
  private   int id;
  /**
   * Has no ORMLite annotation, so the detail items are not stored as a column and stay null until
   * setItems runs.
   */
  private   Collection<FoundCpDetailsBean> items;//学分详情列表

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Collection<FoundCpDetailsBean> getItems() {
        return items;
    }

    public void setItems(Collection<FoundCpDetailsBean> items) {
        this.items = items;
    }
}
