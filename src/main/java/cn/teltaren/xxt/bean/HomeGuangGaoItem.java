/*
 * Holds the home page ad list as a BaseResponse that ORMLite maps to table HomeGuangGaoItem.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**广告实体类*/
@DatabaseTable(tableName = "HomeGuangGaoItem")
public class HomeGuangGaoItem extends  BaseResponse{
	
	private static final long serialVersionUID = 1L;
	/**
	 * The database generates this id on insert.
	 */
	@DatabaseField(generatedId = true)
	private int     HomeGuangGaoItemId;
	
	/**
	 * Has no ORMLite annotation, so the ads are not a stored column; they exist only on the object
	 * and stay null until setItems runs.
	 */
	private ArrayList<GuangGaoBean> items;

	

	public int getHomeGuangGaoItemId() {
		return HomeGuangGaoItemId;
	}

	public void setHomeGuangGaoItemId(int homeGuangGaoItemId) {
		HomeGuangGaoItemId = homeGuangGaoItemId;
	}

	public ArrayList<GuangGaoBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<GuangGaoBean> items) {
		this.items = items;
	}
	
}
