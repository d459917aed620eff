package cn.teltaren.xxt.ui.study;

/**
 * 外部CP横相关信息
 */
public class CpInfo 
{
	/**
	 * 小岩家信息
	 */
	public static class XiaoYuanJia
	{
		/**
		 * 应用cpId
		 */
		public static String APP_ID = "a9e84bc4-d0cc-419f-87bf-2e9a1e72f6d9";
		/**
		 * 小员家包名
		 */
		public static String PACKAGE_NAME = "com.istudy.school.add";
		/**
		 * 小员家的类名
		 */
		public static String CLASS_NAME = "com.istudy.activity.XXTLuanch";
	}
}
