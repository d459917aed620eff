package cn.teltaren.xxt.config;

/**
 * 类描述：不同版本的家校通的包名
 * 
 */
public class XXTPackageName {

	/** 家校通默认版本的包名 **/
	public final static String FJXXTPK = "cn.teltaren.xxt";
	/** 家校通广东版的包名 **/
	public final static String GDXXTPK = "cn.teltaren.xxt.guangdong";
	/** 家校通浙江版的包名 **/
	public final static String ZJXXTPK = "cn.teltaren.xxt.zhejiang";
	/** 家校通名家名师版本的老师端的包名 **/
	public final static String ZJMXXTPK = "cn.teltaren.xxt.android.teacher";
	/** 家校通济南版本的包名 **/
	public final static String JXXXTPK = "com.kuaike.app";
	/** 家校通广州版本的包名 **/
	public final static String GZXXTPK = "teltaren.xxt.gz";
	/** 家校通河北版本的包名 */
	public final static String HEBXXTPK = "cn.teltaren.xxt.hebei";
	/** 家校通山东版本的包名*/
	public final static String SDXXTPK = "cn.ixmera.xxt.shandong";
	

}
