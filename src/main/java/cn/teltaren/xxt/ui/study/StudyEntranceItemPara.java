/*
 * Immutable value object: the drawable id and name are fixed by the constructor and only read
 * afterwards.
 */
package cn.teltaren.xxt.ui.study;

/** 发现入口列表的一项：图标、名称（第三个参数为是否有新内容，列表按名称判断）。 */
public class StudyEntranceItemPara {

	private final int drawableId;
	private final String name;

	public StudyEntranceItemPara(int drawableId, String name, int isNew) {
		this.drawableId = drawableId;
		this.name = name;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public String getName() {
		return name;
	}
}
