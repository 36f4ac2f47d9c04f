/*
 * Posts requests to the server over one Apache HttpClient and screens form responses by their JSON
 * "code" field. The constructor builds that client with HTTP/1.1, UTF-8 content and a thread-safe
 * connection manager, https on port 443 through TlsSocketFactory and http on port 80. postForm
 * sends a map as a UTF-8 form body and passes a 200 body to checkResponseCode, which decides
 * whether the text is returned and may call the BaseActivity to show a dialog or report a payment
 * success. postJson sends a raw JSON body and returns the unread response stream.
 */
package com.garrefen.paysdk.http;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garrefen.paysdk.activity.BaseActivity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {

	/**
	 * Same values as the literals checkResponseCode returns; with 0, postForm hands the body back
	 * to its caller.
	 */
	public static final int CODE_OK = 0;
	public static final int CODE_ERROR = 1;

	private String lastUrl=null;
	private HttpGet getRequest;
	/**
	 * Each post call replaces postRequest and lastResponse, so they only describe the latest
	 * request.
	 */
	private HttpPost postRequest;
	private HttpClient client;
	private HttpResponse lastResponse;
	private SharedPreferences prefs;


	private static Header[] defaultHeaders = new BasicHeader[10];

	static {
		defaultHeaders[0] = new BasicHeader("Appkey", "12343");
		defaultHeaders[1] = new BasicHeader("Udid", "");
		defaultHeaders[2] = new BasicHeader("Os", "android");
		defaultHeaders[3] = new BasicHeader("Osversion", "");
		defaultHeaders[4] = new BasicHeader("Appversion", "");
		defaultHeaders[5] = new BasicHeader("Sourceid", "");
		defaultHeaders[6] = new BasicHeader("Ver", "");
		defaultHeaders[7] = new BasicHeader("Userid", "");
		defaultHeaders[8] = new BasicHeader("Usersession", "");
		defaultHeaders[9] = new BasicHeader("Unique", "");
	}

	public HttpRequester() {
		try {
			HttpParams params = new BasicHttpParams(); 
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1); 
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8); 
			// load(null, null) gives an empty keystore; it only reaches the SSLSocketFactory super
			// constructor.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new TlsSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			SchemeRegistry registry = new SchemeRegistry(); 
			registry.register(new Scheme("https",sf, 443));
			registry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry); 
			client = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
		}
	}

	// Returns 0 when the response body may be used by the caller, 1 otherwise
	public int checkResponseCode(String result, 
			BaseActivity activity, String url) {
		// By "code": "0", "2" or any other value gives 0, and "1" shows "msg" in a dialog and
		// gives 1. Example: {"code":"1","msg":"x"} for a url containing payment/S/S034 shows the
		// dialog, calls onPaySuccess, then returns 1.
		int code = 1;
		try {
			JSONObject json;
			json = new JSONObject(result);
			String resultcode = json.getString("code");
			if (resultcode == null) {
				return code = 1;
			} else if (TextUtils.equals("0", resultcode)) {
				return code = 0;
			} else if (TextUtils.equals("1", resultcode)) {
				activity.showDialog(json.getString("msg"), url);
			} else if (TextUtils.equals("2", resultcode)) {
				return code = 0;
			} else {
				return code = 0;
			}
			// Only reached after the "1" branch, because every other branch returns first.
			if(url.contains("payment/S/S034")){
				activity.onPaySuccess(result, url);
			}
		} catch (JSONException e) {
			// Unparseable text or a missing "code" key throws here and yields 0, so postForm
			// returns the raw body.
			code = 0;
			e.printStackTrace();
		}
		return code;
	}



	/**
	 * Returns the open content stream only for status 200, and the caller owns it. Other statuses
	 * consume the entity, and they and any exception give null.
	 */
	public InputStream postJson(String url,String requestJson) {
		postRequest = new HttpPost(url);
		InputStream instream = null;
		try { 
			StringEntity se = new StringEntity(requestJson, HTTP.UTF_8); 
			postRequest.setEntity(se);
			lastResponse = client.execute(postRequest);
			if (lastResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = lastResponse.getEntity();
				instream = entity.getContent();
				return instream;
			}
			HttpEntity entity = lastResponse.getEntity();
			if (entity != null) entity.consumeContent();
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		return null;
	}

	public String postForm(String url, Map<String,String> params,BaseActivity activity) {
		
		try {
			// new HttpPost throws for a URL that is not a valid URI; the activity then shows an
			// error and null is returned.
			postRequest = new HttpPost(url);
			
		} catch (Exception e) {
			activity.showError(url);
			return null;
		}
	
		HttpParams httpParams = new BasicHttpParams(); 
		// 20 000 ms connect and socket-read timeouts, set on this request's own params.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20*1000); 
		HttpConnectionParams.setSoTimeout(httpParams, 20*1000); 
		postRequest.setParams(httpParams); 
		
		List <NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		// A null or empty map gives an empty form body, not an error.
		if(params!= null && (params.size()>0)){
			try {
				Set<Entry<String, String>> set = params.entrySet();
				for (Entry<String, String> entry : set) {
					nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
			postRequest.setEntity(entity); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			lastResponse = client.execute(postRequest);

			// A body that checkResponseCode rejects gives null without calling showError.
			if (lastResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(lastResponse.getEntity(), HTTP.UTF_8);
				if (this.checkResponseCode(result, activity,url)==0) {
					return result;
				}
			} else {
				// The body is consumed so the pooled connection can be reused, then the activity
				// shows an error for this url.
				HttpEntity entity = lastResponse.getEntity();
				if (entity != null) entity.consumeContent();
				activity.showError(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showError(url);
		}

		return null;
	}
}
