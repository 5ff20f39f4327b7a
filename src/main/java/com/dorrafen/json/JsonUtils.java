/*
 * Turns objects into JSON through Gson and reads one top-level JSON object into a map of strings.
 * Each member's number, string or boolean is stored as text. Nested objects and arrays are
 * rewritten as compact JSON strings by the recursive parseObject and parseArray. Members whose
 * value is null, empty or skipped are left out of the map.
 */
package com.dorrafen.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class JsonUtils {
	/**
	 * Rebuilds the object under the reader as compact JSON text, recursing into nested objects and
	 * arrays. The reader must sit at BEGIN_OBJECT and is left just past END_OBJECT.
	 */
	private static String parseObject(JsonReader reader) throws IOException {
		StringBuffer sb = new StringBuffer();
		reader.beginObject();
		sb.append("{");
		boolean needsComma = false;
		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			if (token == JsonToken.NAME) {
				// A comma goes before each name except the first, so the value branches need no
				// comma handling.
				if (needsComma) {
					sb.append(",");
				}
				// JsonPrimitive's toString writes the name as a quoted, escaped JSON string.
				sb.append(new JsonPrimitive(reader.nextName())).append(":");
				needsComma = true;
			} else if (token == JsonToken.NUMBER) {
				// nextString keeps the number's literal text, so 1.50 stays 1.50 rather than being
				// reformatted.
				sb.append(reader.nextString());
			} else if (token == JsonToken.BOOLEAN) {
				sb.append(reader.nextBoolean());
			} else if (token == JsonToken.STRING) {
				sb.append(new JsonPrimitive(reader.nextString()));
			} else if (token == JsonToken.BEGIN_OBJECT) {
				sb.append(parseObject(reader));
			} else if (token == JsonToken.BEGIN_ARRAY) {
				sb.append(parseArray(reader));
			} else if (token == JsonToken.NULL) {
				reader.nextNull();
				sb.append("null");
			} else {
				reader.skipValue();
			}
		}
		sb.append("}");
		reader.endObject();
		return sb.toString();
	}

	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}

	/**
	 * Null or empty input gives an empty map, while any other text must open with a JSON object or
	 * beginObject throws.
	 */
	public static Map<String, String> parseStringMap(String json) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(json)) {
			JsonReader reader = new JsonReader(new InputStreamReader(
					new ByteArrayInputStream(json.getBytes())));
			reader.beginObject();
			while (reader.hasNext()) {
				if (reader.peek() == JsonToken.NAME) {
					String name = reader.nextName();
					JsonToken token = reader.peek();
					String value = null;
					if (token == JsonToken.BEGIN_OBJECT) {
						value = parseObject(reader);
					} else if (token == JsonToken.NUMBER
							|| token == JsonToken.STRING) {
						// Numbers keep their literal text and strings are stored unquoted, so
						// {"n":7,"s":"x"} gives n=7 and s=x.
						value = reader.nextString();
					} else if (token == JsonToken.BOOLEAN) {
						value = String.valueOf(reader.nextBoolean());
					} else if (token == JsonToken.BEGIN_ARRAY) {
						value = parseArray(reader);
					} else {
						reader.skipValue();
					}
					// Empty strings are dropped too, so {"a":""} produces no entry for a.
					if (value != null && value.length() != 0) {
						map.put(name, value);
					}
				}
			}
			reader.endObject();
		}
		return map;
	}

	/**
	 * Array counterpart of parseObject that keeps only numbers, strings and objects, so
	 * [1,true,"x"] becomes [1,"x"].
	 */
	private static String parseArray(JsonReader reader) throws IOException {
		StringBuffer sb = new StringBuffer();
		reader.beginArray();
		sb.append("[");
		boolean needsComma = false;
		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			// A comma goes before every written value except the first.
			if (needsComma && (token == JsonToken.NUMBER || token == JsonToken.STRING || token == JsonToken.BEGIN_OBJECT)) {
				sb.append(",");
			}
			if (token == JsonToken.NUMBER) {
				sb.append(reader.nextString());
			} else if (token == JsonToken.STRING) {
				sb.append(new JsonPrimitive(reader.nextString()));
			} else if (token == JsonToken.BEGIN_OBJECT) {
				sb.append(parseObject(reader));
			} else {
				// Booleans, nulls and nested arrays are dropped. continue keeps needsComma unchanged.
				reader.skipValue();
				continue;
			}
			needsComma = true;
		}
		sb.append("]");
		reader.endArray();
		return sb.toString();
	}
}
