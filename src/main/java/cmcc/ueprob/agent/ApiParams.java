/*
 * Maps each report field to the lowercase key string it is sent under, and getKey, getValue and
 * getName all return that same string, so callers may use any of them. Two constants are not
 * report fields: DEFAULT_VALUE carries the placeholder text and payloadParam carries the form
 * parameter name.
 */
package cmcc.ueprob.agent;

/**
 * 上报数据里的字段名；DEFAULT_VALUE 是取不到时填的值，payloadParam 是 POST 表单的参数名。
 */
public enum ApiParams {
	MAC("mac"), IMEI("imei"), IMSI("imsi"), MODEL("model"), MANUFACTURER("manufacturer"),
	CHANNEL("channel"), APP_KEY("appkey"), USER_ID("user_id"), VERSION_NAME("version_name"),
	VERSION_CODE("version_code"), APP_TYPE("app_type"), SDK_VERSION("sdk_version"),
	PLATFORM("platform"), PLATFORM_VERSION("platform_version"), COUNTRY("country"),
	LANGUAGE("language"), TIMEZONE("timezone"), SCREEN_SIZE("screen_size"),
	NETWORK_TYPE("network_type"), NETWORK_SUBTYPE("network_subtype"), OPERATOR("operator"),
	LATITUDE("latitude"), LONGITUDE("longitude"), CPU_INFO("cpu_info"), HEADER("header"),
	SESSION_ID("session_id"), DATA("data"), DEFAULT_VALUE("unknown"), payloadParam("content");

	private final String key;

	ApiParams(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return key;
	}

	public String getName() {
		return key;
	}
}
