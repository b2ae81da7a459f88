/*
 * Stand-in for the sibling attendance app's JSON serialisation (kd.wtc.wtbs): by the served fastjson library.
 */
package kd.wtc.wtbs.common.util;

import java.util.List;

import com.alibaba.fastjson.JSON;

public class WTCSerializationUtils {

    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static <T> List<T> fromJsonStringToList(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }
}
