/*
 * Sends one encrypted form POST on a worker thread and posts the decoded reply on the default
 * EventBus as an OrderChangBean. run checks connectivity, calls postRequest, and decrypts the
 * result field of the BaseResponse envelope. It then copies is_success, successCount and failCount
 * into a new instance of responseClass. Parameters come from the first non-null of params,
 * paramMap or requestBean, joined as '&name=value' without URL encoding before RSA encryption. Any
 * exception in run is reported through postFailure with the text for a failed request.
 */
package com.rm.bus100.utils.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rm.bus100.activity.BusShiftActivity;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.response.OrderChangBean;
import com.rm.bus100.entity.response.BaseResponse;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.LogUtils2;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.crypto.ResponseDecryptor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PostTask implements Runnable {

	/**
	 * Highest-priority parameter source. paramMap is used only when this is null, and requestBean
	 * only when both are null.
	 */
	private List<BasicNameValuePair> params;
	private Map<String, Object> paramMap;
	private Class<?> callerClass;
	/**
	 * Must be OrderChangBean or a subclass, because both postFailure and run cast the new instance
	 * to it. With any other class both casts fail and no event is posted.
	 */
	private Class<?> responseClass;
	private String url;
	private BaseRequestBean requestBean;

	/**
	 * Only the caller's class is kept, and a null caller throws here.
	 */
	public PostTask(String url, BaseRequestBean bean, Class<?> cls, Object caller) {
		this.url = url;
		this.callerClass = caller.getClass();
		this.responseClass = cls;
		this.requestBean = bean;
	}

	/**
	 * Values are appended raw with no URL encoding, because the whole string is encrypted and sent
	 * as one form field.
	 */
	private String buildQueryFromMap() {
		StringBuffer sb = new StringBuffer();
		if (paramMap != null && !paramMap.isEmpty()) {
			Set<Entry<String, Object>> entrys = paramMap.entrySet();
			for (Entry<String, Object> entry : entrys) {
				sb.append("&");
				sb.append(entry.getKey() + "=" + entry.getValue());
			}
		}
		return sb.toString();
	}

	/**
	 * 从请求参数构建 根据参数构建出name=value格式的查询字符串
	 */
	private String buildQueryFromParams() {
		StringBuffer sb = new StringBuffer();
		if (params != null && params.size() > 0) {
			for (int i = 0; i < params.size(); i++) {
				sb.append("&");
				sb.append(params.get(i).getName() + "=" + params.get(i).getValue());
			}
		}
		return sb.toString();
	}

	private String postRequest() throws Exception {
		String queryStr = null;
		if (params != null) {
			queryStr = buildQueryFromParams();
		} else if (paramMap != null) {
			queryStr = buildQueryFromMap();
		} else if (requestBean != null) {
			queryStr = buildQueryFromBean();
		}
		if (queryStr == null){
			queryStr = "";
		}
		// requestUrl, which holds the plain query, is built only for the debug log. The POST
		// itself goes to url, with the encrypted query in the param field.
		String requestUrl = url + queryStr;
		LogUtils2.debug(" doAdtPost request url : " + requestUrl);

		// 加密参数
		String sb = ResponseDecryptor.encrypt(queryStr, AppConstants.PUBLIC_KEY);

		LogUtils2.debug("public key:" + AppConstants.PUBLIC_KEY);

		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("param", sb));
		pairs.add(new BasicNameValuePair("encrypt_type", "RSA"));
		pairs.add(new BasicNameValuePair("terminalType", "S1"));
		HttpClient httpClient = createHttpClient();
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
		HttpResponse response = httpClient.execute(request);
		LogUtils2.debug("response getStatusCode() :" + response.getStatusLine().getStatusCode());
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			return result;
		}
		return null;
	}

	/**
	 * 创建HttpClient
	 */
	private static synchronized HttpClient createHttpClient() {
		HttpParams mHttpParams = new BasicHttpParams();
		// 15-second connect and read timeouts, a quarter of the 60 seconds HttpRequestTask uses. A
		// new client is built for each request.
		HttpConnectionParams.setConnectionTimeout(mHttpParams, 15000);
		HttpConnectionParams.setSoTimeout(mHttpParams, 15000);
		HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(mHttpParams, HTTP.UTF_8);
		DefaultHttpClient client = new DefaultHttpClient(mHttpParams);
		return client;
	}

	/**
	 * 从请求参数构建 根据一个bean构建出name=value格式的查询字符串
	 */
	private String buildQueryFromBean() {
		Gson gson = new Gson();
		String json = gson.toJson(requestBean);
		Map<String, String> params = (Map<String, String>) JsonUtils.fromJson(json, new TypeToken<Map<String, String>>() {
		}.getType());
		StringBuffer sb = new StringBuffer();
		Iterator<Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			if (entry.getValue() == null)
				continue;
			sb.append("&");
			sb.append(entry.getKey() + "=" + entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * Shared by postFailure and run. Each of them replaces it with a new instance before posting.
	 */
	private OrderChangBean result = null;

	/** 请求没有结果：给调用者回一个失败的结果 */
	private void postFailure(String error) throws Exception {
		// Failure beans carry response "1" and the caller's class. newInstance needs an accessible
		// no-argument constructor.
		result = (OrderChangBean) responseClass.newInstance();
		result.currentClass = callerClass;
		result.is_success = 0;
		result.requestUrl = url;
		result.error = error;
		result.response = "1";
		EventBus.getDefault().post(result);
	}

	@Override
	public void run() {
		try {
			if (!ScreenUtils.isNetworkAvailable(BusApplication.instance)) {
				postFailure("网络无连接");
				return;
			}
			String res = postRequest();
			if (StringUtils.isEmpty(res)) {
				postFailure("返回结果为空");
				return;
			}
			// If the envelope or its result is null, the steps below throw, and the outer catch
			// turns that into the 请求失败 failure.
			BaseResponse baseResponse = JsonUtils.fromJson(res, BaseResponse.class);

			// 响应参数解密
			String decryptParam = ResponseDecryptor.decrypt(baseResponse.result,
					AppConstants.PRIVATE_KEY);
			result = (OrderChangBean) responseClass.newInstance();
			JSONObject object = new JSONObject(decryptParam);
			// A missing is_success becomes -1, which keeps a malformed reply apart from an
			// explicit 0.
			if (object.has("is_success"))
				result.is_success = object.getInt("is_success");
			else
				result.is_success = -1;
			// jsonObject stays empty when response is absent or an empty string, so both counts
			// fall back to "-1". A non-empty response that is not an object makes getJSONObject
			// throw.
			JSONObject jsonObject = new JSONObject();
			if (object.has("response")) {
				if (TextUtils.isEmpty(object.getString("response")))
					jsonObject = new JSONObject();
				else
					jsonObject = object.getJSONObject("response");
			}
			if (jsonObject.has("successCount"))
				result.successCount = jsonObject.getString("successCount");
			else
			result.successCount = "-1";
			if (jsonObject.has("failCount"))
				result.failCount = jsonObject.getString("failCount");
			else
			result.failCount = "-1";
			// Successes are always addressed to BusShiftActivity, whoever the caller was, while
			// failures keep callerClass.
			result.currentClass = BusShiftActivity.class;
			EventBus.getDefault().post(result);
		} catch (Exception e) {
			e.printStackTrace();
			// postFailure can itself throw, for example when newInstance or the cast fails, so it
			// is wrapped again. In that case nothing is posted.
			try {
				postFailure("请求失败");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
