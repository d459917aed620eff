package cmcc.ueprob.agent;

/**
 * 探针的配置：k.a(JSONObject) 按调用方给的配置设置，其余各类读取。
 */
public class AgentConfig {
	public static int LOG_LEVEL = AgentUtils.LEVEL_INFO;
	// IMEI 和 IMSI 只以 MD5 上报
	public static boolean ENCRYPT_IMEI = true;
	public static boolean ENCRYPT_IMSI = true;
	/**
	 * Set from flag_get_location by k.a(JSONObject); false when that key is missing.
	 */
	public static boolean LOCATION_ENABLED = false;
	public static String MAC_ADDRESS = null;
	// 探针后台服务请求的地址
	public static String SERVICE_API = null;
	// 上传间隔时间ms
	public static long SESSION_TIMER = 3000;
}
