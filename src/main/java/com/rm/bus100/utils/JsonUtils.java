/*
 * Parses JSON with a new Gson per call; the Type overload serves generic targets such as lists.
 */
package com.rm.bus100.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json 解析（Gson）
 */
public class JsonUtils {

	public static <T> T fromJson(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}

	public static <T> T fromJson(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}
