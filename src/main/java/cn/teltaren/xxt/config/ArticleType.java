package cn.teltaren.xxt.config;

/**
 * 通知公告文章类型
 */
public final class ArticleType {

	/**
	 * 图文消息
	 */
	public static final int ARTICLE_TYPE_IMAGE_TEXT = 1;
	/**
	 * 图片消息
	 */
	public static final int ARTICLE_TYPE_IMAGE = 2;
	/**
	 * 视频,文本消息
	 */
	public static final int ARTICLE_TYPE_VEDIO_TEXT = 3;
	/**
	 * 视频消息
	 */
	public static final int ARTICLE_TYPE_VEDIO = 4;
	/**
	 * 文本消息
	 */
	public static final int ARTICLE_TYPE_TEXT = 5;
	
}
