/*
 * Sends requests to the server through a shared AsyncHttpClient and hands each result to an
 * IApiCallBack or IApiCallBack2 after passing it through InvocationAdviceHandler or
 * InvocationAdviceHandler2. getInstance creates that client on first use and loads the platform
 * config, the timeouts and the dt map, so any request, getDt or getHttpClient relies on it having
 * run at least once. Every response handler first calls UIUtil.httpResponsePrevHandle, then sets
 * the shared static errorCode (0 on success, 1 on failure) and stores the parsed reply in the
 * static responseJsonObject before calling back. JSON replies to getData also record their "dt"
 * value under their "cmd" key for later lookup through getDt. sendImageFile instead runs a
 * blocking multipart upload on a separate DefaultHttpClient that has its own connection pool.
 */
package cn.teltaren.ssp.http;

import android.content.Context;

import cn.teltaren.ssp.aop.InvocationAdviceHandler;
import cn.teltaren.ssp.aop.InvocationAdviceHandler2;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.config.ConfigRead;
import cn.teltaren.xxt.ui.BaseApplication;

import com.alibaba.fastjson.JSON;
import com.c.b;
import com.c.c;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async请求工具类
 */
public class AsyncHttpUtil {

	// 静态对象
	private static AsyncHttpUtil asyncHttpUtil;
	private static AsyncHttpClient httpClient;// 请求客户端
	private static DefaultHttpClient fileHttpClient;// 请求客户端
	private static ConfigRead config;// 平台配置文件

	// 定义一个服务器返回数据JSON格式
	static JSONObject responseJsonObject = new JSONObject();
	// 定义一个命令控制字的返回dt数据
	static HashMap<String, String> dtMsp;

	private static boolean isSendJson = true; // 判断是否以JSON格式发送数据
	/**
	 * Defaults to 24000 ms and is replaced in getInstance only when the configured data timeout is
	 * greater than zero.
	 */
	private static int TIMEOUT = 24 * 1000;// 发送数据超时设置
	/**
	 * Defaults to 38000 ms and is replaced only by a positive configured file timeout; the shared
	 * AsyncHttpClient is set to this value for every request.
	 */
	private static int FILE_TIME_OUT = 38 * 1000;// 发送文件超时设置
	/**
	 * Shared by all handlers, so a callback sees the value set by the handler that ran just before
	 * it; each handler sets it immediately before calling back.
	 */
	static int errorCode = 0;// 错误码 0为成功，1为错误

	/**
	 * 单例模式
	 * 
	 * @return AsyncHttpClient 类型
	 */
	private static synchronized AsyncHttpClient getInstance() {
		// The first call loads config and creates dtMsp, so getDt returns "" for every command
		// until this method has run and a reply has been stored.
		if (httpClient == null) {
			config = QtsppApplication.getConfig();// 获取平台配置
			dtMsp = new HashMap<String, String>();
			// A configured value of 0 or less leaves the default in place; for example, a data
			// timeout of 0 keeps 24000 ms.
			if (config.getTimeoutData() > 0) {
				TIMEOUT = config.getTimeoutData();
			}
			if (config.getTimeoutFile() > 0) {
				FILE_TIME_OUT = config.getTimeoutFile();
			}

			// 是否以JSON格式发送数据
			isSendJson = config.isSendJson();

			httpClient = new AsyncHttpClient();

			httpClient.setTimeout(FILE_TIME_OUT);
		}

		return httpClient;
	}

	/**
	 * The three timeouts below read config directly, so the 24000/38000 defaults from getInstance
	 * don't apply, and config must already be loaded by getInstance or this throws on a null
	 * config.
	 */
	private static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		// 设置一些基本参数
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// With expect-continue on, entity-bearing requests send an Expect: 100-continue header and
		// wait for the server before sending the body.
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0 (Linux; U;Android 2.2.1;en-us;nexus one Build/FRG83)AppleWebKit/533.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		// 超时设置
		/* 从连接池中取连接的超时时间 */
		ConnManagerParams.setTimeout(params, config.getTimeoutFile());
		/* 连接超时 */
		HttpConnectionParams.setConnectionTimeout(params,
				config.getTimeoutData());
		/* 请求超时 */
		HttpConnectionParams.setSoTimeout(params, config.getTimeoutData());
		// 设置我们的HttpClient支持HTTP和HTTPS两种模式
		SchemeRegistry schReg = new SchemeRegistry();
		// Both plain HTTP on port 80 and HTTPS on port 443 are registered, so the client can reach
		// either scheme through the same pool.
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// 使用线程安全的连接管理来创建HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		// The thread-safe manager pools connections, so one client can be shared by the upload
		// tasks; each response entity must be consumed to free its connection.
		return new DefaultHttpClient(conMgr, params);
	}

	public static synchronized DefaultHttpClient getHttpClient() {
		// Created lazily and kept for the life of the process; the method is synchronized so two
		// concurrent first calls can't build two pools.
		if (null == fileHttpClient) {
			fileHttpClient = createHttpClient();
		}
		return fileHttpClient;
	}

	/**
	 * 私有构造函数
	 */
	private AsyncHttpUtil() {

	}

	/**
	 * 得到AsyncHttpUtil实例
	 * 
	 * @return AsyncHttpUtil 类型
	 */
	public static AsyncHttpUtil getAsyncHttpUtil() {
		// The only instance member is getDt, so the instance exists just to give callers access to
		// the shared dt map.
		if (asyncHttpUtil == null) {
			asyncHttpUtil = new AsyncHttpUtil();
		}
		return asyncHttpUtil;
	}

	/**
	 * 根据命令字获取返回的dt数据
	 * 
	 * @param cmd
	 *            命令字
	 * @return dt数据，没有时返回空字符串
	 */
	public String getDt(String cmd) {
		// Returns the dt from the latest successful getData reply for that command; an earlier
		// value for the same command is overwritten.
		if (dtMsp != null && dtMsp.containsKey(cmd)) {
			return dtMsp.get(cmd);
		} else {
			return "";
		}
	}

	public static void CancelRequest(Context context) {
		// Also builds the client if no request has been made yet; passing true lets requests
		// already running for this context be interrupted.
		AsyncHttpClient client = getInstance();
		client.cancelRequests(context, true);
	}

	/**
	 * post请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param requestUrl
	 *            请求URL
	 * @param map
	 *            请求参数
	 * @param apiCallBack
	 *            接口回调对象
	 */
	public static void getData(final Context context, final String requestUrl,
			final Map<String, Object> map, IApiCallBack apiCallBack) {

		// 创建RequestParams,用来提交请求参数
		final JsonRequestParams params = new JsonRequestParams();

		// 遍历参数MAP
		if (map != null && map.size() > 0) {
			// Each map entry becomes one request parameter; a null or empty map sends no
			// parameters.
			for (Entry<String, Object> entry : map.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		}

		// 判断是否json格式
		if (isSendJson) {
			// Set from config in getInstance; when true, the parameters are sent as a JSON body
			// rather than as form fields.
			params.setUseJsonStreamer(true);// 使用JSON格式发送
			params.setUserStringJsonEntity(true);
		}

		getInstance().setTimeout(FILE_TIME_OUT);
		final IApiCallBack back = apiCallBack;
		// The callback is captured in a final local so the anonymous handler below can use it.
		LogUtil.showLog("请求地址", "requestUrl:" + requestUrl);
		// 发送请求
		getInstance().post(context, requestUrl, params,
				new JsonHttpResponseHandler() {
					// This failure variant is called when the error body parsed as JSON;
					// errorResponse is handed to the callback as is.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						// 请求和响应前预处理
						UIUtil.httpResponsePrevHandle(context, errorResponse);

						errorCode = 1;// 设置错误码1
						LogUtil.showLog("请求失败",
								"cmd:" + map.get("cmd") + "     statusCode"
										+ statusCode);
						LogUtil.showLog("请求失败",
								"cmd:" + map.get("cmd")
										+ "     errorResponse"
										+ errorResponse);
						LogUtil.showLog("请求失败",
								"cmd:" + map.get("cmd") + "     throwable"
										+ throwable);
						// Each callback goes through InvocationAdviceHandler.getInstance and the
						// returned object is cast back to IApiCallBack before use.
						IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
								.getInstance(back);

						try {
							callBack.onGetResult(requestUrl,
									String.valueOf(map.get("cmd")),
									errorResponse, errorCode);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// This variant runs when the error body is not JSON; the raw responseString is
					// only logged, and the callback receives a new empty JSONObject.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);

						UIUtil.httpResponsePrevHandle(context,
								new JSONObject());

						errorCode = 1;// 设置错误码1
						LogUtil.showLog("请求失败",
								"cmd:" + map.get("cmd") + "     statusCode"
										+ statusCode);
						LogUtil.showLog("请求失败",
								"cmd:" + map.get("cmd")
										+ "     responseString"
										+ responseString);
						LogUtil.showLog("请求失败",
								"cmd:" + map.get("cmd") + "     throwable"
										+ throwable);
						IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
								.getInstance(back);
						try {
							callBack.onGetResult(requestUrl,
									String.valueOf(map.get("cmd")),
									new JSONObject(), errorCode);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject responseJsonObject) {// 成功

						// The parameter shadows the static field of the same name, which is why
						// the code below writes the field as AsyncHttpUtil.responseJsonObject.
						super.onSuccess(statusCode, headers, responseJsonObject);
						LogUtil.showLog("请求成功",
								"cmd:" + map.get("cmd") + "     返回数据:"
										+ responseJsonObject);

						try {
							// contentMsg is only logged here; any handling of it is left to
							// httpResponsePrevHandle.
							if(responseJsonObject.has("contentMsg")) {
								LogUtil.showLog("[app]", "提示为:" + responseJsonObject.getString("contentMsg"));
							}
							// 请求和响应前预处理
							UIUtil.httpResponsePrevHandle(context,
									responseJsonObject);
							// A reply without a numeric "state" throws here and falls to the outer
							// catch, which still stores the reply and calls back with code 0.
							int state = responseJsonObject.getInt("state");

							// 状态为4时，只有UIUtil.isExit为真才回调，并复位该标记；其余状态直接回调
							if (state == 4) {
								// With state 4 and isExit false, no callback is made at all; once
								// a state 4 reply is delivered the flag is reset, so the next
								// state 4 reply is dropped unless something sets it again.
								if (UIUtil.isExit) {
									IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
											.getInstance(back);

									try {
										AsyncHttpUtil.responseJsonObject = responseJsonObject;
										errorCode = 0;
										// getString throws if "cmd" or "dt" is missing, so the
										// callback is then reached only through the catch below,
										// still with errorCode 0.
										dtMsp.put(responseJsonObject
												.getString("cmd"),
												responseJsonObject
														.getString("dt"));
										callBack.onGetResult(
												requestUrl,
												String.valueOf(map
														.get("cmd")),
												AsyncHttpUtil.responseJsonObject,
												errorCode);
									} catch (Exception e) {
										// The callback runs again here with the same stored reply,
										// which also happens when the first callback call itself
										// threw.
										LogUtil.showLog("请求失败",
												"cmd:" + map.get("cmd")
														+ "    onSuccess_Exception");
										e.printStackTrace();
										try {
											callBack.onGetResult(requestUrl,
													String.valueOf(map
															.get("cmd")),
													AsyncHttpUtil.responseJsonObject,
													errorCode);
										} catch (JSONException ex) {
											ex.printStackTrace();
										} catch (Exception e2) {
											e2.printStackTrace();
										}

									}
									UIUtil.isExit = false;
								}
							} else {
								// For example, {"state":1,"cmd":"x","dt":"abc"} stores "abc" under
								// "x" and calls back with errorCode 0.
								IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
										.getInstance(back);

								try {
									AsyncHttpUtil.responseJsonObject = responseJsonObject;
									errorCode = 0;
									dtMsp.put(
											responseJsonObject
													.getString("cmd"),
											responseJsonObject
													.getString("dt"));
									callBack.onGetResult(
											requestUrl,
											String.valueOf(map.get("cmd")),
											AsyncHttpUtil.responseJsonObject,
											errorCode);
								} catch (Exception e) {
									LogUtil.showLog("请求失败",
											"cmd:" + map.get("cmd")
													+ "    onSuccess_Exception");
									e.printStackTrace();
									try {
										callBack.onGetResult(requestUrl,
												String.valueOf(map
														.get("cmd")),
												AsyncHttpUtil.responseJsonObject,
												errorCode);
									} catch (JSONException ex) {
										ex.printStackTrace();
									} catch (Exception e2) {
										e2.printStackTrace();
									}

								}
							}

						} catch (JSONException e) {
							// httpResponsePrevHandle has already run for this reply, so the
							// recovery below only stores it and calls back.
							LogUtil.showLog("请求失败", "cmd:" + map.get("cmd")
									+ "    onSuccess_Exception");
							e.printStackTrace();

							IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
									.getInstance(back);

							try {
								AsyncHttpUtil.responseJsonObject = responseJsonObject;
								errorCode = 0;
								dtMsp.put(responseJsonObject
										.getString("cmd"),
										responseJsonObject.getString("dt"));
								callBack.onGetResult(requestUrl,
										String.valueOf(map.get("cmd")),
										AsyncHttpUtil.responseJsonObject,
										errorCode);
							} catch (Exception e1) {
								LogUtil.showLog("请求失败",
										"cmd:" + map.get("cmd")
												+ "    onSuccess_Exception");
								e1.printStackTrace();
								try {
									callBack.onGetResult(requestUrl,
											String.valueOf(map.get("cmd")),
											AsyncHttpUtil.responseJsonObject,
											errorCode);
								} catch (JSONException ex) {
									ex.printStackTrace();
								} catch (Exception e2) {
									e2.printStackTrace();
								}

							}

						}
					}
				});
	}

	public static void getDataForGd(final String requestUrl,
			final Context context, final Map<String, Object> map,
			IApiCallBack apiCallBack) {

		getInstance().setTimeout(FILE_TIME_OUT);
		final IApiCallBack back = apiCallBack;
		// The whole map is serialized to one JSON string and posted as the raw body instead of as
		// form parameters.
		String requestData = JsonUtil.toJSONString(map);
		LogUtil.showLog("requestData", requestData);

		// If the charset exception is thrown, entity stays null and the post below is still made
		// with a null entity.
		StringEntity entity = null;
		try {
			entity = new StringEntity(requestData, "UTF-8");
		} catch (java.nio.charset.UnsupportedCharsetException e1) {
			e1.printStackTrace();
		}
		// Passing null as the content type leaves the entity's own content type in place.
		getInstance().post(context, requestUrl, entity, null,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
								.getInstance(back);
						try {
							// responseBody is decoded as UTF-8; a body that is not a JSON object throws
							// and is caught, so the callback is not called.
							String result = new String(responseBody, 0, responseBody.length,
									"UTF-8");
							LogUtil.showLog("responseData", "成功获取数据：" + result);
							// The parsed reply replaces the static responseJsonObject; unlike
							// getData, no dt is recorded in dtMsp.
							responseJsonObject = new JSONObject(result);
							errorCode = 0;
							// 请求和响应前预处理
							UIUtil.httpResponsePrevHandle(context,
									responseJsonObject);

							callBack.onGetResult(requestUrl,
									String.valueOf(map.get("cmd")),
									responseJsonObject, errorCode);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
	
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// jsonResult stays null when the error body can't be decoded or parsed,
						// and the null is passed on to both httpResponsePrevHandle and the
						// callback.
						JSONObject jsonResult = null;
						try {
							String result = new String(responseBody, 0, responseBody.length,
									"UTF-8");
							LogUtil.showLog("responseData", "失败获取数据：" + result);
							jsonResult = new JSONObject(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 请求和响应前预处理
						UIUtil.httpResponsePrevHandle(context, jsonResult);

						errorCode = 1;// 设置错误码1
						try {
						((IApiCallBack) InvocationAdviceHandler
								.getInstance(back)).onGetResult(requestUrl,
								String.valueOf(map.get("cmd")), jsonResult,
								errorCode);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	public static void getDataForGd2(final String requestUrl,
			final Context context, final Map<String, Object> map,
			IApiCallBack2 apiCallBack) {

		getInstance().setTimeout(FILE_TIME_OUT);
		final IApiCallBack2 back = apiCallBack;
		String requestData = JsonUtil.toJSONString(map);
		LogUtil.showLog("requestData", requestData);

		StringEntity entity = null;
		try {
			entity = new StringEntity(requestData, "UTF-8");
		} catch (java.nio.charset.UnsupportedCharsetException e1) {
			e1.printStackTrace();
		}
		// "gzip" is given as the content type argument of the post; the body itself is the same
		// UTF-8 JSON string as in getDataForGd.
		getInstance().post(context, requestUrl, entity, "gzip",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						IApiCallBack2 callBack = (IApiCallBack2) InvocationAdviceHandler2
								.getInstance2(back);

						try {
							errorCode = 0;

							LogUtil.showLog("xinw4", "get gzip instream is true");

							// The bytes are handed on without decoding or parsing; onGetResultZip
							// is expected to interpret them.
							callBack.onGetResultZip(requestUrl,
									String.valueOf(map.get("cmd")), responseBody,
									errorCode);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// On failure the raw error bytes, which may be null, are passed to
						// onGetResultZip with code 1; an exception from the callback is not caught
						// here.
						LogUtil.showLog("xinw4", "get gzip instream is false");
						errorCode = 1;// 设置错误码1
						((IApiCallBack2) InvocationAdviceHandler2
								.getInstance2(back)).onGetResultZip(requestUrl,
								String.valueOf(map.get("cmd")), responseBody, errorCode);
					}

				});

	}

	/**
	 * GET请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param requestUrl
	 *            请求URL
	 * @param map
	 *            请求参数
	 * @param apiCallBack
	 *            接口回调对象
	 */
	public static void getRequest(final Context context,
			final String requestUrl, final Map<String, Object> map,
			IApiCallBack apiCallBack) {

		// 创建RequestParams,用来提交请求参数
		final RequestParams params = new RequestParams();

		// 遍历参数MAP
		if (map != null && map.size() > 0) {
			for (Entry<String, Object> entry : map.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		}

		final IApiCallBack back = apiCallBack;

		LogUtil.showLog("requesturl", "requesturl:" + requestUrl);
		LogUtil.showLog("requesturl", "params:" + params.toString());

		// No setTimeout call is made here; the GET uses whatever timeout the shared client was
		// last given, FILE_TIME_OUT unless changed elsewhere.
		getInstance().get(context, requestUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
								.getInstance(back);
						try {
							String result = new String(responseBody, 0, responseBody.length,
									"UTF-8");
							LogUtil.showLog("responseData", "成功获取数据：" + result);
							responseJsonObject = new JSONObject(result);
							errorCode = 0;
							// 请求和响应前预处理
							UIUtil.httpResponsePrevHandle(context,
									responseJsonObject);

							callBack.onGetResult(requestUrl,
									String.valueOf(map.get("cmd")),
									responseJsonObject, errorCode);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// As in getDataForGd, a body that isn't JSON leaves jsonResult null for
						// the callback.
						JSONObject jsonResult = null;
						try {
							String result = new String(responseBody, 0, responseBody.length,
									"UTF-8");
							LogUtil.showLog("responseData", "失败获取数据：" + result);
							jsonResult = new JSONObject(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 请求和响应前预处理
						UIUtil.httpResponsePrevHandle(context, jsonResult);

						errorCode = 1;// 设置错误码1
						IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
								.getInstance(back);
						try {
							callBack.onGetResult(requestUrl,
									String.valueOf(map.get("cmd")), jsonResult,
									errorCode);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * post请求
	 * 
	 * @param context
	 *            上下文环境
	 * @param requestUrl
	 *            请求URL
	 * @param map
	 *            请求参数
	 * @param fileMap
	 *            文件参数
	 * @param apiCallBack
	 *            接口回调对象
	 */
	public static void sendFileData(final Context context,
			final String requestUrl, final Map<String, Object> map,
			final Map<String, File> fileMap, IApiCallBack apiCallBack) {

		// 创建RequestParams,用来提交请求参数
		final RequestParams params = new RequestParams();

		// 遍历参数MAP
		if (map != null && map.size() > 0) {
			// Plain parameters are added first, then files, so a file entry with the same key as a
			// parameter is put into the same params after it.
			for (Entry<String, Object> entry : map.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		}

		// 遍历文件MAP
		if (fileMap != null) {
			// The whole upload is inside this block, so when fileMap is null no request is sent
			// and the callback is never called.
			for (Entry<String, File> entry : fileMap.entrySet()) {
				File file = null;
				try {
					file = entry.getValue();
					// Entries with a null File are skipped; a put that throws is logged and that
					// file is left out while the rest are sent.
					if (file != null)
						params.put(entry.getKey(), file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			getInstance().setTimeout(FILE_TIME_OUT);
			final IApiCallBack back = apiCallBack;

			// apiVersion and platform are added after the caller's entries, so they take the place
			// of any caller values under those keys.
			params.put("apiVersion", config.getProtocolVersion());
			params.put("platform", "android");

			// 发送请求
			getInstance().post(context, requestUrl, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);

							// 请求和响应前预处理
							UIUtil.httpResponsePrevHandle(context,
									errorResponse);

							errorCode = 1;// 设置错误码1
							IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
									.getInstance(back);
							try {
								// The error response is not passed on; the callback gets the
								// static responseJsonObject, which holds whatever reply was stored
								// last by any request.
								callBack.onGetResult(requestUrl,
										String.valueOf(map.get("cmd")),
										AsyncHttpUtil.responseJsonObject,
										errorCode);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject responseJsonObject) {// 成功
							super.onSuccess(statusCode, headers,
									responseJsonObject);
							// 请求和响应前预处理
							UIUtil.httpResponsePrevHandle(context,
									responseJsonObject);

							errorCode = 0;
							// A null reply keeps the previous static object, so the callback may
							// receive an older response with errorCode 0.
							if (responseJsonObject != null)
								AsyncHttpUtil.responseJsonObject = responseJsonObject;

							IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
									.getInstance(back);
							try {
								callBack.onGetResult(requestUrl,
										String.valueOf(map.get("cmd")),
										AsyncHttpUtil.responseJsonObject,
										errorCode);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});
		}

	}

	/**
	 * Posts the members of the JSON object string through getData.
	 */
	public static void sendJsonData(final Context context,
			final String requestUrl, final String object,
			IApiCallBack apiCallBack) {
		// fastjson's JSONObject implements Map<String, Object>, so its top-level members become
		// the request parameters; a malformed string throws from parseObject before any request is
		// made.
		getData(context, requestUrl, JSON.parseObject(object), apiCallBack);
	}

	/**
	 * 发送文件到服务器的方法
	 * 
	 * @param context
	 * @param url
	 * @param file
	 * @param apiCallBack
	 */
	public static void sendFile(final Context context, final String url,
			final File file, IApiCallBack apiCallBack) {

		final IApiCallBack back = apiCallBack;

		final RequestParams params = new RequestParams();
		// If the file can't be opened, the exception is only logged and the post is still sent
		// without a file part.
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Replies from this upload are reported under the fixed command "-100".
		getInstance().post(context, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
						.getInstance(back);
				String result = null;
				// For the two package names listed, the body is read with the handler's charset
				// and run through CustomDES3Util.decode; other packages read it as plain UTF-8.
				if (BaseApplication.getShareData().getConfigRead().getPkName()
						.equals("cn.teltaren.xxt.hebei")
						|| BaseApplication.getShareData().getConfigRead()
								.getPkName().equals("cn.ixmera.xxt.shandong")) {
					try {
						// If decoding throws, result stays null and is handed to the JSON parse
						// below.
						result = CustomDES3Util.decode(new String(responseBody, this
								.getCharset()));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						result = new String(responseBody, 0, responseBody.length, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				try {
					LogUtil.showLog("responseData", "成功获取数据：" + result);
					// A parse failure is caught below, so the callback is skipped for a reply that
					// isn't a JSON object.
					responseJsonObject = new JSONObject(result);
					errorCode = 0;

					// 请求和响应前预处理
					UIUtil.httpResponsePrevHandle(context, responseJsonObject);

					callBack.onGetResult(url, "-100", responseJsonObject, errorCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				JSONObject jsonResult = null;
				try {
					// The failure path always reads the error body as UTF-8 JSON and does not
					// apply the DES decode.
					String result = new String(responseBody, 0, responseBody.length, "UTF-8");
					LogUtil.showLog("responseData", "失败获取数据：" + result);
					jsonResult = new JSONObject(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 请求和响应前预处理
				UIUtil.httpResponsePrevHandle(context, jsonResult);

				errorCode = 1;// 设置错误码1
				IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler.getInstance(back);
				try {
					callBack.onGetResult(url, "-100", jsonResult, errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * 发送图片到服务器
	 * 
	 * @param context
	 * @param url
	 * @param file
	 * @param apiCallBack
	 */
	public static void sendImageFile(final Context context, final String url,
			final File file, final IApiCallBack apiCallBack) {

		// The upload runs inside doTask of the object passed to b.a().c, and the HTTP call below
		// blocks until a response or an error arrives.
		b.a().c(new c<Object>("sendImageFileTask") {

			@Override
			public void doTask(Object param) {

				final IApiCallBack back = apiCallBack;
				
				// Uses the pooled DefaultHttpClient, whose timeouts come straight from config
				// rather than from the AsyncHttpClient settings.
				DefaultHttpClient client = getHttpClient();
				HttpPost post = new HttpPost(url);
				
				// The file goes in as the single multipart part named "file", the same field name
				// that sendFile uses.
				MultipartEntity builder = new MultipartEntity();

				builder.addPart("file", new FileBody(file));
				post.setEntity(builder);

				try {
					// Any exception from here down, including a JSON parse error or one thrown by
					// the success callback, ends in the catch below and gives a second callback
					// with code 1.
					HttpResponse response = client.execute(post);
					LogUtil.showLog("AsyncHttpUtil", response.getStatusLine()
							.getStatusCode() + "");
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 返回结果
						HttpEntity httpEntity = response.getEntity();
						InputStream is = httpEntity.getContent();

						// 将输入流转换成字符串
						byte[] buffer = new byte[200];
						// The body is copied in 200-byte chunks until read returns -1, so a reply
						// of any length is read in full before decoding.
						int bytesRead = 0;

						StringBuffer sb = new StringBuffer();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						while ((bytesRead = is.read(buffer, 0, 200)) != -1) {
							bos.write(buffer, 0, bytesRead);
						}
						// ByteArrayOutputStream.toString uses the platform default charset, not
						// the UTF-8 set on the request params.
						sb.append(bos.toString());

						// 解析
						JSONObject jsonResult = null;
						// The same package check as in sendFile picks DES decoding; if decode or
						// parsing throws there, jsonResult stays null and is still delivered with
						// code 0.
						if (BaseApplication
								.getShareData()
								.getConfigRead()
								.getPkName()
								.equals("cn.teltaren.xxt.hebei")
								|| BaseApplication.getShareData()
										.getConfigRead().getPkName()
										.equals("cn.ixmera.xxt.shandong")) {
							try {
								jsonResult = new JSONObject(
										CustomDES3Util.decode(sb.toString()));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Without the DES path, a reply that isn't JSON throws here and is
							// reported through the catch with code 1.
							jsonResult = new JSONObject(sb.toString());
						}

						// 请求和响应前预处理
						UIUtil.httpResponsePrevHandle(context, jsonResult);

						((IApiCallBack) InvocationAdviceHandler
								.getInstance(back)).onGetResult(url, "", jsonResult, 0);

					} else {
						// The error body is consumed so its pooled connection is released before
						// the failure callback.
						HttpEntity errorEntity = response.getEntity();
						if (errorEntity != null) {
							errorEntity.consumeContent();
						}
						// 请求和响应前预处理
						UIUtil.httpResponsePrevHandle(context, new JSONObject());
						((IApiCallBack) InvocationAdviceHandler
								.getInstance(back)).onGetResult(url, "", new JSONObject(), 1);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Aborting the post releases its connection from the pool before the failure
					// callback is made.
					post.abort();
					// 请求和响应前预处理
					UIUtil.httpResponsePrevHandle(context, new JSONObject());
					IApiCallBack callBack = (IApiCallBack) InvocationAdviceHandler
							.getInstance(back);
					try {
						callBack.onGetResult(url, "", new JSONObject(), 1);
					} catch (JSONException ex) {
						ex.printStackTrace();
					} 

				}

			}

		});

	}

}
