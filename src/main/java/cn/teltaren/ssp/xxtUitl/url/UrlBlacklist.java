/*
 * Reports whether a URL contains any listed fragment; the private list gets no entries here, so
 * every call returns false.
 */
package cn.teltaren.ssp.xxtUitl.url;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页中被拦截的请求地址(如运营商插入的广告)。命中时 WebView 返回空响应并重新加载页面。
 * 第一版代码没有给出名单的内容，名单暂为空。
 */
public class UrlBlacklist {

	private static final List<String> BLACKLIST = new ArrayList<String>();

	public static boolean isInUrlBlacklist(String url) {
		if (url == null) return false;
		for (String s : BLACKLIST) {
			if (url.contains(s)) return true;
		}
		return false;
	}
}
