// Stand-in for the service core's MRGSMap: a HashMap with the two look-ups the module calls.
package games.my.mrgs;

import java.util.HashMap;

public class MRGSMap extends HashMap<Object, Object>
{
    public Object valueForKey(Object key) {
        return get(key);
    }

    public Object get(Object key, Object defaultValue) {
        Object value = get(key);
        return value != null ? value : defaultValue;
    }
}
