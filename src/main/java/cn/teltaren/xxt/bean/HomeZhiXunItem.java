/*
 * Holds a collection of HomeBean entries as a BaseResponse that ORMLite maps to table
 * HomeZhiXunItem, with an id the database generates.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = "HomeZhiXunItem")
public class HomeZhiXunItem extends  BaseResponse{
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int     HomeZhiXunItemId;
	
	/**
	 * Has no ORMLite annotation, so these entries are not stored as a column and stay null until
	 * setItems runs.
	 */
	private  Collection<HomeBean> items;

	public int getHomeZhiXunItemId() {
		return HomeZhiXunItemId;
	}

	public void setHomeZhiXunItemId(int homeZhiXunItemId) {
		HomeZhiXunItemId = homeZhiXunItemId;
	}

	public Collection<HomeBean> getItems() {
		return items;
	}

	public void setItems(Collection<HomeBean> items) {
		this.items = items;
	}
	
}
