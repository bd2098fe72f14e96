/*
 * Serializes objects to JSON and parses JSON back through fastjson, with a fixed set of
 * null-handling features and one date serializer that defConfig registers for four date types.
 * toJSONString(Object) is the entry point that applies both defaults. The parse helpers call
 * fastjson directly. The convert helpers first wrap non-array text in brackets, so one object and
 * an array of objects both come back as a list.
 */
package com.melmeren.cube.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FastJsonUtils {
	
	/**
	 * Null fields are written instead of dropped: null lists become [], numbers 0, booleans false
	 * and strings "". With circular reference detection off, an object reached twice is written
	 * out in full each time rather than as a reference.
	 */
	public static final SerializerFeature[] defFeatures = new SerializerFeature[] {
		SerializerFeature.WriteMapNullValue,
		SerializerFeature.WriteNullListAsEmpty,
		SerializerFeature.WriteNullNumberAsZero,
		SerializerFeature.WriteNullBooleanAsFalse,
		SerializerFeature.WriteNullStringAsEmpty,
		SerializerFeature.DisableCircularReferenceDetect,
		SerializerFeature.WriteDateUseDateFormat
	};
	public static final SerializeConfig defConfig = new SerializeConfig();
	static {
		// One shared instance handles all four date types, but its write method formats only exact
		// Date and Timestamp values. java.sql.Date and Time values go through toString instead.
		defConfig.put(Date.class, Date2StrSerializer.instance);
		defConfig.put(java.sql.Date.class, Date2StrSerializer.instance);
		defConfig.put(Time.class, Date2StrSerializer.instance);
		defConfig.put(Timestamp.class, Date2StrSerializer.instance);
	}

	static FastJsonUtils instance = null;
	
	/**
	 * Builds the instance lazily under the class lock. Every other member is static, so the
	 * instance holds no state of its own.
	 */
	public static synchronized FastJsonUtils getInstance() {
		if (instance == null) {
			instance = new FastJsonUtils();
			
		} 
		return instance;
	}
	

	public static String toJSONString(Object obj) {
		// Applies defConfig and defFeatures. The three-argument overload lets callers pass their
		// own config and features instead.
		return JSON.toJSONString(obj,defConfig,defFeatures);
	}
	public static String toJSONString(Object obj,SerializeConfig config,SerializerFeature[] features) {
		return JSON.toJSONString(obj,config,features);
	}

	public static Object parseObject(String json) {
		// Returns whatever fastjson builds for the text: a JSON object, a JSON array or a plain
		// value.
		return JSON.parse(json);
	}

	public static Map parseMap(String json) {
		return JSON.parseObject(json,Map.class);
	}

	public static <T> T parseObject(String json,Class<T> clz) {
		return JSON.parseObject(json,clz);
	}
	public static <T> List<T> parseList(String json,Class<T> clz) {
		return JSON.parseArray(json,clz);
	}
	/**
	 * 将json转为对象列表
	 */
	public static <T> List<T> convertToList(String json, Class<T> clz) {
		if (json == null) {
			// A null input yields the shared immutable empty list, so callers must not add to the
			// result.
			return Collections.EMPTY_LIST;
		}
		json = json.trim();
		// Text that is not already bracketed is treated as a single element. For example, {"a":1}
		// becomes [{"a":1}] and parses to a one-element list.
		if (!(json.startsWith("[") && json.endsWith("]"))) {
			json = "[" + json + "]";
		}
		return parseList(json, clz);
	}
	public static List<Map> parseListMap(String json) {
		return JSON.parseArray(json,Map.class);
	}
	/**
	 * 将json转为Map列表
	 */
	public static List<Map> convertToListMap(String json) {
		if (json == null) {
			return Collections.EMPTY_LIST;
		}
		json = json.trim();
		// Uses the same wrapping rule as convertToList, but the elements come back as maps rather
		// than as a given class.
		if (!(json.startsWith("[") && json.endsWith("]"))) {
			json = "[" + json + "]";
		}
		return parseListMap(json);
	}

	
	public static class Date2StrSerializer implements ObjectSerializer {
		public static final Date2StrSerializer instance = new Date2StrSerializer(); 

		@Override
		public void write(JSONSerializer serializer, Object object,
				Object fieldName, Type fieldType, int features) throws IOException {
			SerializeWriter out = serializer.getWriter();
			if (object == null) {
				out.writeNull();
				return;
			} 
			// The check is on the exact class, so any other Date subclass falls to the toString
			// branch.
			if (object.getClass().equals(Date.class) || object.getClass().equals(Timestamp.class)) {
				Date date = (Date) object;
				DateFormat format = serializer.getDateFormat();
				// 未指定日期格式时取 fastjson 的缺省格式 yyyy-MM-dd HH:mm:ss
				if (format == null) {
					// A new SimpleDateFormat is built on each call rather than shared, because
					// SimpleDateFormat instances are not thread-safe.
					format = new SimpleDateFormat(JSON.DEFFAULT_DATE_FORMAT);
				}
				String text = format.format(date);
				out.writeString(text);
			} else {
				out.writeString(object.toString());
			}
		}
	}
}
