/*
 * Extends the library's request params so that a request can be sent as one JSON body instead of
 * form fields. The flag is read each time getEntity builds the entity, so it must be set before
 * the request goes out.
 */
package cn.teltaren.ssp.http;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cn.teltaren.ssp.util.gson.JsonUtil;

/**
 * 请求参数：setUserStringJsonEntity(true) 时全部参数(含对象、列表)序列化为一个 JSON 串，
 * 以 application/json 的普通实体发出；否则与 RequestParams 相同。
 */
public class JsonRequestParams extends RequestParams {

	private boolean stringJsonEntity;

	public void setUserStringJsonEntity(boolean stringJsonEntity) {
		this.stringJsonEntity = stringJsonEntity;
	}

	@Override
	public HttpEntity getEntity(ResponseHandlerInterface progressHandler) throws IOException {
		if (!stringJsonEntity) return super.getEntity(progressHandler);
		// String params are copied first and object params are put over them, so an object value
		// wins on a duplicate key; for example a=1 plus b=[1,2] gives {"a":"1","b":[1,2]}.
		Map<String, Object> all = new LinkedHashMap<String, Object>(urlParams);
		all.putAll(urlParamsWithObjects);
		StringEntity entity = new StringEntity(JsonUtil.toJSONString(all), "UTF-8");
		entity.setContentType(APPLICATION_JSON + "; charset=UTF-8");
		return entity;
	}
}
