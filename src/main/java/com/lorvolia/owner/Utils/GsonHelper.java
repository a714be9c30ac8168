/*
 * Turns a JSON string into an object of the given class, building a new Gson for every call.
 */
package com.lorvolia.owner.Utils;

import com.google.gson.Gson;

/**
 * JSON转对象
 */
public class GsonHelper {

	public static <T> T toType(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
