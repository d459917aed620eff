/*
 * Two skins, each with a fixed int id that getSkinId returns: 0 for TEACHER_BLUE and 1 for
 * PARENT_PURPLE.
 */
package cn.teltaren.xxt.config;

public enum SkinEnum {
	TEACHER_BLUE(0),PARENT_PURPLE(1);
	private int skinId;
	private SkinEnum(int skinId){
		this.skinId=skinId;
	}
	public int getSkinId() {
		return skinId;
	}
}
