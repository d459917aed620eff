package cn.teltaren.xxt.config;

/**
 * 广东行政区缩略(首字母)
 * @category android  app.
 */
public interface GDAreaAbb {
	/**
	 * Interface fields are implicitly public static final. Each value equals its own two-letter
	 * name, and a few, such as cz, are not cities.
	 */
	String jy = "jy";// 揭阳市
	String zh = "zh";// 珠海市
	String yf = "yf";// 云浮市
	String st = "st";// 汕头市
	String mm = "mm";// 茂名市
	String cz = "cz";// 职业学校
	String qy = "qy";// 清远市
	String mz = "mz";// 梅州市
	String zj = "zj";// 湛江市
	String yj = "yj";// 阳江市
	String sw = "sw";// 汕尾
	String jm = "jm";// 江门市
	String cs = "cs";// 长三
	String zq = "zq";// 肇庆市
	String hz = "hz";// 惠州市
	String fs = "fs";// 佛山市
	String dg = "dg";// 东莞市
	String gz = "gz";// 广州市
	String zs = "zs";// 中山市
	String sz = "sz";// 深圳市
	String sg = "sg";// 韶关市
	String hy = "hy";// 河源市
}
