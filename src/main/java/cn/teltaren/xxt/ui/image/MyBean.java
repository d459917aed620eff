package cn.teltaren.xxt.ui.image;

/**
 * Data for one post: poster, time, text and its image URLs.
 */
public class MyBean {
	// 头像
	public String avator;
	// 姓名
	public String name;
	// 发布时间
	public String time;
	// 发布内容
	public String content;
	// 图片数组
	public String[] urls;
	public int id;
}
