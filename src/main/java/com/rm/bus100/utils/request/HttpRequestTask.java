/*
 * Runs one HTTP request on a worker thread and turns the reply into an EventBus event for the
 * caller. run checks connectivity, then execute2 calls getRequest or postRequest depending on
 * method. Both build a query string from the first non-null of params, paramMap or requestBean,
 * and POST sends it RSA-encrypted in a form field. The reply is read as a BaseResponse envelope,
 * its result field is decrypted with the private key, and the decrypted JSON's is_success, error
 * and response keys are parsed into beanClass. Each handled outcome, success or failure, ends with
 * one bean posted on the default EventBus, tagged with the caller's class and the URL.
 */
package com.rm.bus100.utils.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.response.BaseResponse;
import com.rm.bus100.entity.response.BaseResponseBean;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.CommonUtils;
import com.rm.bus100.utils.CompressionUtil;
import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.LogUtils2;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.crypto.ResponseDecryptor;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
import org.apache.http.client.methods.HttpGet;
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

/**
 * 网络请求执行单元。请求方式有POST和GET。
 */
public class HttpRequestTask implements Runnable {

    /**
     * Values accepted for method. For any other value, execute2 sends nothing and returns null,
     * which run reports as an empty-result failure.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 2;

    private int method = METHOD_GET;

    /**
     * 请求的URL地址
     */
    private String url;

    /**
     * Highest-priority parameter source: when it is non-null, getRequest and postRequest build
     * from it and ignore paramMap and requestBean.
     */
    private List<BasicNameValuePair> params;

    /**
     * Second parameter source, used only when params is null.
     */
    private Map<String,Object> paramMap;

    /**
     * Last parameter source, turned into a string map through Gson in buildQueryFromBean.
     */
    private BaseRequestBean requestBean;

    /**
     * 解析结果Bean
     */
    private Class<? extends BaseResponseBean> beanClass;

    /**
     * 调用者
     */
    private Class<?> callerClass;

    /**
     * 参数init
     *
     * @param method
     * @param url
     * @param caller
     */
    public HttpRequestTask(int method, String url, BaseRequestBean bean, Class<? extends BaseResponseBean> cls, Object caller) {
        // Only the caller's class is kept, and run copies it into currentClass of every bean it
        // posts. A null caller throws NullPointerException here.
        this.method = method;
        this.url = url;
        this.callerClass = caller.getClass(); // 获取调用者类型
        this.beanClass = cls;
        this.requestBean = bean;
    }

    /**
     * 从请求参数构建 根据参数构建出name=value格式的查询字符串
     */
    private String buildQueryFromParams() {
        // Every pair is prefixed with '&', so the result starts with '&' and is empty when there
        // are no pairs. Under GET, the pairs a=1 and b="x y" give "&a=1&b=x+y".
        StringBuffer sb = new StringBuffer();
        if (params != null && params.size() > 0) {
            for (int i = 0; i < params.size(); i++) {
                sb.append("&");
                sb.append(params.get(i).getName() + "=" + encodeForGet(params.get(i).getValue()));
            }
        }
        return sb.toString();
    }

    /**
     * 从请求参数构建 根据参数构建出name=value格式的查询字符串
     */
    private String buildQueryFromMap() {
        // Same '&name=value' layout as buildQueryFromParams, in the map's own iteration order.
        // String.valueOf turns a null value into the text "null".
        StringBuffer sb = new StringBuffer();
        if (paramMap != null && !paramMap.isEmpty()) {
            Set<Entry<String,Object>> entrys = paramMap.entrySet();
            for (Entry<String,Object> entry : entrys) {
                sb.append("&");
                sb.append(entry.getKey() + "=" + encodeForGet(String.valueOf(entry.getValue())));
            }
        }
        return sb.toString();
    }

    /**
     * 从请求参数构建 根据一个bean构建出name=value格式的查询字符串
     */
    private String buildQueryFromBean() {
        // Round-trips the bean through Gson JSON into a Map<String,String>. Entries whose value is
        // null are skipped instead of being sent as empty values.
        Gson gson = new Gson();
        String json = gson.toJson(requestBean);
        Map<String, String> params = (Map<String, String>) JsonUtils.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        StringBuffer sb = new StringBuffer();
        Iterator<Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> entry = it.next();
            if (entry.getValue() == null) continue;
            sb.append("&");
            sb.append(entry.getKey() + "=" + encodeForGet(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * GET请求时对参数值进行URL编码，POST时保持原值
     */
    private String encodeForGet(String value) {
        // Only GET values are URL-encoded as UTF-8. POST values stay raw because the whole query
        // is encrypted and sent as a single form field, not placed in a URL.
        if (method != METHOD_GET) return value;
        try {
            return URLEncoder.encode(value, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // -------------------------------------------------------
    // POST请求
    // -------------------------------------------------------
    private String postRequest() throws Exception {
        // Uses the first non-null source in the order params, paramMap, requestBean. With no
        // source, an empty string is encrypted.
        String queryStr = null;
        if (params != null) {
            queryStr = buildQueryFromParams();
        } else if (paramMap != null) {
            queryStr = buildQueryFromMap();
        } else if (requestBean != null) {
            queryStr = buildQueryFromBean();
        }
        if (queryStr == null) queryStr = "";

        //加密参数
        String sb = ResponseDecryptor.encrypt(queryStr, AppConstants.PUBLIC_KEY);
        LogUtils2.errorLogUtilsTag("param加密参数：" + sb);
        // The encrypted query travels as the form field param, next to encrypt_type and
        // terminalType, which are sent in clear. For POST the URL itself gets no query.
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("param", sb));
        pairs.add(new BasicNameValuePair("encrypt_type","RSA"));
        pairs.add(new BasicNameValuePair("terminalType","S1"));
        HttpClient httpClient = createHttpClient();
        HttpPost request = new HttpPost(url);
        LogUtils2.errorLogUtilsTag("请求地址:" + url + queryStr);
        // The form body is encoded as UTF-8, which matches the content charset set in
        // createHttpClient.
        request.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
        HttpResponse response = httpClient.execute(request);
        // Any status other than 200 returns null, and run treats that the same as an empty body.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String result = EntityUtils.toString(response.getEntity(),
                    HTTP.UTF_8);
            return result;
        }
        return null;
    }

    // -------------------------------------------------------
    // GET请求
    // -------------------------------------------------------
    private String getRequest() throws Exception {
        String queryStr = null;
        if (params != null) {
            queryStr = buildQueryFromParams();
        } else if (paramMap != null) {
            queryStr = buildQueryFromMap();
        } else if (requestBean != null) {
            queryStr = buildQueryFromBean();
        }
        if (queryStr == null) queryStr = "";
        // The '&'-prefixed query is appended to url exactly as it is.
        String requestUrl = url + queryStr;
        HttpClient httpClient = createHttpClient();
        HttpGet request = new HttpGet(requestUrl);
        HttpResponse response = httpClient.execute(request);
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            // No charset is passed here, unlike postRequest, so EntityUtils uses the charset the
            // response declares or its own default.
            String result = EntityUtils.toString(response.getEntity());
            return result;
        }
        return null;
    }

    /**
     * 创建HttpClient
     */
    private static synchronized HttpClient createHttpClient() {
        // Builds a new DefaultHttpClient on every call, with 60-second connect and read timeouts,
        // HTTP/1.1 and UTF-8 content charset. synchronized makes pool threads create their clients
        // one at a time, but each request then runs on its own client.
        HttpParams mHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(mHttpParams, 60000);
        HttpConnectionParams.setSoTimeout(mHttpParams, 60000);

        HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(mHttpParams, HTTP.UTF_8);
        DefaultHttpClient client = new DefaultHttpClient(mHttpParams);
        return client;
    }

    /**
     * Performs the request on the calling thread and returns the raw body. Returns null for an
     * unknown method, a non-200 status, or any exception, which is only printed.
     */
    public String execute2() {
        try {
            if (method == METHOD_GET) {
                return getRequest();
            } else if (method == METHOD_POST) {
                return postRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 请求过程在耗时线程中，请求完毕返回json字符串后，进行解析，结果进行POST分发
     */
    @Override
    public void run() {
        // Connectivity is checked before any network work. This failure bean alone gets response
        // "1", which the later failure paths do not set.
        if (!ScreenUtils.isNetworkAvailable(BusApplication.instance)) {
            BaseResponseBean result = null;
            try {
                result = beanClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.currentClass = callerClass;
            result.is_success = 0;
            result.requestUrl = url;
            result.error = "网络无连接";
            result.response = "1";
            EventBus.getDefault().post(result);
            return;
        }
        final String res = execute2();
        // A null or empty body is reported with an empty error string.
        if(StringUtils.isEmpty(res)){
            BaseResponseBean result = null;
            try {
                result = beanClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.currentClass = callerClass;
            result.is_success = 0;
            result.requestUrl = url;
            result.error = "";
            EventBus.getDefault().post(result);
            return;
        }

        // The body must be a BaseResponse JSON envelope whose result field holds the encrypted
        // payload. A parse exception, a null envelope and a null result are each reported with
        // their own error text.
        BaseResponse baseResponse = null;
        try {
            baseResponse = JsonUtils.fromJson(res, BaseResponse.class);
        }catch (Exception e){
            LogUtils2.errorLogUtilsTag(e.getMessage()+"\n"+url);
            BaseResponseBean result = null;
            try {
                result = beanClass.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            result.currentClass = callerClass;
            result.is_success = 0;
            result.requestUrl = url;
            result.error = "result  is error";
            EventBus.getDefault().post(result);
            return;
        }
        if(null==baseResponse||null==baseResponse.result){
            BaseResponseBean result = null;
            try {
                result = beanClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.currentClass = callerClass;
            result.is_success = 0;
            result.requestUrl = url;
            result.error = "response   error";
            EventBus.getDefault().post(result);
            return;
        }
        // Decrypts result with the app's private key. The plaintext is then read as a JSON object
        // with is_success, error and response keys.
        String decryptParam="";
        try {
            //解密
            decryptParam= ResponseDecryptor.decrypt(baseResponse.result,
                    AppConstants.PRIVATE_KEY);
            LogUtils2.errorLogUtilsTag("result1解密后:"+decryptParam);
        }catch (Exception e){
            LogUtils2.errorLogUtilsTag(e.getMessage()+"\n"+url);
            BaseResponseBean result = null;
            try {
                result = beanClass.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            result.currentClass = callerClass;
            result.is_success = 0;
            result.requestUrl = url;
            result.error = "result decrypt is error";
            EventBus.getDefault().post(result);
            return;
        }
        BaseResponseBean result=null;
        try {
            JSONObject jsonObject = new JSONObject(decryptParam);
            // optJSONObject returns null when response is missing or is not an object, for example
            // a string.
            JSONObject jsonObject2 = jsonObject.optJSONObject("response");
            // A plain BaseResponseBean holds the envelope fields until the response text is parsed
            // into beanClass below.
            result = new BaseResponseBean();
            // For URLs that CommonUtils.isSpecialCity accepts, a string response is treated as
            // compressed data. Each char is turned back into one byte through ISO-8859-1, the
            // bytes are decompressed, and the output is decoded with the platform default charset.
            // If response is a JSON object instead, the object branch below replaces this text.
            if(CommonUtils.isSpecialCity(url)) {
                String sourceString = jsonObject.optString("response");
                if (!StringUtils.isEmpty(sourceString)) {
                    byte[] bytes = CompressionUtil.decompress(sourceString.getBytes("ISO-8859-1"));
                    result.response = new String(bytes);
                }
            }
            //解析得到的json字符串
            result.is_success = jsonObject.getInt("is_success");
            // is_success was read with getInt, so a missing key throws into the parse-error
            // branch. error instead defaults to an empty string.
            result.error = jsonObject.optString("error", "");
            if (null != jsonObject2) result.response = jsonObject2.toString();
            LogUtils2.logPretty(result.response);
            // Every literal "{}" becomes null, including empty nested objects. For example
            // {"list":{}} turns into {"list":null}, and a whole response of {} becomes the text
            // null.
            if (!StringUtils.isEmpty(result.response))
                result.response = result.response.replace("{}", "null");
        } catch (Exception e) {
            LogUtils2.errorLogUtilsTag(e.getMessage()+"\n"+url);
            BaseResponseBean errorUp = null;
            try {
                errorUp = beanClass.newInstance();
            } catch (Exception eix) {
                eix.printStackTrace();
            }
            errorUp.currentClass = callerClass;
            errorUp.is_success = 0;
            errorUp.requestUrl = url;
            errorUp.error = "result parse is error";
            EventBus.getDefault().post(errorUp);
            return;
        }
        // The outcome splits on is_success == 1 and on whether response text remains. Replies that
        // carry a response are parsed into beanClass in both cases, so callers get server data
        // even on failure.
        if (result != null
                && result.is_success == 1) {
            if (!StringUtils.isEmpty(result.response)) {
                try{
                    BaseResponseBean parseResult = JsonUtils.fromJson(result.response, beanClass);
                    // A null parse result is reported the same way as a parse exception.
                    if (parseResult != null) {
                        parseResult.requestUrl = url;
                        parseResult.currentClass = callerClass;
                        // Success beans get is_success forced to 1 and error set to "been".
                        parseResult.is_success = 1;
                        parseResult.error = "been";
                        EventBus.getDefault().post(parseResult);
                    } else {
                        BaseResponseBean errorResult = null;
                        try {
                            errorResult = beanClass.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        errorResult.currentClass = callerClass;
                        errorResult.is_success = 0;
                        errorResult.requestUrl = url;
                        errorResult.error = "result parse is error";
                        EventBus.getDefault().post(errorResult);
                    }
                }catch (Exception e){
                    LogUtils2.errorLogUtilsTag(e.getMessage()+"\n"+url);
                    BaseResponseBean errorResult = null;
                    try {
                        errorResult = beanClass.newInstance();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    errorResult.currentClass = callerClass;
                    errorResult.is_success = 0;
                    errorResult.requestUrl = url;
                    errorResult.error = "result parse is error";
                    EventBus.getDefault().post(errorResult);
                }

            } else {
                // A success with no response data still posts a fresh beanClass instance, with
                // is_success 1 and error "response is empty". Its data fields are left at their
                // defaults.
                try {
                    result = beanClass.newInstance();
                } catch (Exception e) {
                    LogUtils2.errorLogUtilsTag(e.getMessage()+"\n"+url);
                }
                result.currentClass = callerClass;
                result.is_success = 1;
                result.requestUrl = url;
                result.error = "response is empty";
                EventBus.getDefault().post(result);
            }
        } else {
            // Failure replies with data are parsed too, and the parsed bean keeps the server's
            // error text.
            if (!StringUtils.isEmpty(result.response)) {
                try{
                    BaseResponseBean parseResult = JsonUtils.fromJson(result.response, beanClass);
                    if (parseResult != null) {
                        parseResult.requestUrl = url;
                        parseResult.currentClass = callerClass;
                        parseResult.is_success = 0;
                        parseResult.error = result.error;
                        EventBus.getDefault().post(parseResult);
                    } else {
                        BaseResponseBean errorResult = null;
                        try {
                            errorResult = beanClass.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        errorResult.currentClass = callerClass;
                        errorResult.is_success = 0;
                        errorResult.requestUrl = url;
                        errorResult.error = "result parse is error";
                        EventBus.getDefault().post(errorResult);
                    }
                }catch (Exception e){
                    LogUtils2.errorLogUtilsTag(e.getMessage()+"\n"+url);
                    BaseResponseBean errorResult = null;
                    try {
                        errorResult = beanClass.newInstance();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    errorResult.currentClass = callerClass;
                    errorResult.is_success = 0;
                    errorResult.requestUrl = url;
                    errorResult.error = "result parse is error";
                    EventBus.getDefault().post(errorResult);
                }

            } else {
                // A failure with no response text passes on the server's error. Because optString
                // supplies an empty default, that error is normally an empty string rather than
                // null.
                BaseResponseBean errorUp = null;
                try {
                    errorUp = beanClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                errorUp.currentClass = callerClass;
                errorUp.is_success = 0;
                errorUp.requestUrl = url;
                if (result != null && result.error != null)
                    errorUp.error = result.error;
                else
                    errorUp.error = "result parse is error";
                EventBus.getDefault().post(errorUp);
            }
        }
    }


}
