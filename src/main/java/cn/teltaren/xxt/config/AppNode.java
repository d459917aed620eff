package cn.teltaren.xxt.config;

/**
 * 应用常量
 */
public final class AppNode {

	/**
	 * 普通消息
	 */
	public final static int ORDINARY_MSG_NUMBER = 0;
	/**
	 * 群消息
	 */
	public final static int GROUPS_MSG_NUMBER = 1;
	/**
	 * 公众帐号
	 */
	public final static  int PUBLIC_MSG_NUMBER = 2;
	
	/**
	 * 教师
	 */
	public final static int USER_TYPE_TEACHER_NUMBER=1;
	/**
	 * 家长
	 */
	public final static int USER_TYPE_PARENT_NUMBER=2;
	/**
	 * 学生
	 */
	public final static int USER_TYPE_STUDENT_NUMBER=3;
	
	/**
	 * 教师
	 */
	public final static String USER_TYPE_TEACHER="教师";
	/**
	 * 家长
	 */
	public final static String USER_TYPE_PARENT="家长";
	/**
	 * 学生
	 */
	public final static String USER_TYPE_STUDENT="学生";
}
