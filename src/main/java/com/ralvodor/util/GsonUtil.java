/*
 * Wraps JSON conversion around one Gson built in the static initializer and shared by most
 * methods. fromJson with a Class catches any parse failure, logs the input, sends it to
 * CrashLogger and CrashReporter, and returns null. The other parsing methods let Gson's exceptions
 * reach the caller. The two date-format methods each build a new Gson per call that converts Date
 * values with the given pattern. parseMap and parseList return Gson's generic maps and lists, and
 * getValue reads one top-level key from such a map.
 */
package com.ralvodor.util;

import com.ralvodor.crashreport.CrashLogger;
import com.ralvodor.crashreport.CrashReporter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Json工具类.
 */

public class GsonUtil {
    private static Gson gson = null;


    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private GsonUtil() {
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * 将json字符串转换成javabean类型,内置异常块.
     */
    @SuppressWarnings("unused")
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        try {
            // Any exception from Gson is logged with the raw JSON, written to the crash log with
            // the target class name and posted to the crash reporter, then null is returned.
            t = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            AppLog.logVerboseThrowableArgs("json解析错误", json, e);
            CrashLogger.error("GsonUtil", "Class=" + classOfT.getName() + " Json解析错误=" + json);
            CrashReporter.postException(e);
        }
        return t;
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * gson对象为空时返回null
     */
    public static String toJsonSafe(Object src) {
        if (gson != null) {
            return gson.toJson(src);
        }
        return null;
    }

    /**
     * Uses its own gson with this date format; the shared gson used by other methods is left as
     * it is.
     */
    public static String toJsonWithDateFormat(Object src, String dateFormat) {
        // registerTypeHierarchyAdapter also applies the serializer to subclasses of Date. A new
        // SimpleDateFormat is made for each Date written.
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Date.class, new JsonSerializer<Date>() {
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                return formatDate(src, typeOfSrc, context);
            }

            public JsonElement formatDate(Date src, Type typeOfSrc, JsonSerializationContext context) {
                SimpleDateFormat format = new SimpleDateFormat(dateFormat);
                return new JsonPrimitive(format.format(src));
            }
        }).setDateFormat(dateFormat).create();

        if (gson != null) {
            return gson.toJson(src);
        }
        return null;
    }

    /**
     * 将json字符串转换成javabean类型.
     */
    public static Object fromJson(String json, Type type) {
        // Unlike fromJson with a Class, parse errors propagate here, and the caller must cast the
        // result.
        return gson.fromJson(json, type);
    }

    /**
     * 解析json字符串，支持的字符串格式为： [{key : value},{key : value}]
     *
     * @param json 符合解析格式的json字符串
     * @return 解析完毕后得到的list ， key为 Map中的key， value 为 Map中的value
     */
    public static List<?> parseList(String json) {
        if (gson != null) {
            // With the wildcard type, Gson picks element types itself: objects become maps, arrays
            // become lists and numbers become Double. So [{"n":1}] yields a list holding a map
            // with n = 1.0.
            Type listType = new TypeToken<List<?>>() {
            }.getType();
            List<?> value = gson.fromJson(json, listType);
            return value;
        }
        return null;
    }

    /**
     * 将json字符串转换成javabean类型.
     */
    @SuppressWarnings("unused")
    public static List<?> fromJsonList(String json, Type type) {
        if (gson != null) {
            return gson.fromJson(json, type);
        }
        return null;
    }

    /**
     * 解析json字符串，支持的字符串格式为： {key : value} 或者 [{key : value},{key : value}]
     *
     * @param json 符合解析格式的json字符串
     * @return 解析完毕后得到的map ， value类型由 Gson 进行区分，若 value为long型的整数，那么， value会被解析成
     * double 型
     */
    public static Map<?, ?> parseMap(String json) {

        if (gson != null) {
            Type mapType = new TypeToken<Map<?, ?>>() {
            }.getType();
            // Numbers arrive as Double, so {"id":7} maps "id" to 7.0.
            Map<?, ?> value = gson.fromJson(json, mapType);
            return value;
        }

        return null;
    }

    public static <T> T fromJsonSafe(String json, Class<T> type) {
        if (gson != null) {
            return gson.fromJson(json, type);
        }
        return null;
    }

    @SuppressWarnings("unused")
    public static <T> T fromJsonWithDateFormat(String json, Class<T> type, final String dateFormat) {

        // Also uses its own gson; the shared gson keeps its settings.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                return deserializeDate(json, typeOfT, context);
            }

            public Date deserializeDate(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                SimpleDateFormat format = new SimpleDateFormat(dateFormat);
                String dateStr = json.getAsString();
                try {
                    return format.parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).setDateFormat(dateFormat).create();
        if (gson != null) {
            return gson.fromJson(json, type);
        }
        return null;
    }

    /**
     * 简单实现jsonObject.getString(key)的功能.
     */
    public static Object getValue(String json, String key) {
        // Returns null when the map is null or empty, and also when the key is absent. The value
        // keeps Gson's generic type, so numbers come back as Double.
        Map<?, ?> data = parseMap(json);
        if (data != null && data.size() > 0) {
            return data.get(key);
        }
        return null;
    }
}
