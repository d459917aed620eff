/*
 * Wraps one shared Gson instance; both parse methods log the error through LogUtil and return null
 * instead of throwing.
 */
package cn.teltaren.ssp.util.gson;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import cn.teltaren.ssp.util.log.LogUtil;

/**
 * JSON 与对象之间的转换(Gson)，解析失败时返回 null
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T parseObject(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonSyntaxException e) {
			LogUtil.showErrorLog("JsonUtil", cls.getSimpleName() + ": " + e);
			return null;
		}
	}

	public static <T> List<T> parseObjectList(String json, Class<T> cls) {
		try {
			List<T> list = new ArrayList<T>();
			// Each array element is converted on its own; input that is not a JSON array also
			// fails inside the try and gives null, since any RuntimeException is caught.
			for (JsonElement e : JsonParser.parseString(json).getAsJsonArray())
				list.add(gson.fromJson(e, cls));
			return list;
		} catch (RuntimeException e) {
			LogUtil.showErrorLog("JsonUtil", cls.getSimpleName() + ": " + e);
			return null;
		}
	}

	public static String toJSONString(Object obj) {
		return gson.toJson(obj);
	}
}
