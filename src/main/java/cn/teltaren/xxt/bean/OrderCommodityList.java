package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * Serializable holder for one ordered commodity: an ID string, an int count and an int unit. The
 * getters and setters do no checks, so zero or negative values pass through as given.
 */
public class OrderCommodityList implements Serializable {

	private String commodityID;
	private int commodityNum;
	private int unit;

	public void setCommodityID(String commodityID) {
		this.commodityID = commodityID;
	}

	public String getCommodityID() {
		return this.commodityID;
	}

	public void setCommodityNum(int commodityNum) {
		this.commodityNum = commodityNum;
	}

	public int getCommodityNum() {
		return this.commodityNum;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getUnit() {
		return this.unit;
	}
}
