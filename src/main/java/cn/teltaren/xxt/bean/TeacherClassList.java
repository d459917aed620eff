package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseResponse that carries a list of TeacherClassItem. The list starts empty, so getItems returns
 * null only after setItems(null).
 */
public class TeacherClassList extends BaseResponse implements Serializable{

	private List<TeacherClassItem> items=new ArrayList<TeacherClassItem>();
	
	public List<TeacherClassItem> getItems() {
		return items;
	}
	
	public void setItems(List<TeacherClassItem> items) {
		this.items = items;
	}

}
