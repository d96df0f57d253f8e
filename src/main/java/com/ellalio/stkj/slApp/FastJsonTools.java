/*
 * Static helpers that hand JSON text to fastjson. One parses a string into an instance of the
 * given class. The other parses a JSON array into a list of string-keyed maps.
 */
package com.ellalio.stkj.slApp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/***
 * FastJson解析工具
 */
public class FastJsonTools {

    //将Json字符串解析为对象
    public static <T> T getPerson(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    //将Json数组解析为List<Map>
    public static List<Map<String, Object>> getListMap(String json) {
        return JSON.parseObject(json, new TypeReference<List<Map<String, Object>>>() {
        });
    }
}
