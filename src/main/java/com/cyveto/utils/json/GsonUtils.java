package com.cyveto.utils.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * 下列方法内部try/catch，捕获到异常后不会继续抛出，建议对敏感信息进行异常处理；
 * 对于非敏感信息、不需要检测异常的地方，不需要做异常处理或不捕获。
 */
public class GsonUtils {

	/**
	 * convert object
	 */
	public static <A, B> B convertObject(A obj, Class<B> cls) {
		try {
			Gson gson =new Gson(); 
			String gsonStr =gson.toJson(obj); 
			return gson.fromJson(gsonStr, cls);
		} catch (Throwable th) {
			logError(th);
			return null;
		}
	}

	/**
	 * convert object to type
	 */
	public static <A, B> B convertObjectToType(A obj, Type type) {
		try {
			Gson gson =new Gson(); 
			String gsonStr =gson.toJson(obj); 
			return gson.fromJson(gsonStr, type);
		} catch (Throwable th) {
			logError(th);
			return null;
		}
	}

	/**
	 * convert object to json string
	 */
	public static String toJson(Object obj) {
		try {
			return new Gson().toJson(obj);
		} catch (Throwable th) {
			logError(th);
			return null;
		}

	}

	/**
	 * convert JsonElement to json string
	 */
	public static String toJsonString(JsonElement jsonElement) {
		try {
			return new Gson().toJson(jsonElement);
		} catch (Throwable th) {
			logError(th);
			return null;
		}
	}

	/**
	 * convert json string to object instance
	 * 
	 * @param json string
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (Throwable th) {
			logError(th);
			return null;
		}
	}

	/**
	 * convert JsonElement to object instance
	 */
	public static <T> T fromJsonElement(JsonElement jsonElement, Class<T> cls) {
		try {
			return new Gson().fromJson(jsonElement, cls);
		} catch (Throwable th) {
			logError(th);
			return null;
		}
	}

	/**
	 * convert JSON string to Type
	 * 
	 * like : Type collectionType = new TypeToken<Collection<Integer>>(){}.getType();
	 * Collection<Integer> ints2 = gson.fromJson(json, collectionType);
	 * 
	 * For deserialization, Use TypeToken class and its sub-classes
	 * to specify the parameterized type.
	 * 
	 * @param json string
	 */
	public static <T> T fromJsonType(String json, Type type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (Throwable th) {
			logError(th);
			return null;
		}
	}

	/**
	 * convert JsonElement to Type
	 */
	public static <T> T fromJsonElementType(JsonElement jsonElement, Type type) {
		try {
			return new Gson().fromJson(jsonElement, type);
		} catch (Throwable th) {
			logError(th);
			return null;
		}
	}

	/**
	 * Every helper here logs and swallows the Throwable, so callers only ever see null.
	 */
	private static void logError(Throwable th) {
		Log.e("System.err", Log.getStackTraceString(th));
	}
}
