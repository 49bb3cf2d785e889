/*
 * Turns JSON text into a LinkedHashMap tree, where nested objects become PathMaps, arrays become
 * Lists and JSON null becomes a Java null. toString serializes the tree back to JSON. Typed
 * getters read values by key. HttpKit relies on the text constructor throwing only
 * IllegalArgumentException for bad input.
 */
package com.bririvo.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 以 JSON 为底的 Map：对象转为 PathMap，数组转为 List，按键取出各种类型的值。
 */
public class PathMap extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public PathMap() {
	}

	public PathMap(Map<String, Object> map) {
		super(map);
	}

	public PathMap(String json) {
		try {
			// The top level must be a JSON object. An array or a plain value fails the cast and,
			// like malformed text, becomes an IllegalArgumentException.
			putAll((PathMap) wrap(new JSONTokener(json).nextValue()));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("not a JSON object: " + json);
		}
	}

	public static PathMap one(String key, Object value) {
		PathMap map = new PathMap();
		map.put(key, value);
		return map;
	}

	/**
	 * Recurses through nested objects and arrays; key order follows the JSONObject's iteration
	 * order.
	 */
	private static Object wrap(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			PathMap map = new PathMap();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, wrap(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(wrap(array.get(i)));
			}
			return list;
		}
		// JSONObject.NULL becomes a Java null, in objects and arrays alike.
		return value == JSONObject.NULL ? null : value;
	}

	public String getString(String key) {
		Object value = get(key);
		// Any value turns into text: a JSON number 200 gives "200", and a nested object gives its
		// JSON.
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		// Numbers are truncated, e.g. 3.7 gives 3. Text is trimmed and parsed, so " 3.7 " also
		// gives 3. Null or blank gives 0, and other text throws NumberFormatException.
		return value == null || "".equals(value.toString().trim()) ? 0
				: (int) Double.parseDouble(value.toString().trim());
	}

	public PathMap getPathMap(String key) {
		Object value = get(key);
		if (value instanceof PathMap) {
			return (PathMap) value;
		}
		// Throws when the key is missing or holds anything but an object.
		throw new IllegalArgumentException("no object under " + key);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String key, Class<T> type) {
		// The cast is unchecked, so elements are not checked against type. An absent key gives
		// null, and a value that is not a list throws ClassCastException.
		return (List<T>) get(key);
	}

	@Override
	public String toString() {
		return toJson(this).toString();
	}

	private static Object toJson(Object value) {
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				try {
					object.put(String.valueOf(e.getKey()), toJson(e.getValue()));
				} catch (JSONException ex) {
					throw new IllegalArgumentException(ex);
				}
			}
			return object;
		}
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object o : (List<?>) value) {
				array.put(toJson(o));
			}
			return array;
		}
		// null becomes JSONObject.NULL, so the key is kept in the output.
		return value == null ? JSONObject.NULL : value;
	}
}
