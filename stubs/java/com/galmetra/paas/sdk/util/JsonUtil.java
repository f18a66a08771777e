// Stand-in for the maker's open-platform SDK (com.galmetra.paas.sdk): JSON through Gson.
package com.galmetra.paas.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date 写成毫秒数；读时接受毫秒数或 "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd" 文本。
 */
public class JsonUtil {

	private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/** json 为 null 或空串时返回 null */
	public static <T> T toObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/** 按泛型类型解析，如 new TypeToken&lt;List&lt;X&gt;&gt;() {}.getType() */
	public static <T> T toObject(String json, Type type) {
		return gson.fromJson(json, type);
	}

	private static class DateAdapter extends TypeAdapter<Date> {

		@Override
		public void write(JsonWriter out, Date value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				out.value(value.getTime());
			}
		}

		@Override
		public Date read(JsonReader in) throws IOException {
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			if (token == JsonToken.NUMBER) {
				return new Date(in.nextLong());
			}
			String text = in.nextString().trim();
			try {
				String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
				return new SimpleDateFormat(pattern).parse(text);
			} catch (ParseException e) {
				throw new JsonParseException("无法解析日期：" + text, e);
			}
		}
	}
}
