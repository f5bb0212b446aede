// Stand-in for the service core's integration check: one diagnostic object per class, kept.
package games.my.mrgs.internal.integration;

import java.util.HashMap;
import java.util.Map;

public final class MRGSIntegrationCheck
{
    private static final Map<Class<?>, Object> infos = new HashMap<>();

    public static synchronized <T> T getDiagnosticInfo(Class<T> type) {
        try {
            if (!infos.containsKey(type)) {
                infos.put(type, type.getDeclaredConstructor().newInstance());
            }
            return type.cast(infos.get(type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
