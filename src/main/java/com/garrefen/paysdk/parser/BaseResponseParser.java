/*
 * Default request handler: request posts the form through a new HttpRequester and passes any
 * non-null body to parse, which subclasses override. The base parse returns null, so a plain
 * instance always yields null.
 */
package com.garrefen.paysdk.parser;

import com.garrefen.paysdk.activity.BaseActivity;
import com.garrefen.paysdk.http.HttpRequester;

import java.util.Map;

public class BaseResponseParser implements com.garrefen.paysdk.listener.RequestHandler {

	@Override
	public Object parse(String res) {
		return null;
	}

	@Override
	public Object request(String httpPath, Map<String, String> params, BaseActivity act) {
		HttpRequester httpRequester = new HttpRequester();
		String res = httpRequester.postForm(httpPath, params, act);
		if (res == null) {
			return null;
		}
		Object obj = parse(res);
		return obj;
	}

}
