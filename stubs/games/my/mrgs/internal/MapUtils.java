// Stand-in for the service core's map helper: the stored value as it is, or the default.
package games.my.mrgs.internal;

import java.util.Map;

public final class MapUtils
{
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> T get(Map map, Object key, T defaultValue) {
        Object value = map.get(key);
        return value != null ? (T) value : defaultValue;
    }
}
