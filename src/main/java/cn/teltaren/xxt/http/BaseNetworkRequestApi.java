/*
 * Gives each request API subclass one shared HTTP request object for sending calls.
 */
package cn.teltaren.xxt.http;

import cn.teltaren.ssp.http.IQTHttpRequest;
import cn.teltaren.ssp.http.Imp.IQTHttpRequestImp;

public class BaseNetworkRequestApi {
	public static IQTHttpRequest httpRequest = IQTHttpRequestImp.getInstance();
}
