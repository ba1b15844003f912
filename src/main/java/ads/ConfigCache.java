/*
 * Static int-to-string cache that accepts puts until lock is called. After that, puts are silently
 * ignored while gets keep working, and nothing in the class unlocks it.
 */
package ads;

import java.util.HashMap;
import java.util.Map;

public class ConfigCache {

    //缓存已锁定，不接受新添加
    private static boolean locked = false;
    //缓存信息
    private static final Map<Integer, String> cache = new HashMap<>();

    public static void put(int key, String value) {
        if (!locked) {
            cache.put(key, value);
        }
    }

    public static String get(int key) {
        return cache.get(key);
    }

    public static void lock() {
        locked = true;
    }
}
